package net.caldetra.mea.database.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * Runs the earlier steps of the chain first, so that a migration always starts from its target
 * version.
 */
public abstract class MigrationImplementation implements Migration {

    protected void prepareMigration(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < getTargetVersion()) {
            Migration previous = getPreviousMigration();
            if (previous == null) {
                throw new IllegalStateException("No migration from version " + oldVersion + " to " + getTargetVersion());
            }
            previous.applyMigration(db, oldVersion);
        }
    }
}
