/*
 * Maps ContextHint objects to the contextHint table and back for greenDAO, by position. Each
 * Property ordinal n is read from cursor column offset + n and bound at statement index n + 1. The
 * key lives in _id, an alias of SQLite's row ID. An insert with a null id therefore gets one
 * assigned, and updateKeyAfterInsert copies it into the entity.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "contextHint".
 */
public class ContextHintDao extends AbstractDao<ContextHint, Long> {

    public static final String TABLENAME = "contextHint";

    /**
     * Properties of entity ContextHint.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key column is _id, not ID. createTable stores regionID as a plain INTEGER with no
         * foreign key constraint.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RegionID = new Property(1, Long.class, "regionID", false, "REGION_ID");
        public final static Property Target = new Property(2, String.class, "target", false, "TARGET");
        public final static Property Teaser = new Property(3, String.class, "teaser", false, "TEASER");
        public final static Property Timestamp = new Property(4, String.class, "timestamp", false, "TIMESTAMP");
    }

    public ContextHintDao(DaoConfig config) {
        super(config);
    }
    
    public ContextHintDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS makes a repeat call harmless; without it SQLite throws on an existing
        // table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the Property ordinals, because rows are bound and read
        // back by position.
        db.execSQL("CREATE TABLE " + constraint + "\"contextHint\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"REGION_ID\" INTEGER," + // 1: regionID
                "\"TARGET\" TEXT," + // 2: target
                "\"TEASER\" TEXT," + // 3: teaser
                "\"TIMESTAMP\" TEXT);"); // 4: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"contextHint\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ContextHint entity) {
        // Clears the previous entity's values from the reused statement, so any null field below
        // goes in as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound so SQLite assigns the row ID.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long regionID = entity.getRegionID();
        if (regionID != null) {
            stmt.bindLong(2, regionID);
        }
 
        String target = entity.getTarget();
        if (target != null) {
            // target is written exactly as held. The text "null" is stored as a string, while a
            // Java null becomes SQL NULL.
            stmt.bindString(3, target);
        }
 
        String teaser = entity.getTeaser();
        if (teaser != null) {
            stmt.bindString(4, teaser);
        }
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(5, timestamp);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column reads as null, not as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ContextHint readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's order (id, regionID, target, teaser, timestamp),
        // which is also the column order.
        ContextHint entity = new ContextHint( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // regionID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // target
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // teaser
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // timestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ContextHint entity, int offset) {
        // Rewrites all five fields in place and sets null wherever a column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRegionID(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTarget(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTeaser(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTimestamp(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ContextHint entity, long rowId) {
        // For example, a new hint stored as row 5 gets id 5.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ContextHint entity) {
        // A null entity yields null rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true permits update calls on ContextHint rows.
        return true;
    }

}
