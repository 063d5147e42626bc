/*
 * Runs a participant search in the background. doInBackground reads the mode and text from the
 * first params object, opens the Person DAO, lets compareCurrentList pick a query by mode, and
 * wraps what it finds in a ParticipantSearchResult. Mode 0 matches full names, mode 1 matches
 * company names of people in the member group, and mode 2 matches tag names and collects the
 * people carrying those tags. Any other mode keeps the empty list made in the constructor.
 */
package net.caldetra.mea.util.search;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.database.customQueries.PersonQueries;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonDao;
import net.caldetra.mea.model.greenDao.Tag;
import net.caldetra.mea.model.greenDao.TagDao;
import net.caldetra.mea.network.request.RequestWithCallback;

public class ParticipantSearchTask extends RequestWithCallback<ParticipantSearchParams, Integer, ParticipantSearchResult>{

    private String mSearchInput;
    private static final String TAG = "SearchParticipantTask";
    protected List<Person> mResultParticipantsList;
    private int mSegmentedControl;
    private PersonDao mPersonDao;
    private PersonQueries mPersonQueries;

    public ParticipantSearchTask() {
        super();
        mResultParticipantsList = new ArrayList<Person>();
    }

    @Override
    protected ParticipantSearchResult doInBackground(
            ParticipantSearchParams... params) {

        // Only params[0] is read; any further params are ignored, and a call with none throws
        // ArrayIndexOutOfBoundsException.
        mSegmentedControl = params[0].mSegmentedControl;
        mSearchInput = params[0].mSearchExpression;

        mPersonDao = DatabaseController.getDaoSession().getPersonDao();
        mPersonQueries = new PersonQueries();

        compareCurrentList();

        return new ParticipantSearchResult(mResultParticipantsList);
    }

    private void compareCurrentList() {
        
        // The full name is built as "Firstname Lastname", so input "a Be" matches Anna Berg; in
        // SQLite a NULL first or last name makes the whole string NULL, so that person never
        // matches.
        if(mSegmentedControl == 0) {
            String[] args = new String[1];
            args[0] = "%"+mSearchInput+"%";
            mResultParticipantsList = mPersonDao.queryRaw("WHERE ID IN (SELECT ID FROM person WHERE Firstname || ' ' || Lastname LIKE ?)", args);
        }
        /*
        * uses a query builder to search the members by company
        * collects all list entries and adds them to a list
        */
        if (mSegmentedControl == 1) {
            QueryBuilder<Person> queryBuilder = mPersonDao.queryBuilder();

            // Both conditions must hold; unlike the name and tag searches, the input is trimmed
            // here.
            queryBuilder.where(PersonDao.Properties.PrimaryGroup.eq("android::member"), PersonDao.Properties.Company.like("%" + mSearchInput.trim() + "%"));
            mResultParticipantsList = queryBuilder.list();
        }

        if (mSegmentedControl == 2) {
            QueryBuilder<Tag> queryBuilderTags = DatabaseController.getDaoSession().getTagDao().queryBuilder();
            queryBuilderTags.where(TagDao.Properties.Name.like("%" + mSearchInput + "%"));
            List<Tag> tagList = queryBuilderTags.list();

            List<Person> personMatchList = new ArrayList<Person>();

            for (Tag tag : tagList) {
                personMatchList.addAll(mPersonQueries.getPersonsWithTag(tag.getId()));
            }

            // remove duplicates
            HashSet<Person> distinctPersons = new HashSet<Person>();
            // One person carrying several matching tags is added once per tag; the HashSet drops
            // repeats by Person's equals and hashCode and leaves the order unspecified.
            distinctPersons.addAll(personMatchList);
            personMatchList.clear();
            personMatchList.addAll(distinctPersons);


            mResultParticipantsList = personMatchList;
        }
    }
}
