package net.caldetra.mea.controll;

import android.content.Context;

import net.caldetra.mea.model.greenDao.DaoMaster;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.settings.GlobalPreferences;

/**
 * Opens the app's database once and hands its session to the data classes that extend it.
 */
public class DatabaseController {
    public static final String DATABASE_NAME = "mea-db";

    private static DaoSession sDaoSession;

    protected DaoSession mDaoSession;
    protected GlobalPreferences mGlobalPreferences;

    public DatabaseController() {
        mDaoSession = sDaoSession;
        mGlobalPreferences = GlobalPreferences.getInstance();
    }

    /** Opens (creating or upgrading) the database; called once when the app starts. */
    public static void init(Context context) {
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context, DATABASE_NAME, null);
        sDaoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    public static DaoSession getDaoSession() {
        return sDaoSession;
    }
}
