package com.melvitro.whatsfreeappnew;

import android.app.Activity;
import android.content.Intent;

/**
 * Wallpaper choices of this build: the chooser is not preferred and there is no fallback screen,
 * so a photo that no chooser takes goes straight to WallpaperManager.
 */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    public static boolean prefersChooser() {
        return false;
    }

    public static boolean hasFallback() {
        return false;
    }

    /** Opens the system's wallpaper picker. */
    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
