/*
 * Draws a square ARGB bitmap, 64 dp wide at the context's density, or 1 without a context. The
 * tile is filled with one of six colours chosen from the hash of the full name, with the
 * upper-cased initials of the first and last name centred on it in white.
 */
package net.caldetra.mea.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

/**
 * Placeholder pictures for persons: the initials on a colour that the name picks.
 */
public class LetterTileProvider {
    private static final int[] COLORS = {0xFF1565C0, 0xFF2E7D32, 0xFFC62828, 0xFF6A1B9A, 0xFFEF6C00, 0xFF00838F};
    private static final int SIZE_DP = 64;

    private final int mSize;

    public LetterTileProvider(Context context) {
        float density = context != null ? context.getResources().getDisplayMetrics().density : 1f;
        mSize = (int) (SIZE_DP * density);
    }

    public Bitmap getLetterTile(String firstname, String lastname) {
        String initials = initial(firstname) + initial(lastname);
        Bitmap tile = Bitmap.createBitmap(mSize, mSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tile);
        // String.valueOf and concatenation turn null names into the text "null", so a missing name
        // still hashes to a fixed colour. The index is the absolute hash modulo the number of
        // colours.
        canvas.drawColor(COLORS[Math.abs((String.valueOf(firstname) + lastname).hashCode()) % COLORS.length]);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        paint.setTextSize(mSize / 2.5f);
        Rect bounds = new Rect();
        paint.getTextBounds(initials, 0, initials.length(), bounds);
        // The x offset centres the measured text width, and a baseline at half the tile size plus
        // half the text height puts the glyph bounds in the vertical middle.
        canvas.drawText(initials, (mSize - paint.measureText(initials)) / 2, (mSize + bounds.height()) / 2f, paint);
        return tile;
    }

    private static String initial(String name) {
        return name == null || name.trim().isEmpty() ? "" : name.trim().substring(0, 1).toUpperCase();
    }
}
