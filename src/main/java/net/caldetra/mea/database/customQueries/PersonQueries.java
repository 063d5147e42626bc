/*
 * Reads people and their tags through the greenDAO session that DatabaseController exposes. Tag
 * links live in PersonHasTags rows, whose tag type column separates "ownTag" rows from "searchTag"
 * rows. The tag methods filter that table by person and type, then resolve each row to its Tag.
 * The person methods query the Person table directly, or through a join on that link table. No
 * state is kept beyond the session and Person DAO taken at construction.
 */
package net.caldetra.mea.database.customQueries;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonDao;
import net.caldetra.mea.model.greenDao.PersonHasTags;
import net.caldetra.mea.model.greenDao.PersonHasTagsDao;
import net.caldetra.mea.model.greenDao.Tag;

public class PersonQueries {
    /**
     * Both fields are set when the object is built, so DatabaseController must already hold a
     * session by then.
     */
    protected DaoSession mDaoSession = DatabaseController.getDaoSession();
    protected PersonDao mPersonDao = mDaoSession.getPersonDao();

    public List<Tag> getOwnTagsFromPerson(String _personID){
        QueryBuilder<PersonHasTags> personHasTagsQueryBuilder = mDaoSession.getPersonHasTagsDao().queryBuilder();
        personHasTagsQueryBuilder.where(PersonHasTagsDao.Properties.Person_id.eq(_personID), PersonHasTagsDao.Properties.Tag_type.eq("ownTag"));
        List<Tag> ownTagList = new ArrayList<Tag>();
        // Each matching link row gives one Tag, in query order; a person with no such rows yields
        // an empty list.
        for (PersonHasTags pht : personHasTagsQueryBuilder.list()) {
            ownTagList.add(pht.getTag());
        }
        return ownTagList;
    }

    public List<Tag> getSearchTagsFromPerson(String _personID){
        QueryBuilder<PersonHasTags> personHasTagsQueryBuilder = mDaoSession.getPersonHasTagsDao().queryBuilder();
        personHasTagsQueryBuilder.where(PersonHasTagsDao.Properties.Person_id.eq(_personID), PersonHasTagsDao.Properties.Tag_type.eq("searchTag"));
        List<Tag> searchTagList = new ArrayList<Tag>();
        for (PersonHasTags pht : personHasTagsQueryBuilder.list()) {
            searchTagList.add(pht.getTag());
        }
        return searchTagList;
    }

    public List<Person> getPersonsWithTag(Long _tagID){
        QueryBuilder<Person> personQueryBuilder = mPersonDao.queryBuilder();
        // Joins link rows on their Person_id column and keeps only people linked to the given tag
        // as an own tag.
        personQueryBuilder.join(PersonHasTags.class, PersonHasTagsDao.Properties.Person_id).where(PersonHasTagsDao.Properties.Tag_id.eq(_tagID), PersonHasTagsDao.Properties.Tag_type.eq("ownTag"));
        return personQueryBuilder.list();
    }

    public List<Person> getPersonListWithPrimaryGroup(String _group){
        QueryBuilder<Person> personQueryBuilder = mPersonDao.queryBuilder();
        personQueryBuilder.where(PersonDao.Properties.PrimaryGroup.eq(_group));
        return personQueryBuilder.list();
    }

    public List<PersonHasTags> getMatchPersonHasTagsList(String _searchTag1, String _searchTag2, String _searchTag3) {
        QueryBuilder<PersonHasTags> personHasTagsQueryBuilder = mDaoSession.getPersonHasTagsDao().queryBuilder();

        // Tag ids come in as strings. A row matches when it is an own tag equal to any of the
        // three, so a person holding two of them returns two rows.
        personHasTagsQueryBuilder.where(PersonHasTagsDao.Properties.Tag_type.eq("ownTag"),personHasTagsQueryBuilder.or(
                PersonHasTagsDao.Properties.Tag_id.eq(_searchTag1)
                ,PersonHasTagsDao.Properties.Tag_id.eq(_searchTag2)
                ,PersonHasTagsDao.Properties.Tag_id.eq(_searchTag3)
                ));
        return personHasTagsQueryBuilder.list();
    }
}
