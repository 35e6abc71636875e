package rosas.deamor.romanticas;

import android.app.Activity;

/**
 * How a screen sets a wallpaper where the usual "set as" chooser can't be used.
 */
public final class WallpaperHelper {
  private WallpaperHelper() {
  }

  /**
   * Whether old devices (below API level 9) go through the chooser too; they write the wallpaper
   * directly.
   */
  public static boolean forceChooser() {
    // Always false here, so old devices keep writing the wallpaper directly.
    return false;
  }

  /**
   * Whether this helper has a fallback of its own when no app takes the chooser; it has none, so
   * callers set the wallpaper themselves.
   */
  public static boolean canHandleFallback() {
    // Always false; handleFallback does nothing.
    return false;
  }

  /**
   * The helper's own fallback; there is none (see canHandleFallback).
   */
  public static void handleFallback(Activity activity) {
  }
}
