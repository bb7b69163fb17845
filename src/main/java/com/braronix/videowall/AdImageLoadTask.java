/*
 * AsyncTask that shows the logo on the UI thread before it starts, decodes the image file within
 * the given bounds off the UI thread through ThumbnailImageLoadTask.decodeScaled, and puts the
 * bitmap in the view once it is done.
 */
package com.braronix.videowall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

// Shows an image ad in the overlay: the logo until the image is loaded
final class AdImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
    private final ImageView adImage;
    private final Drawable logo;
    private final Context context;
    private final String filePath;
    /**
     * Bounds that are passed unchanged to decodeScaled.
     */
    private final int maxWidth;
    private final int maxHeight;

    AdImageLoadTask(ImageView adImage, Drawable logo, Context context, String filePath, int maxWidth, int maxHeight) {
        this.adImage = adImage;
        this.logo = logo;
        this.context = context;
        this.filePath = filePath;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onPreExecute() {
        adImage.setImageDrawable(logo);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return ThumbnailImageLoadTask.decodeScaled(filePath, maxWidth, maxHeight);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A null result leaves the logo showing.
        if (bitmap != null) {
            adImage.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
        }
    }
}
