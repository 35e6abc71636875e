// Stand-in for the host: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class,
// which the SDK 35 runtime lacks. An empty class of that name lets WallpaperManager run.
package android.app.wallpaper;

/**
 * Empty, unlike the SDK class, which has members.
 */
public class WallpaperDescription {
}
