package rosas.deamor.romanticas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app under Robolectric as Android would, writes a PNG of its screen to
 * target/gallery.png and prints what it shows. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
  /**
   * Replaced by each launch; tasks stay queued until finishBackgroundWork runs them.
   */
  private static PausedExecutorService backgroundTasks;

  /** Creates and resumes the launcher activity that the package manager finds in the manifest. */
  static Activity launch() throws ClassNotFoundException {
    backgroundTasks = new PausedExecutorService();
    // Must come before the activity is built, or its AsyncTasks would run on the default executor
    // and tests couldn't choose when thumbnails load.
    ShadowPausedAsyncTask.overrideExecutor(backgroundTasks);
    Application app = RuntimeEnvironment.getApplication();
    // Null when the manifest declares no launcher activity, and the next line then throws.
    Intent launchIntent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Class<? extends Activity> launcher =
        Class.forName(launchIntent.getComponent().getClassName()).asSubclass(Activity.class);
    // setup drives create, start, post-create, resume and visible, as a real launch does.
    return Robolectric.buildActivity(launcher, launchIntent).setup().get();
  }

  /** Lets the background work started so far finish, then hands its results to the main thread. */
  static void finishBackgroundWork() {
    backgroundTasks.runAll();
    // Task results are posted to the main looper; onPostExecute runs only once it is idled.
    shadowOf(Looper.getMainLooper()).idle();
  }

  static RecyclerView grid(Activity activity) {
    return activity.findViewById(R.id.recycler);
  }

  /** The number of the grid's tiles whose thumbnail shows a picture. */
  static int tilesWithPicture(Activity activity) {
    RecyclerView grid = grid(activity);
    int shown = 0;
    for (int i = 0; i < grid.getChildCount(); i++) {
      ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
      if (thumbnail.getDrawable() != null) {
        shown++;
      }
    }
    return shown;
  }

  @Test
  public void start() throws Exception {
    Activity activity = launch();
    finishBackgroundWork();
    View screen = activity.getWindow().getDecorView();
    // Sized to the laid-out window; a zero width or height makes createBitmap throw.
    Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(picture));
    // Relative to the working directory; the target folder must already exist or opening fails.
    File png = new File("target/gallery.png");
    try (OutputStream out = new FileOutputStream(png)) {
      // PNG is lossless, so the quality argument has no effect.
      picture.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Title: " + activity.getActionBar().getTitle());
    System.out.println("Tiles showing a picture: " + tilesWithPicture(activity));
    System.out.println("Screen: " + png.getAbsolutePath());
  }
}
