/*
 * Exercises the generated DAOs for points of interest and quizzes against the session from
 * DatabaseController, under CmsTestRunner. The first test checks that insert writes the new row id
 * back into the entity, and that the query by image id builds a fresh object from the stored row.
 * The second checks a quiz's question list and the link from a question back to its quiz.
 */
package net.caldetra.mea.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.PointsOfInterest;
import net.caldetra.mea.model.greenDao.Quiz;
import net.caldetra.mea.model.greenDao.QuizQuestion;

import org.junit.Test;
import org.junit.runner.RunWith;
import net.caldetra.mea.CmsTestRunner;

@RunWith(CmsTestRunner.class)
public class DaoTest {

    @Test
    public void pointsOfInterestGetRowIdsAndLoadByImage() {
        DaoSession session = DatabaseController.getDaoSession();
        // A null key lets insert choose the row id. The last argument 7 is the image id the query
        // below uses, and the second entry uses 8, so it must not be returned.
        PointsOfInterest hall = new PointsOfInterest(null, "2", "Hall", null, "1.5", "2.5", 7);
        long id = session.getPointsOfInterestDao().insert(hall);
        assertEquals(Long.valueOf(id), hall.getPoiId());
        session.getPointsOfInterestDao().insert(new PointsOfInterest(null, "1", "Bar", "l", "0", "0", 8));
        // Detaching removes hall from the session's identity scope, so the query builds a new
        // object and the asserts test what was actually stored.
        session.getPointsOfInterestDao().detach(hall);
        PointsOfInterest loaded = session.getPointsOfInterestDao()._queryImagePOI_PointsOfInterestList(7).get(0);
        assertEquals("Hall", loaded.getPoiName());
        assertNull(loaded.getPoiLink());
        // "2.5", the sixth constructor argument, comes back from getPoiX as a string.
        assertEquals("2.5", loaded.getPoiX());
    }

    @Test
    public void quizWithQuestions() {
        DaoSession session = DatabaseController.getDaoSession();
        session.getQuizDao().insert(new Quiz(4, false, null));
        session.getQuizQuestionDao().insert(new QuizQuestion(1, "Q1", "right", "wrong", 4));
        // This question belongs to quiz 5, so quiz 4 lists only one question.
        session.getQuizQuestionDao().insert(new QuizQuestion(2, "Q2", null, null, 5));
        Quiz quiz = session.getQuizDao().load(4L);
        assertFalse(quiz.getSent());
        assertNull(quiz.getCorrectAnswers());
        assertEquals(1, quiz.getQuizQuestionList().size());
        assertEquals("wrong", quiz.getQuizQuestionList().get(0).getWrongMessage());
        // The question's quiz link resolves back to id 4.
        assertEquals(4, quiz.getQuizQuestionList().get(0).getQuiz().getId());
    }
}
