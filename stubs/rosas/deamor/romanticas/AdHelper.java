// Stand-in for the ad service, which is not rebuilt here: it loads no ad and leaves the ad area
// empty, so that the screens run without one.
package rosas.deamor.romanticas;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdHelper {
  private AdHelper() {
  }

  public static void loadAd(Activity activity, LinearLayout adLayout) {
  }
}
