/*
 * Starts a screen by handing the intent straight to the given activity's own startActivity.
 */
package rosas.deamor.romanticas;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class ActivityLauncher {
  private ActivityLauncher() {
  }

  public static void startActivity(Activity activity, Intent intent) {
    activity.startActivity(intent);
  }
}
