/*
 * Builds one DAO per entity for a single session over the shared database. The constructor first
 * copies each DaoConfig from the master's map and gives the copy its own identity scope. It then
 * creates the DAOs with those copies and this session. Finally it registers each DAO under its
 * entity class so the generic session methods can find it. The DAOs are final and made once, so
 * each getter returns the same instance for the session's life.
 */
package net.caldetra.mea.model.greenDao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each carries this session's identity scope.
     */
    private final DaoConfig personDaoConfig;
    private final DaoConfig personHasTagsDaoConfig;
    private final DaoConfig chatDaoConfig;
    private final DaoConfig tagDaoConfig;
    private final DaoConfig eventsHaveSpeakersDaoConfig;
    private final DaoConfig eventDaoConfig;
    private final DaoConfig documentDaoConfig;
    private final DaoConfig photoDaoConfig;
    private final DaoConfig pointsOfInterestDaoConfig;
    private final DaoConfig quizDaoConfig;
    private final DaoConfig quizQuestionDaoConfig;
    private final DaoConfig beaconRegionDaoConfig;
    private final DaoConfig contextHintDaoConfig;
    private final DaoConfig productDaoConfig;

    /**
     * Each DAO receives this session in its constructor.
     */
    private final PersonDao personDao;
    private final PersonHasTagsDao personHasTagsDao;
    private final ChatDao chatDao;
    private final TagDao tagDao;
    private final EventsHaveSpeakersDao eventsHaveSpeakersDao;
    private final EventDao eventDao;
    private final DocumentDao documentDao;
    private final PhotoDao photoDao;
    private final PointsOfInterestDao pointsOfInterestDao;
    private final QuizDao quizDao;
    private final QuizQuestionDao quizQuestionDao;
    private final BeaconRegionDao beaconRegionDao;
    private final ContextHintDao contextHintDao;
    private final ProductDao productDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // daoConfigMap must hold an entry for each DAO class used below. DaoMaster's constructor
        // registers exactly these fourteen.
        super(db);

        // clone leaves the master's config untouched, so sessions never share a cache. With
        // Session scope, loading key 3 twice in this session yields one object, while another
        // session gets its own.
        personDaoConfig = daoConfigMap.get(PersonDao.class).clone();
        // Must run on the copy before the DAO is built, because the DAO takes its identity scope
        // from the config it receives.
        personDaoConfig.initIdentityScope(type);

        personHasTagsDaoConfig = daoConfigMap.get(PersonHasTagsDao.class).clone();
        personHasTagsDaoConfig.initIdentityScope(type);

        chatDaoConfig = daoConfigMap.get(ChatDao.class).clone();
        chatDaoConfig.initIdentityScope(type);

        tagDaoConfig = daoConfigMap.get(TagDao.class).clone();
        tagDaoConfig.initIdentityScope(type);

        eventsHaveSpeakersDaoConfig = daoConfigMap.get(EventsHaveSpeakersDao.class).clone();
        eventsHaveSpeakersDaoConfig.initIdentityScope(type);

        eventDaoConfig = daoConfigMap.get(EventDao.class).clone();
        eventDaoConfig.initIdentityScope(type);

        documentDaoConfig = daoConfigMap.get(DocumentDao.class).clone();
        documentDaoConfig.initIdentityScope(type);

        photoDaoConfig = daoConfigMap.get(PhotoDao.class).clone();
        photoDaoConfig.initIdentityScope(type);

        pointsOfInterestDaoConfig = daoConfigMap.get(PointsOfInterestDao.class).clone();
        pointsOfInterestDaoConfig.initIdentityScope(type);

        quizDaoConfig = daoConfigMap.get(QuizDao.class).clone();
        quizDaoConfig.initIdentityScope(type);

        quizQuestionDaoConfig = daoConfigMap.get(QuizQuestionDao.class).clone();
        quizQuestionDaoConfig.initIdentityScope(type);

        beaconRegionDaoConfig = daoConfigMap.get(BeaconRegionDao.class).clone();
        beaconRegionDaoConfig.initIdentityScope(type);

        contextHintDaoConfig = daoConfigMap.get(ContextHintDao.class).clone();
        contextHintDaoConfig.initIdentityScope(type);

        productDaoConfig = daoConfigMap.get(ProductDao.class).clone();
        productDaoConfig.initIdentityScope(type);

        // Built only after every config has been cloned and scoped; each DAO is tied to this
        // session.
        personDao = new PersonDao(personDaoConfig, this);
        personHasTagsDao = new PersonHasTagsDao(personHasTagsDaoConfig, this);
        chatDao = new ChatDao(chatDaoConfig, this);
        tagDao = new TagDao(tagDaoConfig, this);
        eventsHaveSpeakersDao = new EventsHaveSpeakersDao(eventsHaveSpeakersDaoConfig, this);
        eventDao = new EventDao(eventDaoConfig, this);
        documentDao = new DocumentDao(documentDaoConfig, this);
        photoDao = new PhotoDao(photoDaoConfig, this);
        pointsOfInterestDao = new PointsOfInterestDao(pointsOfInterestDaoConfig, this);
        quizDao = new QuizDao(quizDaoConfig, this);
        quizQuestionDao = new QuizQuestionDao(quizQuestionDaoConfig, this);
        beaconRegionDao = new BeaconRegionDao(beaconRegionDaoConfig, this);
        contextHintDao = new ContextHintDao(contextHintDaoConfig, this);
        productDao = new ProductDao(productDaoConfig, this);

        // Maps each entity class to its DAO, so session methods that receive an entity can choose
        // the right DAO. A class not registered here has no DAO to use.
        registerDao(Person.class, personDao);
        registerDao(PersonHasTags.class, personHasTagsDao);
        registerDao(Chat.class, chatDao);
        registerDao(Tag.class, tagDao);
        registerDao(EventsHaveSpeakers.class, eventsHaveSpeakersDao);
        registerDao(Event.class, eventDao);
        registerDao(Document.class, documentDao);
        registerDao(Photo.class, photoDao);
        registerDao(PointsOfInterest.class, pointsOfInterestDao);
        registerDao(Quiz.class, quizDao);
        registerDao(QuizQuestion.class, quizQuestionDao);
        registerDao(BeaconRegion.class, beaconRegionDao);
        registerDao(ContextHint.class, contextHintDao);
        registerDao(Product.class, productDao);
    }

    /**
     * Returns the same instance on every call; the getters below work the same way.
     */
    public PersonDao getPersonDao() {
        return personDao;
    }

    public PersonHasTagsDao getPersonHasTagsDao() {
        return personHasTagsDao;
    }

    public ChatDao getChatDao() {
        return chatDao;
    }

    public TagDao getTagDao() {
        return tagDao;
    }

    public EventsHaveSpeakersDao getEventsHaveSpeakersDao() {
        return eventsHaveSpeakersDao;
    }

    public EventDao getEventDao() {
        return eventDao;
    }

    public DocumentDao getDocumentDao() {
        return documentDao;
    }

    public PhotoDao getPhotoDao() {
        return photoDao;
    }

    public PointsOfInterestDao getPointsOfInterestDao() {
        return pointsOfInterestDao;
    }

    public QuizDao getQuizDao() {
        return quizDao;
    }

    public QuizQuestionDao getQuizQuestionDao() {
        return quizQuestionDao;
    }

    public BeaconRegionDao getBeaconRegionDao() {
        return beaconRegionDao;
    }

    public ContextHintDao getContextHintDao() {
        return contextHintDao;
    }

    public ProductDao getProductDao() {
        return productDao;
    }

}
