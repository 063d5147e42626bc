/*
 * Turns taps on links in a TextView into in-app navigation. When the finger lifts, it finds the
 * URLSpan under the touch point and swaps the main view area for a PDF or web fragment on the back
 * stack. Any other touch, or a tap that misses every link, gets the platform's link handling
 * unchanged.
 */
package net.caldetra.mea.util;

import android.support.v4.app.FragmentManager;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import net.caldetra.mea.sms.R;
import net.caldetra.mea.view.fragments.CachedPdfFragment;
import net.caldetra.mea.view.fragments.WebViewFragment;

/**
 * Opens a tapped link inside the app: a PDF in CachedPdfFragment, any other page in
 * WebViewFragment; back returns to the text.
 */
public class LinkMovementToWebView extends LinkMovementMethod {
    private final FragmentManager mFragmentManager;

    public LinkMovementToWebView(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Only the finger lift opens a link; down and move events keep the default handling.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event);
        }
        Layout layout = widget.getLayout();
        // Maps the touch from view coordinates to layout coordinates by removing the padding and
        // adding the scroll, e.g. a tap at x=50 with 10 px left padding and 20 px scrolled gives
        // x=60.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
        if (links.length == 0) {
            return super.onTouchEvent(widget, buffer, event);
        }
        // When spans overlap, only the first one returned is opened; returning true consumes the
        // event.
        openLink(links[0].getURL());
        return true;
    }

    /**
     * Any URL containing ".pdf" anywhere goes to CachedPdfFragment; the "LINK" back stack entry
     * lets back return to the text.
     */
    public void openLink(String url) {
        mFragmentManager.beginTransaction()
                .replace(R.id.mainView, url.contains(".pdf") ? new CachedPdfFragment(url) : new WebViewFragment(url, false))
                .addToBackStack("LINK").commit();
    }
}
