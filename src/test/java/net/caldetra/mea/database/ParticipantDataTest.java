/*
 * Feeds JSON member arrays built by member() to ParticipantData and checks the person and tag-link
 * tables afterwards. A second sync with a changed list shows three things: existing rows are
 * updated and keep their local favourite flag, members that fail the setup filter or are no longer
 * sent are deleted, and tag links are not duplicated. requireSetup stores the configuration flag
 * that decides whether member_setup_complete must be yes, so it runs before the insert calls.
 */
package net.caldetra.mea.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.database.customQueries.PersonQueries;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonDao;
import net.caldetra.mea.settings.GlobalPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import net.caldetra.mea.CmsTestRunner;

@RunWith(CmsTestRunner.class)
public class ParticipantDataTest {

    /**
     * Builds one member the way the server sends it. hasTags and searchTags are JSON array texts
     * of tag ids, setup becomes member_setup_complete, and the e-mail is built from the id.
     */
    static JSONObject member(String id, String lastname, String company, String setup, String hasTags, String searchTags) throws Exception {
        return new JSONObject().put("member_id", id).put("member_title", "").put("member_firstname", "Ann")
                .put("member_lastname", lastname).put("member_photo", "p.png").put("member_thumbnail", "t.png")
                .put("member_company", company).put("member_position", "CTO").put("member_desc", "")
                .put("member_city", "Bonn").put("checkin", "0").put("member_setup_complete", setup)
                .put("member_chat", "yes").put("member_email_flag", "no").put("member_email", id + "@example.org")
                .put("has_tags", new JSONArray(hasTags)).put("search_tags", new JSONArray(searchTags));
    }

    /**
     * Saves participants_list_req_setup as the whole configuration object.
     */
    static void requireSetup(boolean required) throws Exception {
        GlobalPreferences.getInstance().saveConfiguration(new JSONObject().put("participants_list_req_setup", required));
    }

    @Test
    public void syncInsertsUpdatesKeepingFavouriteAndDeletes() throws Exception {
        requireSetup(true);
        PersonDao dao = DatabaseController.getDaoSession().getPersonDao();
        ParticipantData data = new ParticipantData();
        data.insertParticipants(new JSONArray().put(member("1", "Berg", "Acme", "yes", "[5]", "[6]"))
                .put(member("2", "Öztürk", "Bcorp", "yes", "[]", "[]")).put(member("3", "Cole", "C", "yes", "[]", "[]")).toString());
        assertEquals(3, dao.count());
        // The comparator last name replaces Ö by Oe and leaves ü as it is, so Öztürk becomes
        // Oeztürk.
        assertEquals("Oeztürk", dao.load("2").getComperatorLastname());
        // The plain insert stores an empty chat permission even though member_chat is yes.
        assertEquals("", dao.load("1").getChatAllowed());

        Person favourite = dao.load("1");
        favourite.setFavorite(true);
        // The favourite flag exists only locally and is never in the JSON, so the next sync has to
        // carry it over.
        dao.update(favourite);

        // 1 changes company, 2 no longer completed its setup, 3 is missing: 1 stays a favourite
        data.insertParticipants(new JSONArray().put(member("1", "Berg", "Acme2", "yes", "[5]", "[6]"))
                .put(member("2", "Öztürk", "Bcorp", "no", "[]", "[]")).put(member("4", "3M", "D", "yes", "[]", "[]")).toString());
        // Rows 1 and 4 remain: 2 fails the required setup and 3 was not sent.
        assertEquals(2, dao.count());
        assertEquals("Acme2", dao.load("1").getCompany());
        assertTrue(dao.load("1").getFavorite());
        assertNull(dao.load("2"));
        // A last name that starts with a digit gets Ä in front for sorting, so 3M becomes Ä3M.
        assertEquals("Ä3M", dao.load("4").getComperatorLastname());
        // each tag link is stored once although the member came twice
        assertEquals(1, new PersonQueries().getOwnTagsFromPerson("1").size());
        // The two links are member 1's own tag 5 and search tag 6.
        assertEquals(2, DatabaseController.getDaoSession().getPersonHasTagsDao().count());
    }

    @Test
    public void loggedInSyncKeepsContactFieldsAndSkipsEntriesWithoutSetupFlag() throws Exception {
        // With the setup requirement off, member 7 is kept although its flag is no, while member
        // 8, which has no flag key at all, is skipped.
        requireSetup(false);
        JSONObject noFlag = member("8", "Dahl", "E", "no", "[]", "[]");
        noFlag.remove("member_setup_complete");
        new ParticipantData().insertParticipantsLoggedIn(new JSONArray().put(member("7", "Eck", "F", "no", "[]", "[]")).put(noFlag).toString());
        PersonDao dao = DatabaseController.getDaoSession().getPersonDao();
        assertEquals(1, dao.count());
        // The logged-in sync keeps member_chat and member_email, which the plain sync left empty.
        assertEquals("yes", dao.load("7").getChatAllowed());
        assertEquals("7@example.org", dao.load("7").getEmail());
    }
}
