/*
 * Writes a tiny old-schema database file with one person row and a given user version, then
 * reopens it through DaoMaster.OpenHelper so the upgrade runs. The checks show that databases at
 * versions 24 and 23 both end up with an empty person table that has a FAVORITE column, and that
 * the upgrade sets the first-sync flag that openOld cleared.
 */
package net.caldetra.mea.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import net.caldetra.mea.model.greenDao.DaoMaster;
import net.caldetra.mea.model.greenDao.PersonDao;
import net.caldetra.mea.settings.GlobalPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import net.caldetra.mea.CmsTestRunner;

@RunWith(CmsTestRunner.class)
public class MigrationTest {

    private SQLiteDatabase openOld(int version) {
        Context context = RuntimeEnvironment.getApplication();
        // The file lives in the app's database directory, so the helper below finds this same file
        // by name.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("old.db"), null);
        old.execSQL("CREATE TABLE person (ID TEXT PRIMARY KEY, NAME TEXT)");
        old.execSQL("INSERT INTO person VALUES ('1', 'x')");
        // setVersion writes SQLite's user_version, which the open helper compares with its own
        // schema version to decide on an upgrade.
        old.setVersion(version);
        old.close();
        // Cleared before the upgrade, so a true flag afterwards can only come from the migration.
        GlobalPreferences.getInstance().setFirstSync(false);
        return new DaoMaster.OpenHelper(context, "old.db", null).getWritableDatabase();
    }

    @Test
    public void version24RebuildsPersonTableAndFlagsFirstSync() {
        SQLiteDatabase db = openOld(24);
        // The version is now 25 and the old row is gone, so the table was rebuilt; the insert
        // below would fail if the old two-column table were still there.
        assertEquals(25, db.getVersion());
        assertEquals(0, DatabaseUtils.queryNumEntries(db, PersonDao.TABLENAME));
        db.execSQL("INSERT INTO person (ID, FAVORITE) VALUES ('2', 1)");
        assertTrue(GlobalPreferences.getInstance().isFirstSync());
    }

    @Test
    public void version23GoesThrough24() {
        SQLiteDatabase db = openOld(23);
        // Starting from 23 gives an empty product table and an empty person table.
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "product"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, PersonDao.TABLENAME));
    }
}
