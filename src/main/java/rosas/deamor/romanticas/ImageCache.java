package rosas.deamor.romanticas;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the thumbnails already loaded, by asset path, for the whole app.
 */
public final class ImageCache {
  private static ImageCache instance;

  /** Only read and written on the main thread. */
  private final Map<String, BitmapDrawable> drawables = new HashMap<String, BitmapDrawable>();

  private ImageCache() {
  }

  /**
   * The context is not read. One cache lives for the process, and nothing shown removes entries.
   */
  public static synchronized ImageCache getInstance(Context context) {
    if (instance == null) {
      instance = new ImageCache();
    }
    return instance;
  }

  /**
   * Returns the cached drawable of the asset, or starts the task that loads it and returns null.
   */
  public BitmapDrawable loadDrawable(String path, ThumbnailLoadTask task) {
    // Each miss starts the given task, so two requests before the first load finishes load the
    // asset twice.
    final BitmapDrawable drawable = drawables.get(path);
    if (drawable == null) {
      task.execute();
    }
    return drawable;
  }

  void put(String path, BitmapDrawable drawable) {
    drawables.put(path, drawable);
  }
}
