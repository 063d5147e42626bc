/*
 * Maps Document objects to the document table and back for greenDAO, by position. Property ordinal
 * n is read from cursor column offset + n and bound at statement index n + 1. A null id is left
 * unbound on insert so SQLite assigns _id, which updateKeyAfterInsert then stores in the entity.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "document".
 */
public class DocumentDao extends AbstractDao<Document, Long> {

    public static final String TABLENAME = "document";

    /**
     * Properties of entity Document.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * _id is the key column; ordinal 0 puts it first in every read and bind.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Document_name = new Property(1, String.class, "document_name", false, "DOCUMENT_NAME");
        public final static Property Document_file = new Property(2, String.class, "document_file", false, "DOCUMENT_FILE");
    }

    public DocumentDao(DaoConfig config) {
        super(config);
    }
    
    public DocumentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Without IF NOT EXISTS, SQLite throws if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Three columns in ordinal order. Adding one means updating Properties, bindValues and
        // both readEntity methods in the same order.
        db.execSQL("CREATE TABLE " + constraint + "\"document\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DOCUMENT_NAME\" TEXT," + // 1: document_name
                "\"DOCUMENT_FILE\" TEXT);"); // 2: document_file
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, a missing table makes this throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"document\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Document entity) {
        // Clears values left on this reused statement from the last entity, so fields skipped
        // below go in as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String document_name = entity.getDocument_name();
        if (document_name != null) {
            stmt.bindString(2, document_name);
        }
 
        String document_file = entity.getDocument_file();
        if (document_file != null) {
            stmt.bindString(3, document_file);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Document readEntity(Cursor cursor, int offset) {
        // A NULL document_file column becomes null, not an empty string.
        Document entity = new Document( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // document_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // document_file
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Document entity, int offset) {
        // Overwrites all three fields in place, including with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDocument_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDocument_file(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Document entity, long rowId) {
        // For example, a document inserted as row 12 gets id 12.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Document entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

}
