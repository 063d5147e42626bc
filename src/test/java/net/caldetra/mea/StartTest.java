package net.caldetra.mea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.sms.R;
import net.caldetra.mea.view.fragments.ParticipantsFragment;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void startConfiguresDownloadsAndOpensFirstMenuItem() {
        startApp();
        assertTrue(content() instanceof ParticipantsFragment);
        assertEquals(7, GlobalPreferences.getInstance().getVersionConfig());
        assertEquals(4, DatabaseController.getDaoSession().getEventDao().count());
        assertEquals(5, DatabaseController.getDaoSession().getPersonDao().count());
        assertEquals(6, DatabaseController.getDaoSession().getTagDao().count());
        assertEquals("Members", ((TextView) activity.findViewById(R.id.titleText)).getText().toString());
        LinearLayout menu = (LinearLayout) activity.findViewById(R.id.menuList);
        assertEquals(7, menu.getChildCount());
    }
}
