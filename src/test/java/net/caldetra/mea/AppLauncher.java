/*
 * Runs the app under Robolectric outside a test suite. main puts the optional deep link into a
 * system property, runs the single launch test through JUnitCore, prints each failure trace and
 * exits with 0 on success and 1 otherwise. launch builds MainActivity, waits for the start
 * screens, follows the link, then renders the window to PNG and prints the visible texts, once for
 * the main page and once after switching the pager to the menu page. The system property carries
 * the link from main to launch because JUnitCore creates the test instance itself.
 */
package net.caldetra.mea;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.sms.R;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.fragments.ConfigurationFragment;
import net.caldetra.mea.view.fragments.DownloadFragment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (start.sh): starts the stand-in CMS and the app under Robolectric, lets the
 * configuration and download finish, follows the optional deep link, and saves target/screen.png
 * and target/menu.png, printing the texts shown. Start code, not a test.
 */
@RunWith(CmsTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    public static void main(String[] args) {
        // An empty value means no deep link, and launch skips the navigation in that case.
        System.setProperty("mea.deeplink", args.length > 0 ? args[0] : "");
        Result result = JUnitCore.runClasses(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 400 rounds of 25 ms allow about ten seconds for configuration and download to finish.
        settle(activity, 400);
        String link = System.getProperty("mea.deeplink", "");
        if (!link.isEmpty()) {
            System.out.println("Deep link " + link + " opened: " + ViewController.getInstance().deepLinkNavigation(link));
            settle(activity, 80);
        }
        save(activity, "target/screen.png");
        // Page 1 of the pager is the menu. Passing false switches pages without the scroll
        // animation, so 10 rounds of settling are enough.
        ViewController.getInstance().getViewPager().setCurrentItem(1, false);
        settle(activity, 10);
        save(activity, "target/menu.png");
    }

    /** Runs the main looper until the start screens are done, at most rounds x 25 ms. */
    private static void settle(MainActivity activity, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object content = activity.getSupportFragmentManager().findFragmentById(R.id.mainView);
            // The loop can stop only from round 21 on, which gives the start fragments time to be
            // added; after that it ends as soon as the main view holds neither of them.
            if (i > 20 && !(content instanceof ConfigurationFragment) && !(content instanceof DownloadFragment)) break;
            Thread.sleep(25);
        }
        // One last idle runs whatever was posted during the final round.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void save(MainActivity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and NATIVE graphics mode makes draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println(file + ":" + texts);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Hidden views and views with no area on screen are skipped together with their children,
        // so only text a user could see is printed.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        // Children are visited depth-first in child order, and the texts are printed in that
        // order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
