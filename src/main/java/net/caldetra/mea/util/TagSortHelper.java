/*
 * Builds the tag rows shown for a person. addTags loads the person's own tags through
 * PersonQueries, sorts them by name ignoring case, wraps each in a TagView and fills horizontal
 * LinearLayouts three at a time. The created views are also stored by person id in a static map
 * that getSortedTagList reads. The static context from the constructor must be set before addTags
 * runs, since every view and the margin use it.
 */
package net.caldetra.mea.util;

import android.content.Context;
import android.widget.LinearLayout;

import net.caldetra.mea.database.customQueries.PersonQueries;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.Tag;
import net.caldetra.mea.view.customViews.TagView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lays a person's own tags, sorted by name, into rows of at most TAGS_PER_ROW tag views, and keeps
 * the sorted tags of each person for later screens.
 */
public class TagSortHelper {
    public static final int TAGS_PER_ROW = 3;

    /**
     * Shared by all instances; a null context leaves the earlier one in place.
     */
    private static Context sContext;
    /**
     * Keyed by person id; each addTags call replaces that person's earlier list.
     */
    private static final Map<String, List<TagView>> sSortedTags = new HashMap<String, List<TagView>>();

    public TagSortHelper(Context context) {
        if (context != null) {
            sContext = context;
        }
    }

    /** The tags sorted by an earlier addTags for this person, null when there was none. */
    public List<TagView> getSortedTagList(String personId) {
        return sSortedTags.get(personId);
    }

    public static LinearLayout[] addTags(Person person) {
        List<Tag> tags = new PersonQueries().getOwnTagsFromPerson(person.getID());
        Collections.sort(tags, new Comparator<Tag>() {
            @Override
            public int compare(Tag lhs, Tag rhs) {
                return lhs.getName().compareToIgnoreCase(rhs.getName());
            }
        });
        List<TagView> views = new ArrayList<TagView>();
        // Ceiling division: 7 tags give (7 + 2) / 3 = 3 rows; 0 tags give an empty array.
        LinearLayout[] rows = new LinearLayout[(tags.size() + TAGS_PER_ROW - 1) / TAGS_PER_ROW];
        // 4 dp in pixels, e.g. 8 px at density 2.0.
        int margin = (int) (4 * sContext.getResources().getDisplayMetrics().density);
        for (int i = 0; i < tags.size(); i++) {
            // Tags 0, 3, 6 and so on open a new row; i / TAGS_PER_ROW is that row's index.
            if (i % TAGS_PER_ROW == 0) {
                rows[i / TAGS_PER_ROW] = new LinearLayout(sContext);
            }
            TagView view = new TagView(sContext, tags.get(i));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only top and right margins, so the first tag of each row sits flush left.
            params.setMargins(0, margin, margin, 0);
            rows[i / TAGS_PER_ROW].addView(view, params);
            views.add(view);
        }
        sSortedTags.put(person.getID(), views);
        return rows;
    }
}
