/*
 * Decodes one thumbnail file off the main thread and hands it to the wall as a drawable.
 * doInBackground calls decodeScaled, which reads only the image size first, picks a power-of-two
 * sample size, decodes, and then scales the bitmap to fit the slot. A file that cannot be decoded
 * is replaced by a blank placeholder kept in a static field of ThumbnailLoader. onPostExecute
 * passes the result to the callback on the main thread.
 */
package com.braronix.videowall;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

// Decodes the current thumbnail scaled to the slot and hands it to the wall
final class ThumbnailImageLoadTask extends AsyncTask<String, Void, Drawable> {
    /**
     * Used only for its context, to build the drawable against the app's resources.
     */
    private final ThumbnailLoader loader;
    private final int maxWidth;
    private final int maxHeight;
    private final ThumbnailCallback callback;

    ThumbnailImageLoadTask(ThumbnailLoader loader, int maxWidth, int maxHeight, ThumbnailCallback callback) {
        this.loader = loader;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.callback = callback;
    }

    // The image at path, scaled down to fit maxWidth x maxHeight; null when it cannot be read
    static Bitmap decodeScaled(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        // No positive size from the bounds pass means the file could not be read as an image, so
        // nothing is decoded.
        if ((options.outWidth <= 0) || (options.outHeight <= 0)) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while the next halving still covers both bounds. For example,
        // 4000x3000 into 500x400 stops at 4, because 3000/8 = 375 is below 400. A zero or negative
        // bound skips the loop.
        while ((maxWidth > 0) && (maxHeight > 0) && (options.outWidth / (options.inSampleSize * 2) >= maxWidth) && (options.outHeight / (options.inSampleSize * 2) >= maxHeight)) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(path, options);
        if (bitmap == null) {
            return null;
        }
        // Never scales up. Continuing the example, the 1000x750 decode gets scale min(0.5, 0.533)
        // = 0.5 and becomes 500x375. A zero or negative bound makes the scale zero or less, so
        // Math.max gives a 1x1 bitmap.
        float scale = Math.min(1.0F, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)), Math.max(1, (int) (bitmap.getHeight() * scale)), true);
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected Drawable doInBackground(String... paths) {
        Bitmap bitmap = decodeScaled(paths[0], maxWidth, maxHeight);
        if (bitmap == null) { // An unreadable thumbnail still takes its slot
            // The placeholder is made once, sized by the first task that needs it, and later tasks
            // reuse it whatever their own bounds.
            if (ThumbnailLoader.placeholderBitmap == null) {
                ThumbnailLoader.placeholderBitmap = Bitmap.createBitmap(Math.max(1, maxWidth), Math.max(1, maxHeight), Bitmap.Config.ARGB_8888);
            }
            bitmap = ThumbnailLoader.placeholderBitmap;
        }
        return new BitmapDrawable(loader.context.getResources(), bitmap);
    }

    @Override
    protected void onPostExecute(Drawable image) {
        callback.showWallImage(image);
    }
}
