/*
 * Builds three tags, two people in different primary groups and four person-tag links typed ownTag
 * or searchTag. It then checks each PersonQueries lookup against that fixed data. The link type
 * decides the results: own-tag lookups, the tag join and the match query leave out searchTag rows,
 * and the search-tag lookup returns only them.
 */
package net.caldetra.mea.database;

import static org.junit.Assert.assertEquals;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.database.customQueries.PersonQueries;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonHasTags;
import net.caldetra.mea.model.greenDao.Tag;

import org.junit.Test;
import org.junit.runner.RunWith;
import net.caldetra.mea.CmsTestRunner;

@RunWith(CmsTestRunner.class)
public class PersonQueriesTest {

    @Test
    public void tagsGroupsJoinAndMatches() {
        DaoSession session = DatabaseController.getDaoSession();
        session.getTagDao().insert(new Tag(1L, "Cloud"));
        session.getTagDao().insert(new Tag(2L, "Mobile"));
        session.getTagDao().insert(new Tag(3L, "Data"));
        Person anna = new Person("a");
        anna.setPrimaryGroup("android::member");
        Person ben = new Person("b");
        ben.setPrimaryGroup("android::speaker");
        session.getPersonDao().insert(anna);
        session.getPersonDao().insert(ben);
        session.getPersonHasTagsDao().insert(new PersonHasTags("a", 1L, "ownTag"));
        session.getPersonHasTagsDao().insert(new PersonHasTags("a", 2L, "ownTag"));
        session.getPersonHasTagsDao().insert(new PersonHasTags("a", 3L, "searchTag"));
        session.getPersonHasTagsDao().insert(new PersonHasTags("b", 3L, "ownTag"));

        PersonQueries queries = new PersonQueries();
        // Person a has own tags 1 and 2, and Cloud comes first.
        assertEquals("Cloud", queries.getOwnTagsFromPerson("a").get(0).getName());
        assertEquals(2, queries.getOwnTagsFromPerson("a").size());
        assertEquals("Data", queries.getSearchTagsFromPerson("a").get(0).getName());
        // the join keeps own tags only: tag 3 is anna's search tag and ben's own tag
        assertEquals("b", queries.getPersonsWithTag(3L).get(0).getID());
        assertEquals(1, queries.getPersonsWithTag(3L).size());
        assertEquals("a", queries.getPersonListWithPrimaryGroup("android::member").get(0).getID());
        assertEquals(1, queries.getPersonListWithPrimaryGroup("android::member").size());
        // anna matches 1 and 2, ben 3; the search tag row of anna does not count
        assertEquals(3, queries.getMatchPersonHasTagsList("1", "2", "3").size());
        // Ids with no tag add nothing, repeating 9 does no harm, and only b's link to 3 matches.
        assertEquals(1, queries.getMatchPersonHasTagsList("3", "9", "9").size());
    }
}
