/*
 * Decodes an image file into a bitmap of an exact size, throwing rather than returning null.
 */
package common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class ImageLoader {
    // The image file at path, scaled to width x height
    public static Bitmap loadScaledBitmap(String path, int width, int height) throws IOException {
        Bitmap bitmap;
        try (InputStream in = new FileInputStream(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        // decodeStream returns null for data it cannot decode, and that becomes a
        // FileNotFoundException naming the path.
        if (bitmap == null) {
            throw new FileNotFoundException("not an image: " + path);
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
