/*
 * Maps Chat objects to rows of the chat table and back for greenDAO. createTable and dropTable
 * manage the table. bindValues writes an entity into an insert or update statement by position,
 * and readKey and readEntity read a cursor row by the same positions. After an insert,
 * updateKeyAfterInsert stores the new row ID. Positions come from the Properties ordinals, so the
 * CREATE column order, the bind indices and the cursor offsets must stay in step.
 * _queryPerson_ChatList keeps one lazily built query that lists the rows holding a given partner
 * value.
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
 * DAO for table "chat".
 */
public class ChatDao extends AbstractDao<Chat, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "chat";

    /**
     * Properties of entity Chat.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark the key. Each ordinal n is read from cursor column
         * offset + n and bound at index n + 1. For example, Text has ordinal 1, so it is read from
         * offset + 1 and bound at index 2.
         */
        public final static Property MessageID = new Property(0, Long.class, "messageID", true, "MESSAGE_ID");
        public final static Property Text = new Property(1, String.class, "text", false, "TEXT");
        public final static Property Timestamp = new Property(2, String.class, "timestamp", false, "TIMESTAMP");
        public final static Property Firstname = new Property(3, String.class, "firstname", false, "FIRSTNAME");
        public final static Property Lastname = new Property(4, String.class, "lastname", false, "LASTNAME");
        public final static Property FromID = new Property(5, String.class, "fromID", false, "FROM_ID");
        public final static Property ToID = new Property(6, String.class, "toID", false, "TO_ID");
        public final static Property Partner = new Property(7, String.class, "partner", false, "PARTNER");
        public final static Property ReadMsg = new Property(8, Boolean.class, "readMsg", false, "READ_MSG");
    }

    /**
     * Built once on first use, then shared. Each call works on a per-thread copy of it.
     */
    private Query<Chat> person_ChatListQuery;

    public ChatDao(DaoConfig config) {
        super(config);
    }
    
    public ChatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Without IF NOT EXISTS, SQLite throws when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MESSAGE_ID as INTEGER PRIMARY KEY aliases SQLite's row ID, so an insert with an unbound
        // key gets a fresh ID. READ_MSG holds the boolean as an integer.
        db.execSQL("CREATE TABLE " + constraint + "\"chat\" (" + //
                "\"MESSAGE_ID\" INTEGER PRIMARY KEY ," + // 0: messageID
                "\"TEXT\" TEXT," + // 1: text
                "\"TIMESTAMP\" TEXT," + // 2: timestamp
                "\"FIRSTNAME\" TEXT," + // 3: firstname
                "\"LASTNAME\" TEXT," + // 4: lastname
                "\"FROM_ID\" TEXT," + // 5: fromID
                "\"TO_ID\" TEXT," + // 6: toID
                "\"PARTNER\" TEXT," + // 7: partner
                "\"READ_MSG\" INTEGER);"); // 8: readMsg
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"chat\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Chat entity) {
        // The statement is reused across entities. Clearing it first stops a null field from
        // inheriting the previous entity's value, because unbound parameters are written as NULL.
        stmt.clearBindings();
 
        Long messageID = entity.getMessageID();
        // A null key is left unbound so SQLite picks the row ID on insert.
        if (messageID != null) {
            stmt.bindLong(1, messageID);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(2, text);
        }
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(3, timestamp);
        }
 
        String firstname = entity.getFirstname();
        if (firstname != null) {
            stmt.bindString(4, firstname);
        }
 
        String lastname = entity.getLastname();
        if (lastname != null) {
            stmt.bindString(5, lastname);
        }
 
        String fromID = entity.getFromID();
        if (fromID != null) {
            stmt.bindString(6, fromID);
        }
 
        String toID = entity.getToID();
        if (toID != null) {
            stmt.bindString(7, toID);
        }
 
        String partner = entity.getPartner();
        if (partner != null) {
            stmt.bindString(8, partner);
        }
 
        Boolean readMsg = entity.getReadMsg();
        if (readMsg != null) {
            // true binds 1 and false binds 0. readEntity treats any nonzero value as true.
            stmt.bindLong(9, readMsg ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, checking isNull first so a NULL key comes back as null rather
        // than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Chat readEntity(Cursor cursor, int offset) {
        // Each isNull check keeps SQL NULL as Java null rather than 0, empty text or false. For
        // example, a row with READ_MSG NULL gives readMsg null, and a row holding 2 gives true.
        Chat entity = new Chat( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // messageID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // text
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // timestamp
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // firstname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lastname
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fromID
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // toID
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // partner
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0 // readMsg
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Chat entity, int offset) {
        // Overwrites every field of an existing entity in place, NULL columns included, so no
        // stale value survives a reload.
        entity.setMessageID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTimestamp(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFirstname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFromID(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setToID(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPartner(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setReadMsg(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Chat entity, long rowId) {
        // Copies SQLite's new row ID into the entity. For example, an insert with a null messageID
        // that SQLite stores as row 42 leaves messageID set to 42.
        entity.setMessageID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Chat entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getMessageID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true permits update calls on Chat rows.
        return true;
    }
    
    /** Internal query to resolve the "chatList" to-many relationship of Person. */
    public List<Chat> _queryPerson_ChatList(String partner) {
        // Synchronized on the DAO so two threads arriving together build the query only once.
        synchronized (this) {
            if (person_ChatListQuery == null) {
                QueryBuilder<Chat> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real partner value is set on each call
                // below.
                queryBuilder.where(Properties.Partner.eq(null));
                person_ChatListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so the setParameter below cannot change
        // a query another thread is running.
        Query<Chat> query = person_ChatListQuery.forCurrentThread();
        // Fills the placeholder from eq(null). Only rows whose PARTNER text equals partner exactly
        // are listed, and the list may be empty.
        query.setParameter(0, partner);
        return query.list();
    }

}
