package net.caldetra.mea;

import android.app.Application;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.settings.GlobalPreferences;

/**
 * The application: sets up the preferences and the database before any screen starts.
 */
public class Main extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        GlobalPreferences.init(this);
        DatabaseController.init(this);
    }
}
