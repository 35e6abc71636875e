package rosas.deamor.romanticas;

import android.content.Context;

/**
 * The app's settings.
 */
public final class PreferenceHelper {
  private PreferenceHelper() {
  }

  /**
   * The theme the app's screens use: the one the manifest gives the application.
   */
  public static int getThemeId(Context context) {
    // The manifest's application theme, or 0 when it sets none.
    return context.getApplicationInfo().theme;
  }
}
