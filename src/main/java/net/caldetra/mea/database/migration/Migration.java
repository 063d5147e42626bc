package net.caldetra.mea.database.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * One step of the schema upgrade: moves a database at getTargetVersion to getMigratedVersion,
 * after the previous step has brought an older database up to getTargetVersion.
 */
public interface Migration {

    int applyMigration(SQLiteDatabase db, int oldVersion);

    int getTargetVersion();

    int getMigratedVersion();

    Migration getPreviousMigration();
}
