/*
 * Shows one photo of the Photo Index full screen. The index_position extra picks a file name from
 * the Gallery212403_photo_files array. The resulting path is both the view's tag and the
 * ImageCache key, and the photo is set at once from the cache or later by the load the cache
 * starts.
 */
package com.melvitro.whatsfreeappnew;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/** Shows the photo at the extra index_position of the Photo Index. */
public class Gallery212403_Content extends AndromoActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives -1, which the range check below turns away, as it does any
        // position at or past the array's length.
        int position = getIntent().getIntExtra("index_position", -1);
        String[] photoFiles = getResources().getStringArray(R.array.Gallery212403_photo_files);
        // The Photo Index can pass -1 during an adapter update; such a position shows no photo.
        if (position < 0 || position >= photoFiles.length) {
            return;
        }
        String path = "Gallery212403/gallery_1018127_666270_212403/" + photoFiles[position];
        ImageView photo = findViewById(R.id.photo);
        // The tag is set before the lookup, because the load task only sets its drawable on a view
        // whose tag equals its path.
        photo.setTag(path);
        BitmapDrawable drawable = ImageCache.getInstance(this)
                .getBitmap(path, new ImageLoadTask(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
    }

    @Override
    protected void setupLayout() {
        setContentView(R.layout.photo_content);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.Gallery212403_activity_title);
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected boolean shouldShowAds() {
        return false;
    }

    @Override
    protected String getSectionName() {
        return "Photo Index";
    }
}
