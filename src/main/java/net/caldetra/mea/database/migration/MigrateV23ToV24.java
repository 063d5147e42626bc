/*
 * Schema step from version 23 to 24. It first runs any earlier steps through prepareMigration,
 * then creates the product table and reports 24. This step has no previous migration, so for an
 * older database prepareMigration throws.
 */
package net.caldetra.mea.database.migration;

import android.database.sqlite.SQLiteDatabase;

import net.caldetra.mea.model.greenDao.ProductDao;
import net.caldetra.mea.util.Log;

/**
 * Moves a version 23 database to 24, which added the product table. The oldest migration.
 */
public class MigrateV23ToV24 extends MigrationImplementation {

    private static final String mTAG = "MigrateV23ToV24";

    @Override
    public int applyMigration(SQLiteDatabase db, int oldVersion) {
        Log.d(mTAG, "applyMigration");
        prepareMigration(db, oldVersion);
        // true adds IF NOT EXISTS, so running the step on a database that already has the table
        // does nothing.
        ProductDao.createTable(db, true);

        return getMigratedVersion();
    }

    @Override
    public int getTargetVersion() {
        return 23;
    }

    @Override
    public int getMigratedVersion() {
        return 24;
    }

    @Override
    public Migration getPreviousMigration() {
        return null;
    }
}
