/*
 * Inserts a bitmap into the shared image collection through a ContentResolver. It first creates
 * the media-store row with title, description, MIME type and time, then compresses the bitmap as
 * JPEG at quality 90 into that row's stream. If a step fails after the row exists, the row is
 * deleted again.
 */
package net.caldetra.mea.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.OutputStream;

/**
 * Saves pictures to the device's media store.
 */
public class CapturePhotoUtils {
    private static final String TAG = "CapturePhotoUtils";

    /** Stores the bitmap as a JPEG picture; false when the media store refused it. */
    public static boolean insertImage(ContentResolver resolver, Bitmap bitmap, String title, String description) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // DATE_ADDED is counted in seconds since the epoch, so the milliseconds are divided by
        // 1000.
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        Uri uri = null;
        try {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            try (OutputStream out = resolver.openOutputStream(uri)) {
                if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    // Throwing sends a missing stream or a failed compression to the catch below,
                    // where the row just inserted is removed.
                    throw new IllegalStateException("Picture not written");
                }
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Saving the picture failed: " + e.getMessage());
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
            return false;
        }
    }
}
