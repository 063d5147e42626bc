/*
 * Maps BeaconRegion to and from the beaconRegion table for greenDAO. Properties gives each
 * column's position, and bindValues and both readEntity methods must use the same order. Statement
 * parameters count from 1 while cursor columns count from offset: property 0 binds at parameter 1
 * and reads at offset + 0. The id column is the key, filled in from the SQLite row id after an
 * insert.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "beaconRegion".
 */
public class BeaconRegionDao extends AbstractDao<BeaconRegion, Long> {

    public static final String TABLENAME = "beaconRegion";

    /**
     * Properties of entity BeaconRegion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, field name, primary-key flag and column name; only
         * Id is the key, stored as "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Uuid = new Property(2, String.class, "uuid", false, "UUID");
        public final static Property Major = new Property(3, Long.class, "major", false, "MAJOR");
        public final static Property Minor = new Property(4, Long.class, "minor", false, "MINOR");
    }

    public BeaconRegionDao(DaoConfig config) {
        super(config);
    }
    
    public BeaconRegionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id INTEGER PRIMARY KEY" makes the column an alias of the SQLite rowid, so inserting a
        // null id gets a new row id.
        db.execSQL("CREATE TABLE " + constraint + "\"beaconRegion\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"UUID\" TEXT," + // 2: uuid
                "\"MAJOR\" INTEGER," + // 3: major
                "\"MINOR\" INTEGER);"); // 4: minor
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist throws an SQLiteException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"beaconRegion\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BeaconRegion entity) {
        // greenDAO reuses the statement, so the bindings are cleared first. Otherwise a null field
        // here would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // If id is null, the parameter stays unbound, and SQLite stores a new rowid.
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(3, uuid);
        }
 
        Long major = entity.getMajor();
        if (major != null) {
            stmt.bindLong(4, major);
        }
 
        Long minor = entity.getMinor();
        if (minor != null) {
            stmt.bindLong(5, minor);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, at the same offset that readEntity uses for id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BeaconRegion readEntity(Cursor cursor, int offset) {
        // The column order must match createTable and Properties; e.g. with offset 0, column 3 is
        // major and column 4 is minor.
        BeaconRegion entity = new BeaconRegion( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uuid
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // major
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // minor
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BeaconRegion entity, int offset) {
        // Fills an existing entity in place, with the same column mapping as the constructor
        // version.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUuid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMajor(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setMinor(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BeaconRegion entity, long rowId) {
        // rowId is the rowid that SQLite gave the new row, and _id is an alias of it. E.g.
        // inserting with a null id into a table that never had rows gives rowId 1, and the
        // entity's id becomes 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BeaconRegion entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true lets greenDAO run update on stored rows of this entity.
        return true;
    }

}
