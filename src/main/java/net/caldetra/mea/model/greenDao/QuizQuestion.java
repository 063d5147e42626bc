/*
 * Entity for one question row, linked to its Quiz through quizId. The DaoSession injected by the
 * framework lets getQuiz load the linked Quiz lazily. The loaded Quiz is cached together with the
 * key it was loaded for, so changing quizId through setQuizId makes the next getQuiz call load it
 * again.
 */
package net.caldetra.mea.model.greenDao;

import de.greenrobot.dao.DaoException;

/**
 * Entity for one question of a quiz, with the messages shown for a right and a wrong answer.
 */
public class QuizQuestion {

    private long id;
    private String name;
    private String correctMessage;
    private String wrongMessage;
    private long quizId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private Quiz quiz;
    /**
     * The quizId at the time quiz was loaded; null means nothing has been loaded yet.
     */
    private Long quiz__resolvedKey;

    public QuizQuestion() {
    }

    public QuizQuestion(long id) {
        this.id = id;
    }

    public QuizQuestion(long id, String name, String correctMessage, String wrongMessage, long quizId) {
        this.id = id;
        this.name = name;
        this.correctMessage = correctMessage;
        this.wrongMessage = wrongMessage;
        this.quizId = quizId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCorrectMessage() {
        return correctMessage;
    }

    public void setCorrectMessage(String correctMessage) {
        this.correctMessage = correctMessage;
    }

    public String getWrongMessage() {
        return wrongMessage;
    }

    public void setWrongMessage(String wrongMessage) {
        this.wrongMessage = wrongMessage;
    }

    public long getQuizId() {
        return quizId;
    }

    public void setQuizId(long quizId) {
        this.quizId = quizId;
    }

    /** To-one relationship, resolved on first access. */
    public Quiz getQuiz() {
        long __key = this.quizId;
        // Reloads when nothing is cached or quizId has changed since the last load. For example,
        // after setQuizId(7) on a question cached for quiz 3, the keys 3 and 7 differ, so quiz 7
        // is loaded.
        if (quiz__resolvedKey == null || !quiz__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Quiz quizNew = daoSession.getQuizDao().load(__key);
            // The load happens outside the lock; the lock only makes the cached quiz and its key
            // change together.
            synchronized (this) {
                quiz = quizNew;
                quiz__resolvedKey = __key;
            }
        }
        return quiz;
    }

}
