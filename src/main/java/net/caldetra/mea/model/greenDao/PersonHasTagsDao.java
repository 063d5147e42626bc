/*
 * Stores person-tag links in the keyless "personHasTags" table, with one row per person id, tag id
 * and tag type and no column required. The key type is Void, so readKey, getKey and
 * updateKeyAfterInsert all return null. attachEntity hands the DaoSession from the two-argument
 * constructor to each PersonHasTags. Its getTag needs that session to load the linked Tag and
 * throws DaoException when it is null. _queryPerson_HasTags returns every link row for one person
 * id through a query that is built once and then shared.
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
 * DAO for table "personHasTags".
 */
public class PersonHasTagsDao extends AbstractDao<PersonHasTags, Void> {

    public static final String TABLENAME = "personHasTags";

    /**
     * Properties of entity PersonHasTags.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Person_id = new Property(0, String.class, "person_id", false, "PERSON_ID");
        public final static Property Tag_id = new Property(1, Long.class, "tag_id", false, "TAG_ID");
        public final static Property Tag_type = new Property(2, String.class, "tag_type", false, "TAG_TYPE");
    }

    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null,
     * and entities this DAO attaches then throw from getTag.
     */
    private DaoSession daoSession;

    private Query<PersonHasTags> person_HasTagsQuery;

    public PersonHasTagsDao(DaoConfig config) {
        super(config);
    }
    
    public PersonHasTagsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is NOT NULL and there is no primary key or unique constraint. The same link
        // can therefore be stored more than once, and any of its three values may be missing.
        db.execSQL("CREATE TABLE " + constraint + "\"personHasTags\" (" + //
                "\"PERSON_ID\" TEXT," + // 0: person_id
                "\"TAG_ID\" INTEGER," + // 1: tag_id
                "\"TAG_TYPE\" TEXT);"); // 2: tag_type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"personHasTags\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PersonHasTags entity) {
        // Clearing first makes each null field skipped below go in as NULL rather than a value
        // bound for an earlier entity.
        stmt.clearBindings();
 
        String person_id = entity.getPerson_id();
        if (person_id != null) {
            stmt.bindString(1, person_id);
        }
 
        Long tag_id = entity.getTag_id();
        if (tag_id != null) {
            // tag_id is a Long, so it may be null and is then left as NULL. Otherwise it is bound
            // as an integer.
            stmt.bindLong(2, tag_id);
        }
 
        String tag_type = entity.getTag_type();
        if (tag_type != null) {
            stmt.bindString(3, tag_type);
        }
    }

    @Override
    protected void attachEntity(PersonHasTags entity) {
        // After the base class attaches the entity, the entity gets the session its getTag uses to
        // reach the TagDao. Without it, getTag throws "Entity is detached from DAO context".
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public PersonHasTags readEntity(Cursor cursor, int offset) {
        PersonHasTags entity = new PersonHasTags( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // person_id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // tag_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // tag_type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PersonHasTags entity, int offset) {
        // Refreshes the existing link in place. Each NULL column sets its field to null.
        entity.setPerson_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTag_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTag_type(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(PersonHasTags entity, long rowId) {
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(PersonHasTags entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "hasTags" to-many relationship of Person. */
    public List<PersonHasTags> _queryPerson_HasTags(String person_id) {
        // Built lazily once per DAO. The lock keeps two threads that make the first call together
        // from both building the query.
        synchronized (this) {
            if (person_HasTagsQuery == null) {
                QueryBuilder<PersonHasTags> queryBuilder = queryBuilder();
                // eq(null) only creates parameter slot 0. Each call below puts its own person id
                // into that slot.
                queryBuilder.where(Properties.Person_id.eq(null));
                person_HasTagsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own instance of the shared query. Setting
        // parameter 0 then cannot change the query another thread is running.
        Query<PersonHasTags> query = person_HasTagsQuery.forCurrentThread();
        query.setParameter(0, person_id);
        return query.list();
    }

}
