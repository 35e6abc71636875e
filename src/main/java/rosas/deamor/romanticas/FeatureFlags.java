package rosas.deamor.romanticas;

/**
 * Features this build turns on or off.
 */
public final class FeatureFlags {
  private FeatureFlags() {
  }

  /**
   * Always false here, so wallpaper is never disabled.
   */
  public static boolean isWallpaperDisabled() {
    return false;
  }
}
