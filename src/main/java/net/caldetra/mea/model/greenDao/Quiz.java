package net.caldetra.mea.model.greenDao;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Entity for one quiz; its questions point to it through their quizId.
 */
public class Quiz {

    private long id;
    private Boolean sent;
    private Integer correctAnswers;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private List<QuizQuestion> quizQuestionList;

    public Quiz() {
    }

    public Quiz(long id) {
        this.id = id;
    }

    public Quiz(long id, Boolean sent, Integer correctAnswers) {
        this.id = id;
        this.sent = sent;
        this.correctAnswers = correctAnswers;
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

    public Boolean getSent() {
        return sent;
    }

    public void setSent(Boolean sent) {
        this.sent = sent;
    }

    public Integer getCorrectAnswers() {
        return correctAnswers;
    }

    public void setCorrectAnswers(Integer correctAnswers) {
        this.correctAnswers = correctAnswers;
    }

    /** To-many relationship, resolved on first access. Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<QuizQuestion> getQuizQuestionList() {
        if (quizQuestionList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<QuizQuestion> quizQuestionListNew = daoSession.getQuizQuestionDao()._queryQuiz_QuizQuestionList(id);
            synchronized (this) {
                if (quizQuestionList == null) {
                    quizQuestionList = quizQuestionListNew;
                }
            }
        }
        return quizQuestionList;
    }

}
