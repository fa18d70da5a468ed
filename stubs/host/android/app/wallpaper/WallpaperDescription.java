// Stand-in for a class of Android 16 that the host's (Robolectric 4.18.1) wallpaper shadow names in its
// signatures; android-all 15 lacks it, so without it WallpaperManager can't load under the host.
// Nothing calls it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
