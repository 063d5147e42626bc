/*
 * Migration step that moves the database from version 24 to 25 by rebuilding the Person table,
 * chaining back to the 23-to-24 step.
 */
package net.caldetra.mea.database.migration;

import android.database.sqlite.SQLiteDatabase;

import net.caldetra.mea.model.greenDao.PersonDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;

public class MigrateV24ToV25 extends MigrationImplementation {

    private static final String mTAG = "MigrateV24ToV25";

    @Override
    public int applyMigration(SQLiteDatabase db, int oldVersion) {
        Log.d(mTAG, "applyMigration");
        prepareMigration(db,oldVersion);
        // Dropping and recreating discards every stored person row; the first-sync flag is set
        // afterwards.
        PersonDao.dropTable(db, true);
        PersonDao.createTable(db, true);

        GlobalPreferences.getInstance().setFirstSync(true);

        return getMigratedVersion();
    }

    @Override
    public int getTargetVersion() {
        return 24;
    }

    @Override
    public int getMigratedVersion() {
        return 25;
    }

    @Override
    public Migration getPreviousMigration() {
        return new MigrateV23ToV24();
    }
}
