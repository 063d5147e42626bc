/*
 * Declares the schema at version 25 and ties the DAOs together. createAllTables creates every
 * table. OpenHelper uses it on a fresh database and hands older databases to the migration class.
 * The constructor registers each DAO class so newSession can build a DaoSession from the shared
 * config map. When a DAO is added, both lists must be extended together.
 */
package net.caldetra.mea.model.greenDao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import net.caldetra.mea.database.migration.MigrateV24ToV25;
import net.caldetra.mea.util.Log;

/** 
 * Master of DAO (schema version 25): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper. Raising it makes Android call onUpgrade on any database whose
     * stored version is lower.
     */
    public static final int SCHEMA_VERSION = 25;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        PersonDao.createTable(db, ifNotExists);
        PersonHasTagsDao.createTable(db, ifNotExists);
        ChatDao.createTable(db, ifNotExists);
        TagDao.createTable(db, ifNotExists);
        EventsHaveSpeakersDao.createTable(db, ifNotExists);
        EventDao.createTable(db, ifNotExists);
        DocumentDao.createTable(db, ifNotExists);
        PhotoDao.createTable(db, ifNotExists);
        PointsOfInterestDao.createTable(db, ifNotExists);
        QuizDao.createTable(db, ifNotExists);
        QuizQuestionDao.createTable(db, ifNotExists);
        BeaconRegionDao.createTable(db, ifNotExists);
        ContextHintDao.createTable(db, ifNotExists);
        ProductDao.createTable(db, ifNotExists);
    }

    /**
     * Creates the schema on a new database; on upgrade, runs the migration chain that ends at the
     * current version (MigrateV24ToV25 reaches back through its previous migrations).
     */
    public static class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false, since onCreate runs only on a database that has no schema version yet.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion);
            // Only oldVersion is passed on; newVersion is just logged here.
            new MigrateV24ToV25().applyMigration(db, oldVersion);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registered class gets a DaoConfig in daoConfigMap. DaoSession looks up all
        // fourteen, and for an unregistered class the lookup would return null.
        registerDaoClass(PersonDao.class);
        registerDaoClass(PersonHasTagsDao.class);
        registerDaoClass(ChatDao.class);
        registerDaoClass(TagDao.class);
        registerDaoClass(EventsHaveSpeakersDao.class);
        registerDaoClass(EventDao.class);
        registerDaoClass(DocumentDao.class);
        registerDaoClass(PhotoDao.class);
        registerDaoClass(PointsOfInterestDao.class);
        registerDaoClass(QuizDao.class);
        registerDaoClass(QuizQuestionDao.class);
        registerDaoClass(BeaconRegionDao.class);
        registerDaoClass(ContextHintDao.class);
        registerDaoClass(ProductDao.class);
    }
    
    public DaoSession newSession() {
        // Defaults to Session scope, so within one session loading the same key again gives back
        // the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
