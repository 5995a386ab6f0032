/*
 * Decodes one asset image on a background thread, then on the main thread adds it to ImageCache
 * and shows it if the view still wants it. ImageCache.getBitmap starts it on a cache miss.
 */
package com.melvitro.whatsfreeappnew;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads one asset off the main thread, caches it, and sets it on the view only if the view's tag
 * still names that path.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView view;
    private final String path;

    public ImageLoadTask(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        Resources resources = view.getResources();
        try (InputStream in = resources.getAssets().open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // An asset that does not decode gives a null bitmap, and a missing one throws
            // IOException; both end as null, so nothing is cached or shown.
            return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable == null) {
            return;
        }
        // Caching comes before the tag check, so a load whose view has moved on to another path
        // still fills the cache for later lookups.
        ImageCache.getInstance(view.getContext()).put(path, drawable);
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
