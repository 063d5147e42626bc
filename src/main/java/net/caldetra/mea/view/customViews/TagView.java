/*
 * Builds a tag label for one matchmaking tag: its name in small dark grey text, centred on one
 * ellipsized line, over an outlined background. It also keeps the tag's id so code holding the
 * view can find the tag it stands for.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;

import net.caldetra.mea.model.greenDao.Tag;
import net.caldetra.mea.sms.R;

/**
 * One matchmaking tag as a small label with an outlined background.
 */
public class TagView extends MeaLightTextView {
    private final long mTagId;

    public TagView(Context context, Tag tag) {
        super(context);
        mTagId = tag.getId();
        setText(tag.getName());
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setTextColor(Color.DKGRAY);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        // The padding is 6dp converted to pixels. At density 2 that is 12px left and right, and 12
        // / 3 = 4px top and bottom.
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 3, padding, padding / 3);
        setBackgroundResource(R.drawable.tag_background);
        // Mutating gives this view its own drawable state, so later changes to its background
        // leave other views using the same resource untouched.
        getBackground().mutate();
    }

    public long getTagId() {
        return mTagId;
    }
}
