/*
 * Host patch, tests only: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class
 * in its method signatures, and Android 15's android-all lacks it, so WallpaperManager could not
 * load under Robolectric. The empty class lets it load; no Android 15 code path uses it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
