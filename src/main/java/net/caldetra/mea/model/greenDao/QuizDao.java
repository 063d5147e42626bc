/*
 * Maps Quiz objects to the "quiz" table, which has columns for a primitive id, a nullable sent
 * flag and a nullable correct-answer count. The DAO keeps the DaoSession it was built with and
 * hands it to each entity it attaches, so loaded or inserted Quiz objects can use the session
 * themselves. Booleans are stored as integers 1 or 0, and SQL NULL maps to Java null for both
 * optional columns.
 */
package net.caldetra.mea.model.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "quiz".
 */
public class QuizDao extends AbstractDao<Quiz, Long> {

    public static final String TABLENAME = "quiz";

    /**
     * Properties of entity Quiz.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is a primitive long in a NOT NULL column, so readKey never returns null and
         * bindValues always binds it.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Sent = new Property(1, Boolean.class, "sent", false, "SENT");
        public final static Property CorrectAnswers = new Property(2, Integer.class, "correctAnswers", false, "CORRECT_ANSWERS");
    }

    /**
     * Null when the one-argument constructor is used; attachEntity then passes null to each
     * entity.
     */
    private DaoSession daoSession;


    public QuizDao(DaoConfig config) {
        super(config);
    }

    public QuizDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"quiz\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"SENT\" INTEGER," + // 1: sent
                "\"CORRECT_ANSWERS\" INTEGER);"); // 2: correctAnswers
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"quiz\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Quiz entity) {
        stmt.clearBindings();
        // Bound unconditionally, so an insert stores the row under whatever getId returns instead
        // of letting SQLite pick a new id.
        stmt.bindLong(1, entity.getId());

        Boolean sent = entity.getSent();
        if (sent != null) {
            // Stores true as 1 and false as 0; a null Boolean leaves the column NULL.
            stmt.bindLong(2, sent ? 1l : 0l);
        }

        Integer correctAnswers = entity.getCorrectAnswers();
        if (correctAnswers != null) {
            stmt.bindLong(3, correctAnswers);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void attachEntity(Quiz entity) {
        // Keeps the base attach behaviour, then gives the entity this DAO's session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Quiz readEntity(Cursor cursor, int offset) {
        // For sent, any nonzero stored value reads as true (for example, 2 gives true), 0 gives
        // false and NULL gives null.
        Quiz entity = new Quiz( //
                cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // sent
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // correctAnswers
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Quiz entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setSent(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setCorrectAnswers(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(Quiz entity, long rowId) {
        // Copies the row id back into the entity. Because the key was bound explicitly, this is
        // normally the same id the entity already had.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(Quiz entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
