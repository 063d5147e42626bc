/*
 * Maps QuizQuestion objects to the "quizQuestion" table and resolves the list of questions that
 * belong to a quiz. Properties fixes the column order 0–4, and createTable, bindValues and both
 * readEntity methods rely on that same order. Each entity this DAO attaches receives the
 * DaoSession it was built with. _queryQuiz_QuizQuestionList builds a shared QUIZ_ID query once and
 * then runs it per thread with the given quiz id.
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
 * DAO for table "quizQuestion".
 */
public class QuizQuestionDao extends AbstractDao<QuizQuestion, Long> {

    public static final String TABLENAME = "quizQuestion";

    /**
     * Properties of entity QuizQuestion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the cursor offset and the bind index is the ordinal plus one. For
         * example, WrongMessage (3) is bound at index 4.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property CorrectMessage = new Property(2, String.class, "correctMessage", false, "CORRECT_MESSAGE");
        public final static Property WrongMessage = new Property(3, String.class, "wrongMessage", false, "WRONG_MESSAGE");
        /**
         * The foreign link to the owning quiz and the column the relation query filters on. It is
         * a primitive in a NOT NULL column, so it always has a value and defaults to 0.
         */
        public final static Property QuizId = new Property(4, long.class, "quizId", false, "QUIZ_ID");
    }

    /**
     * Null when the one-argument constructor is used, and then passed on as null by attachEntity.
     */
    private DaoSession daoSession;

    /**
     * The relation query, built lazily under synchronized(this) and reused for every quiz id.
     */
    private Query<QuizQuestion> quiz_QuizQuestionListQuery;

    public QuizQuestionDao(DaoConfig config) {
        super(config);
    }

    public QuizQuestionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // QUIZ_ID is NOT NULL, so every question row must carry a quiz id.
        db.execSQL("CREATE TABLE " + constraint + "\"quizQuestion\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"CORRECT_MESSAGE\" TEXT," + // 2: correctMessage
                "\"WRONG_MESSAGE\" TEXT," + // 3: wrongMessage
                "\"QUIZ_ID\" INTEGER NOT NULL );"); // 4: quizId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"quizQuestion\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, QuizQuestion entity) {
        // Clears old bindings so the skipped null text fields go in as NULL instead of values left
        // from a previous entity.
        stmt.clearBindings();
        // The key is always bound, so the row is stored under the entity's own id.
        stmt.bindLong(1, entity.getId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String correctMessage = entity.getCorrectMessage();
        if (correctMessage != null) {
            stmt.bindString(3, correctMessage);
        }

        String wrongMessage = entity.getWrongMessage();
        if (wrongMessage != null) {
            stmt.bindString(4, wrongMessage);
        }
        // quizId is always bound, because the field is primitive and the column is NOT NULL.
        stmt.bindLong(5, entity.getQuizId());
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void attachEntity(QuizQuestion entity) {
        super.attachEntity(entity);
        // Runs the base attach first, then hands this DAO's session to the question entity.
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
    public QuizQuestion readEntity(Cursor cursor, int offset) {
        // Reads columns at offset + ordinal. Text fields become null on SQL NULL, while id and
        // quizId are read directly as longs.
        QuizQuestion entity = new QuizQuestion( //
                cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // correctMessage
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // wrongMessage
                cursor.getLong(offset + 4) // quizId
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, QuizQuestion entity, int offset) {
        // Same mapping as the constructor-based readEntity, but it refills an existing instance.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCorrectMessage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWrongMessage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setQuizId(cursor.getLong(offset + 4));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(QuizQuestion entity, long rowId) {
        // Copies the SQLite row id into the entity, which normally matches the explicitly bound
        // id.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(QuizQuestion entity) {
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

    /**
     * Internal query to resolve the "quizQuestionList" to-many relationship of Quiz.
     */
    public List<QuizQuestion> _queryQuiz_QuizQuestionList(long quizId) {
        // The lock ensures only one thread builds and stores the shared query.
        synchronized (this) {
            if (quiz_QuizQuestionListQuery == null) {
                QueryBuilder<QuizQuestion> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0, which each call fills with its quizId.
                queryBuilder.where(Properties.QuizId.eq(null));
                quiz_QuizQuestionListQuery = queryBuilder.build();
            }
        }
        // A per-thread copy lets the parameter be set without affecting other threads that share
        // the built query.
        Query<QuizQuestion> query = quiz_QuizQuestionListQuery.forCurrentThread();
        query.setParameter(0, quizId);
        // Returns all questions whose QUIZ_ID equals quizId, or an empty list when the quiz has
        // none.
        return query.list();
    }

}
