/*
 * The setters only record the placeholder, URL, blur radius and darkening, and nothing is shown
 * until commitCachedImage runs. That call shows the placeholder, applies the dark filter, then
 * tries the cached file for the URL; on a miss it registers with NetworkController and asks for a
 * download. When a downloadSingleImage result for the same URL arrives, the view unregisters and
 * reads the cache again; detaching from the window also unregisters. Every bitmap is blurred in
 * show, but a drawable placeholder given by resource id skips show and is not blurred.
 */
package net.caldetra.mea.view.customViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.controll.NetworkController;
import net.caldetra.mea.interfaces.NetworkControllerListener;
import net.caldetra.mea.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An image view that shows a placeholder first, then the picture of a URL, from the image cache
 * or once NetworkController has downloaded it. It can blur and darken what it shows.
 */
public class CachedImageView extends ImageView implements NetworkControllerListener {
    /**
     * A bitmap placeholder wins over mPlaceholderId when both are set.
     */
    private Bitmap mPlaceholder;
    /**
     * 0 means no drawable placeholder.
     */
    private int mPlaceholderId;
    private String mUrl;
    /**
     * 0 or less means no blur.
     */
    private float mBlurRadius;
    private boolean mDarken;

    public CachedImageView(Context context) {
        super(context);
    }

    public CachedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCachedImagePlaceholder(Bitmap placeholder) {
        mPlaceholder = placeholder;
    }

    public void setCachedImagePlaceholder(int drawableId) {
        mPlaceholderId = drawableId;
    }

    public void setCachedImageUrl(String url) {
        mUrl = url;
    }

    public void setBlur(float radius) {
        mBlurRadius = radius;
    }

    public void setBrightness(boolean darken) {
        mDarken = darken;
    }

    /** Shows the placeholder, then the cached picture, and downloads the picture when it is not cached. */
    public void commitCachedImage() {
        if (mPlaceholder != null) {
            show(mPlaceholder);
        } else if (mPlaceholderId != 0) {
            setImageResource(mPlaceholderId);
        }
        if (mDarken) {
            // Draws black at alpha 110 of 255 over the image; SRC_ATOP keeps transparent areas
            // transparent. The filter stays on for later images, including the downloaded one.
            setColorFilter(Color.argb(110, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        }
        // Only a URL with content is tried; when it is already cached, the picture replaces the
        // placeholder at once and no request is made.
        if (Utils.hasContent(mUrl) && !showCached()) {
            NetworkController.getInstance().addNetworkListener(this);
            NetworkController.getInstance().handleRequest(EEventType.downloadSingleImage, mUrl);
        }
    }

    @Override
    public void onNetworkTaskFinished(EEventType eventType, Object... results) {
        // Other tasks may also be reported here; only a download whose first result equals this
        // view's URL counts.
        if (eventType == EEventType.downloadSingleImage && mUrl != null && mUrl.equals(results[0])) {
            NetworkController.getInstance().removeNetworkListener(this);
            showCached();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering here means a view removed before its download finishes is no longer
        // called.
        NetworkController.getInstance().removeNetworkListener(this);
        super.onDetachedFromWindow();
    }

    private boolean showCached() {
        File file = NetworkController.getCachedImageFile(mUrl);
        Bitmap bitmap = null;
        // A missing file, a read failure or data BitmapFactory cannot decode all give false and
        // leave the current image in place.
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                bitmap = null;
            }
        }
        if (bitmap != null) {
            show(bitmap);
        }
        return bitmap != null;
    }

    private void show(Bitmap bitmap) {
        if (mBlurRadius > 0 && bitmap.getWidth() > 1) {
            // scaling down and up again spreads each pixel over about radius pixels
            int scale = Math.max(2, (int) mBlurRadius);
            // For example, radius 8 on a 400x300 bitmap gives a 50x37 copy scaled back to 400x300;
            // radii below 2 still use scale 2, and one-pixel-wide bitmaps are shown unblurred.
            Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / scale), Math.max(1, bitmap.getHeight() / scale), true);
            bitmap = Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
        }
        setImageBitmap(bitmap);
    }
}
