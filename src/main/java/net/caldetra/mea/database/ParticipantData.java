/*
 * Synchronises the local Person table and its PersonHasTags links with a JSON array of
 * participants. Both public sync methods take the same path. They parse the array and collect the
 * keys of stored persons whose primary group is "android::member". They build one Person per
 * accepted JSON object and add missing tag links at once. They queue each person as an insert or
 * an update, then delete, insert and update in three separate DAO transactions.
 * insertParticipantsLoggedIn also stores chat, email flag and email, and it skips objects without
 * a setup flag; replaceNameForSorting derives the sort-name fields from first and last names.
 */
package net.caldetra.mea.database;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonDao;
import net.caldetra.mea.model.greenDao.PersonHasTags;
import net.caldetra.mea.model.greenDao.PersonHasTagsDao;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own; every method works through mDaoSession and mGlobalPreferences from
 * DatabaseController, so those must be initialised before any call.
 */
public class ParticipantData extends DatabaseController {
    private static final String TAG = "Database";

    /**
     * Adds one link row for the person, tag and type unless a row with all three values already
     * exists, so repeated syncs create no duplicates. It never updates or deletes, so a tag that
     * vanishes from a later payload keeps its link. The insert is immediate, outside the
     * transactions used later for Person rows.
     */
    private void checkInsertOrUpdateTag(String _personID, Long _tagID, String _type) {
        List<PersonHasTags> tempPersonHasTags = mDaoSession.getPersonHasTagsDao().queryBuilder().where(PersonHasTagsDao.Properties.Person_id.eq(_personID),
                                                                                                PersonHasTagsDao.Properties.Tag_id.eq(_tagID),
                                                                                                PersonHasTagsDao.Properties.Tag_type.eq(_type)).list();

        if (tempPersonHasTags.size() == 0) {
            mDaoSession.getPersonHasTagsDao().insert(new PersonHasTags(_personID, _tagID, _type));
        }
    }

    /**
     * Sync for the not-logged-in case, where chat, email flag and email are stored as empty
     * strings. Any key missing for getString, including member_setup_complete, throws
     * JSONException. That exception ends the sync before any Person row is written, but tag links
     * already added for earlier objects stay.
     */
    public void insertParticipants(String json) {
        long start = System.currentTimeMillis();
        PersonDao DAO = mDaoSession.getPersonDao();

        // Counts every Person, not only members, so the deleted figure logged at the end is a net
        // change of the whole table.
        long oldSize = DAO.count();
        try {

            JSONArray ParticipantsJSON = new JSONArray(json);

            List<Person> oldParticipants = new ArrayList<Person>();
            // Loads the whole table and keeps only member-group rows, so persons in other groups
            // never appear in oldPkList and are never deleted here.
            List<Person> tempPerson = DAO.loadAll();
            for (Person currentParticipant : tempPerson) {
                if (currentParticipant.getPrimaryGroup().equals("android::member")){
                    oldParticipants.add(currentParticipant);
                }
            }

            // Daten fuer den Sync vorbereiten

            // Speichert die Primary Keys der alten Daten
            List<String> oldPkList = new ArrayList<>();
            // Speichert die Primary Keys der neuen Daten
            List<String> newPkList = new ArrayList<>();

            // PK's aus den alten Daten auslesen
            for (Person person : oldParticipants) {
                oldPkList.add(person.getID());
            }

            List<Person> insertList = new ArrayList<>();
            List<Person> updateList = new ArrayList<>();

            for (int IndexForNewParticipants = 0; IndexForNewParticipants < ParticipantsJSON.length(); IndexForNewParticipants++) {
                JSONObject dataObject = ParticipantsJSON.getJSONObject(IndexForNewParticipants);

                boolean setupCheck;

                // An object is accepted when its flag is "yes" in any letter case, or when the
                // preferences do not require completed setup. For example, flag "no" with
                // getParticipantsListReqSetup() true skips the object, so its key stays out of
                // newPkList and a stored copy of it is deleted.
                if (dataObject.getString("member_setup_complete").equalsIgnoreCase("yes")) {
                    setupCheck = true;
                }else if (mGlobalPreferences.getParticipantsListReqSetup() == false) {
                    setupCheck = true;
                }else {
                    setupCheck = false;
                }
                if (setupCheck) {
                    // Only accepted objects add keys here, and this list decides which stored
                    // members survive the delete below.
                    newPkList.add(dataObject.getString("member_id"));

                    // Sort names come from replaceNameForSorting, the group is fixed to
                    // "android::member" and favorite starts false. Because chat, email flag and
                    // email are empty, a person last written by insertParticipantsLoggedIn with
                    // non-empty values differs and is rewritten.
                    Person newParticipant = new Person(dataObject.getString("member_id"),
                            dataObject.getString("member_title"),
                            dataObject.getString("member_firstname"),
                            dataObject.getString("member_lastname"),
                            replaceNameForSorting(dataObject.getString("member_firstname")),
                            replaceNameForSorting(dataObject.getString("member_lastname")),
                            "",
                            dataObject.getString("member_photo"),
                            dataObject.getString("member_thumbnail"),
                            "",
                            "",
                            dataObject.getString("member_company"),
                            dataObject.getString("member_position"),
                            dataObject.getString("member_desc"),
                            dataObject.getString("member_city"),
                            "android::member",
                            dataObject.getString("checkin"),
                            dataObject.getString("member_setup_complete"),
                            false);

                    // Looks up the stored row by key in the database only, whatever its group.
                    // Rows already queued in insertList are not seen, so an ID repeated within one
                    // array is queued for insert each time it appears.
                    Person oldParticipant = DAO.load(newParticipant.getID());

                    String personID = dataObject.getString("member_id");
                    // Update PersonHasTags; ownTags
                    if (!dataObject.isNull("has_tags")) {
                        // isNull is true both for an absent key and for JSON null, so either skips
                        // this block. Each entry is read as a long, so a non-numeric entry throws
                        // JSONException and ends the sync.
                        JSONArray OwnTags = dataObject.getJSONArray("has_tags");
                        for (int j = 0; j < OwnTags.length(); j++) {
                            Long tagID = OwnTags.getLong(j);
                            // Entries of has_tags become "ownTag" links.
                            checkInsertOrUpdateTag(personID, tagID, "ownTag");
                        }
                    }

                    // Update PersonHasTags; searchTags
                    if (!dataObject.isNull("search_tags")) {
                        JSONArray SearchTags = dataObject.getJSONArray("search_tags");
                        for (int j = 0; j < SearchTags.length(); j++) {
                            Long tagID = SearchTags.getLong(j);
                            // Entries of search_tags become "searchTag" links under the same
                            // rules.
                            checkInsertOrUpdateTag(personID, tagID, "searchTag");
                        }
                    }

                    // Sollte das Objekt null sein muss es gefuellt werden, wenn nicht pruefen ob daten aktuell sind ggf. ersetzen & auslagern.
                    if (oldParticipant == null) {
                        insertList.add(newParticipant);
                    }
                    else {
                        // Alle Daten pruefen und ggf. aktualisieren
                        int valueCounter = 0;
                        // Compares 15 fields by calling equals on the new value. The ID, the
                        // favorite flag and the two sort-name fields are not compared; the sort
                        // names follow from first and last name. A null stored value counts as a
                        // difference.
                        if (newParticipant.getTitle().equals(oldParticipant.getTitle()))                            valueCounter++;
                        if (newParticipant.getFirstname().equals(oldParticipant.getFirstname()))                    valueCounter++;
                        if (newParticipant.getLastname().equals(oldParticipant.getLastname()))                      valueCounter++;
                        if (newParticipant.getChatAllowed().equals(oldParticipant.getChatAllowed()))                valueCounter++;
                        if (newParticipant.getFotoPath().equals(oldParticipant.getFotoPath()))                      valueCounter++;
                        if (newParticipant.getThumbnailPath().equals(oldParticipant.getThumbnailPath()))            valueCounter++;
                        if (newParticipant.getEmailAllowed().equals(oldParticipant.getEmailAllowed()))              valueCounter++;
                        if (newParticipant.getEmail().equals(oldParticipant.getEmail()))                            valueCounter++;
                        if (newParticipant.getCompany().equals(oldParticipant.getCompany()))                        valueCounter++;
                        if (newParticipant.getCompanyPosition().equals(oldParticipant.getCompanyPosition()))        valueCounter++;
                        if (newParticipant.getDesc().equals(oldParticipant.getDesc()))                              valueCounter++;
                        if (newParticipant.getCity().equals(oldParticipant.getCity()))                              valueCounter++;
                        if (newParticipant.getPrimaryGroup().equals(oldParticipant.getPrimaryGroup()))              valueCounter++;
                        if (newParticipant.getCheckin().equals(oldParticipant.getCheckin()))                        valueCounter++;
                        if (newParticipant.getSetupComplete().equals(oldParticipant.getSetupComplete()))            valueCounter++;

                        // Aktualisieren, sobald eines der 15 Felder abweicht
                        if (valueCounter != 15) {
                            // Favorites aus altem Object uebernehmen.
                            newParticipant.setFavorite(oldParticipant.getFavorite());

                            // Favorite is carried over only on this path. A row whose 15 fields
                            // all match is not written, so it keeps its own favorite.
                            updateList.add(newParticipant);
                        }
                    }
                }
            }

            // Participants entfernen, die nicht mehr in der neuen Liste enthalten sind.
            DAO.deleteByKeyInTx(Utils.getDifferencesListString(oldPkList, newPkList, "Participants"));
            // Runs after the delete and before the update. Each call is its own transaction, so a
            // failure in a later step leaves earlier steps committed.
            DAO.insertInTx(insertList);
            DAO.updateInTx(updateList);

            // Worked example: 10 rows before, 3 deleted and 2 inserted gives 9 after, logged as
            // Deleted: 1. When inserts match or outnumber deletions the value stays 0.
            long deleted = 0;
            long newSize = DAO.count();
            if (oldSize > newSize) {
                deleted = oldSize - newSize;
            }

            long end = System.currentTimeMillis();
            Log.d(TAG, "InsertParticipants ElapsedTime = " + (end - start) + " | Entities: " + newSize + " | Inserted: " + insertList.size() + " | Updated: " + updateList.size() + " | Deleted: " + deleted);
        } catch (JSONException e) {
            // The exception is only printed, and the caller gets no signal. It can only come from
            // the parsing loop, so Person rows are unchanged when it fires.
            e.printStackTrace();
        }
    }

    /**
     * Same sync as insertParticipants, but it also reads member_chat, member_email_flag and
     * member_email. It skips objects without member_setup_complete instead of failing on them. Any
     * other missing key still throws JSONException and ends the sync.
     */
    public void insertParticipantsLoggedIn(String json) {
        long start = System.currentTimeMillis();
        PersonDao DAO = mDaoSession.getPersonDao();
        PersonHasTagsDao personHasTagsDAO = mDaoSession.getPersonHasTagsDao();
        long oldSize = DAO.count();
        try {

            JSONArray ParticipantsJSON = new JSONArray(json);

            List<Person> oldParticipants = new ArrayList<Person>();
            List<Person> tempPerson = DAO.loadAll();
            for (Person currentParticipant : tempPerson) {
                if (currentParticipant.getPrimaryGroup().equals("android::member")){
                    oldParticipants.add(currentParticipant);
                }
            }

            // Daten fuer den Sync vorbereiten

            // Speichert die Primary Keys der alten Daten
            List<String> oldPkList = new ArrayList<>();
            // Speichert die Primary Keys der neuen Daten
            List<String> newPkList = new ArrayList<>();

            // PK's aus den alten Daten auslesen
            for (Person person : oldParticipants) {
                oldPkList.add(person.getID());
            }

            List<Person> insertList = new ArrayList<>();
            List<Person> updateList = new ArrayList<>();

            for (int IndexForNewParticipants = 0; IndexForNewParticipants < ParticipantsJSON.length(); IndexForNewParticipants++) {

                JSONObject dataObject = ParticipantsJSON.getJSONObject(IndexForNewParticipants);

                // An object lacking the key is dropped without notice, whereas insertParticipants
                // aborts the whole sync on it. A skipped object adds no key to newPkList, so its
                // stored member row is deleted below.
                if (dataObject.has("member_setup_complete")) {

                    boolean setupCheck;

                    if (dataObject.getString("member_setup_complete").equalsIgnoreCase("yes")) {
                        setupCheck = true;
                    }else if (mGlobalPreferences.getParticipantsListReqSetup() == false) {
                        setupCheck = true;
                    }else {
                        setupCheck = false;
                    }

                    if (setupCheck) {

                        newPkList.add(dataObject.getString("member_id"));

                        // All 15 compared fields come from JSON here. Running the two sync methods
                        // in turn therefore rewrites every member whose chat, email flag or email
                        // is non-empty.
                        Person newParticipant = new Person(dataObject.getString("member_id"),
                                dataObject.getString("member_title"),
                                dataObject.getString("member_firstname"),
                                dataObject.getString("member_lastname"),
                                replaceNameForSorting(dataObject.getString("member_firstname")),
                                replaceNameForSorting(dataObject.getString("member_lastname")),
                                dataObject.getString("member_chat"),
                                dataObject.getString("member_photo"),
                                dataObject.getString("member_thumbnail"),
                                dataObject.getString("member_email_flag"),
                                dataObject.getString("member_email"),
                                dataObject.getString("member_company"),
                                dataObject.getString("member_position"),
                                dataObject.getString("member_desc"),
                                dataObject.getString("member_city"),
                                "android::member",
                                dataObject.getString("checkin"),
                                dataObject.getString("member_setup_complete"),
                                false);

                        // As in insertParticipants, only the database is consulted, not the
                        // pending insertList.
                        Person oldParticipant = DAO.load(newParticipant.getID());

                        String personID = dataObject.getString("member_id");
                        // Update PersonHasTags; ownTags
                        if (!dataObject.isNull("has_tags")) {
                            JSONArray OwnTags = dataObject.getJSONArray("has_tags");
                            for (int j = 0; j < OwnTags.length(); j++) {
                                Long tagID = OwnTags.getLong(j);
                                checkInsertOrUpdateTag(personID, tagID, "ownTag");
                            }
                        }

                        // Update PersonHasTags; searchTags
                        if (!dataObject.isNull("search_tags")) {
                            JSONArray SearchTags = dataObject.getJSONArray("search_tags");
                            for (int j = 0; j < SearchTags.length(); j++) {
                                Long tagID = SearchTags.getLong(j);
                                checkInsertOrUpdateTag(personID, tagID, "searchTag");
                            }
                        }

                        // Sollte das Objekt null sein muss es gefuellt werden, wenn nicht pruefen ob daten aktuell sind ggf. ersetzen & auslagern.
                        if (oldParticipant == null) {
                            insertList.add(newParticipant);
                        } else {
                            // Alle Daten pruefen und ggf. aktualisieren
                            int valueCounter = 0;
                            if (newParticipant.getTitle().equals(oldParticipant.getTitle()))
                                valueCounter++;
                            if (newParticipant.getFirstname().equals(oldParticipant.getFirstname()))
                                valueCounter++;
                            if (newParticipant.getLastname().equals(oldParticipant.getLastname()))
                                valueCounter++;
                            if (newParticipant.getChatAllowed().equals(oldParticipant.getChatAllowed()))
                                valueCounter++;
                            if (newParticipant.getFotoPath().equals(oldParticipant.getFotoPath()))
                                valueCounter++;
                            if (newParticipant.getThumbnailPath().equals(oldParticipant.getThumbnailPath()))
                                valueCounter++;
                            if (newParticipant.getEmailAllowed().equals(oldParticipant.getEmailAllowed()))
                                valueCounter++;
                            if (newParticipant.getEmail().equals(oldParticipant.getEmail()))
                                valueCounter++;
                            if (newParticipant.getCompany().equals(oldParticipant.getCompany()))
                                valueCounter++;
                            if (newParticipant.getCompanyPosition().equals(oldParticipant.getCompanyPosition()))
                                valueCounter++;
                            if (newParticipant.getDesc().equals(oldParticipant.getDesc()))
                                valueCounter++;
                            if (newParticipant.getCity().equals(oldParticipant.getCity()))
                                valueCounter++;
                            if (newParticipant.getPrimaryGroup().equals(oldParticipant.getPrimaryGroup()))
                                valueCounter++;
                            if (newParticipant.getCheckin().equals(oldParticipant.getCheckin()))
                                valueCounter++;
                            if (newParticipant.getSetupComplete().equals(oldParticipant.getSetupComplete()))
                                valueCounter++;

                            // Aktualisieren, sobald eines der 15 Felder abweicht
                            if (valueCounter != 15) {
                                // Favorites aus altem Object uebernehmen.
                                newParticipant.setFavorite(oldParticipant.getFavorite());

                                // Queued rows keep the stored favorite; everything else is
                                // replaced by the JSON values.
                                updateList.add(newParticipant);
                            }
                        }
                    }
                }
            }

            // Participants entfernen, die nicht mehr in der neuen Liste enthalten sind.
            DAO.deleteByKeyInTx(Utils.getDifferencesListString(oldPkList, newPkList, "ParticipantsLoggedIn"));
            // Same order as above: delete, then insert, then update, each in its own transaction.
            DAO.insertInTx(insertList);
            DAO.updateInTx(updateList);

            long deleted = 0;
            // The count includes persons of every group, so Deleted is again a net figure.
            long newSize = DAO.count();
            if (oldSize > newSize) {
                deleted = oldSize - newSize;
            }

            long end = System.currentTimeMillis();
            Log.d(TAG, "InsertParticipantsLoggedIn ElapsedTime = " + (end - start) + " | Entities: " + newSize + " | Inserted: " + insertList.size() + " | Updated: " + updateList.size() + " | Deleted: " + deleted);
        } catch (JSONException e) {
            // Reached only from parsing, before any Person write.
            e.printStackTrace();
        }
    }

    /**
     * Ersetzt Sonderzeichen am Namensanfang, damit der Name richtig sortiert wird
     */
    private String replaceNameForSorting(String name) {

        // Blank or whitespace-only names are returned unchanged and untrimmed.
        if (!name.trim().isEmpty()) {
            // Only the first character of the trimmed name is mapped, and the rest is kept as it
            // is.
            String firstLetter = name.trim().substring(0, 1);
            String rest = "";

            // Abfangen von Sonderzeichen (alle ausser Buchstaben)
            if (!firstLetter.matches("[a-zA-Z].*")) {
                // Any initial that is not an ASCII letter is lowercased, so one lowercase table
                // serves both cases. Each match is then replaced by an uppercase ASCII form:
                // "Émile" gives "é", then "E", so "Emile". An initial in none of the lists, such
                // as "Ž", stays lowercased as "ž".
                firstLetter = firstLetter.toLowerCase();
                firstLetter = firstLetter.replaceAll("à|á|â|ã|å|ā|ą", "A");
                firstLetter = firstLetter.replaceAll("æ", "Ae");
                firstLetter = firstLetter.replaceAll("ç|ć|č", "C");
                firstLetter = firstLetter.replaceAll("è|é|ê|ë|ę", "E");
                firstLetter = firstLetter.replaceAll("ì|í|î|ï", "I");
                firstLetter = firstLetter.replaceAll("ł", "L");
                firstLetter = firstLetter.replaceAll("ñ|ń", "N");
                firstLetter = firstLetter.replaceAll("ò|ó|ô|ø|ó", "O");
                firstLetter = firstLetter.replaceAll("ś", "S");
                firstLetter = firstLetter.replaceAll("œ", "Oe");
                firstLetter = firstLetter.replaceAll("ù|ú|û|ű", "U");
                firstLetter = firstLetter.replaceAll("ý|ÿ", "Y");
                firstLetter = firstLetter.replaceAll("ź|ż", "Z");
                // ä, ö and ü map to two letters, so "Ärzte" becomes "Aerzte".
                firstLetter = firstLetter.replaceAll("ä", "Ae");
                firstLetter = firstLetter.replaceAll("ö", "Oe");
                firstLetter = firstLetter.replaceAll("ü", "Ue");
            }

            // Wenn der erste Buchstabe eine Zahl beinhaltet, setze ein Ä davor
            if (firstLetter.matches("[0-9].*")) {
                // Digits are not letters, so they pass the table unchanged and then get an Ä
                // prefix; for example, "3M" becomes "Ä3M".
                firstLetter = "Ä" + firstLetter;
            }

            // The length check uses the untrimmed name while the rest comes from the trimmed one.
            // For " A" the check passes, but the trimmed rest is empty, so the result is "A".
            if (name.length() > 1) {
                rest = name.trim().substring(1);
            }
            // For non-blank input the result is always trimmed: "  Zoe " gives "Zoe".
            name = firstLetter + rest;
        }

        return name;
    }
}
