package rosas.deamor.romanticas;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;

/**
 * Base activity of the app's screens: it sets up the content view and the action bar, and declares
 * the hooks each screen answers.
 */
public abstract class AndromoActivity extends Activity {

  /**
   * Tells whether any of an activity's parent screens can be reached.
   */
  public static class ParentChecker {
    /**
     * Reachable as soon as one parent class loads; an empty array gives false. The theme type is
     * not read.
     */
    public boolean isReachable(AndromoActivity activity, String themeType) {
      for (String className : activity.getParentClassNamesArray()) {
        try {
          Class.forName(className);
          return true;
        } catch (ClassNotFoundException ex) {
          // Not part of this build; try the next parent.
        }
      }
      return false;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The screen's own setContentView runs inside the base create, before the subclass's onCreate
    // code after super.
    setContentView();
  }

  /**
   * Sets the screen's title on the action bar.
   */
  protected void setToolbarTitle(int titleId) {
    final ActionBar actionBar = getActionBar();
    if (actionBar != null) {
      actionBar.setTitle(titleId);
    }
  }

  /**
   * Called when the ads are to be loaded again after the screen has started.
   */
  public void onDelayedAdLoad() {
  }

  protected abstract void setContentView();

  protected abstract String getActivityTitleForAnalytics();

  protected abstract String getActivityTypeForAnalytics();

  protected abstract boolean getHandleCustomWindowColor();

  /**
   * Class names as Class.forName takes them, tried in order by ParentChecker.
   */
  public abstract String[] getParentClassNamesArray();

  protected abstract boolean isDetailActivity();

  protected abstract boolean isParentReachable();

  protected abstract boolean isToolbarEnabled();
}
