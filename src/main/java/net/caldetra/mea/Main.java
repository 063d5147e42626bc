package net.caldetra.mea;

import android.app.Application;

import net.caldetra.mea.controll.BeaconController;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.manager.MeaConferenceWlanManager;
import net.caldetra.mea.controll.manager.MeaConnectionManager;
import net.caldetra.mea.controll.manager.MeaUserManager;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.L;

import java.io.File;

/**
 * The application: sets up the controllers, preferences, texts and database before any screen
 * starts, and the beacon controller when the configuration enables beacons.
 */
public class Main extends Application {

    private BeaconController mBeaconController;

    @Override
    public void onCreate() {
        super.onCreate();
        Controller.getInstance().init(this);
        GlobalPreferences.init(this);
        MeaUserManager.init(this);
        MeaConnectionManager.init(this);
        MeaConferenceWlanManager.init(this);
        L.init(this);
        File root = getExternalFilesDir(null);
        AppSettings.externalRootDir = (root != null ? root : getFilesDir()).getAbsolutePath();
        DatabaseController.init(this);
        getBeaconController();
    }

    /** Starts the beacon controller once the configuration enables beacons; null while they are disabled. */
    public BeaconController getBeaconController() {
        if (mBeaconController == null && GlobalPreferences.getInstance().isBeaconEnabled()) {
            mBeaconController = new BeaconController(this);
        }
        return mBeaconController;
    }
}
