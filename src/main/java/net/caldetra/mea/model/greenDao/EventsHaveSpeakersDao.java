/*
 * Stores event-speaker links in the keyless "eventsHaveSpeakers" table, where each row pairs a
 * required long event id with a nullable person id string. The key type is Void, so readKey,
 * getKey and updateKeyAfterInsert all return null and no row has a key this DAO can report.
 * _queryPerson_EventsHaveSpeakersList returns every link row for one person id. It uses a query
 * that is built on first use and then shared by later calls.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "eventsHaveSpeakers".
 */
public class EventsHaveSpeakersDao extends AbstractDao<EventsHaveSpeakers, Void> {

    public static final String TABLENAME = "eventsHaveSpeakers";

    /**
     * Properties of entity EventsHaveSpeakers.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Event_id = new Property(0, long.class, "event_id", false, "EVENT_ID");
        public final static Property Person_id = new Property(1, String.class, "person_id", false, "PERSON_ID");
    }

    private Query<EventsHaveSpeakers> person_EventsHaveSpeakersListQuery;

    public EventsHaveSpeakersDao(DaoConfig config) {
        super(config);
    }
    
    public EventsHaveSpeakersDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // EVENT_ID is NOT NULL to match the primitive long field, while PERSON_ID may be NULL.
        // There is no primary key or unique constraint, so the same event/person pair can be
        // stored more than once.
        db.execSQL("CREATE TABLE " + constraint + "\"eventsHaveSpeakers\" (" + //
                "\"EVENT_ID\" INTEGER NOT NULL," + // 0: event_id
                "\"PERSON_ID\" TEXT);"); // 1: person_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"eventsHaveSpeakers\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, EventsHaveSpeakers entity) {
        stmt.clearBindings();
        // event_id is a primitive and is always bound, with no null check. A link made with the
        // no-argument constructor and never set stores 0.
        stmt.bindLong(1, entity.getEvent_id());
 
        String person_id = entity.getPerson_id();
        if (person_id != null) {
            stmt.bindString(2, person_id);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public EventsHaveSpeakers readEntity(Cursor cursor, int offset) {
        // event_id is read without an isNull check because the column is NOT NULL. person_id
        // becomes null when its column is NULL.
        EventsHaveSpeakers entity = new EventsHaveSpeakers( //
            cursor.getLong(offset + 0), // event_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // person_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EventsHaveSpeakers entity, int offset) {
        entity.setEvent_id(cursor.getLong(offset + 0));
        entity.setPerson_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(EventsHaveSpeakers entity, long rowId) {
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(EventsHaveSpeakers entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "eventsHaveSpeakersList" to-many relationship of Person. */
    public List<EventsHaveSpeakers> _queryPerson_EventsHaveSpeakersList(String person_id) {
        // The query is built lazily, once per DAO instance. The lock stops two threads that arrive
        // together on first use from each building and assigning one.
        synchronized (this) {
            if (person_EventsHaveSpeakersListQuery == null) {
                QueryBuilder<EventsHaveSpeakers> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0 in the WHERE clause. The actual person
                // id is filled into that slot on each call below.
                queryBuilder.where(Properties.Person_id.eq(null));
                person_EventsHaveSpeakersListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread hands back the calling thread's own instance of the shared query.
        // Because of this, setting parameter 0 here does not change what another thread's
        // concurrent call is querying.
        Query<EventsHaveSpeakers> query = person_EventsHaveSpeakersListQuery.forCurrentThread();
        query.setParameter(0, person_id);
        return query.list();
    }

}
