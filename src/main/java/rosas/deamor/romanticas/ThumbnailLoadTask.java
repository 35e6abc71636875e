package rosas.deamor.romanticas;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads an asset's picture off the main thread, caches it and shows it in the view, unless the
 * view has meanwhile been given another asset (its tag names the asset it waits for).
 */
public class ThumbnailLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
  private final ImageView imageView;
  private final String path;

  public ThumbnailLoadTask(ImageView imageView, String path) {
    this.imageView = imageView;
    this.path = path;
  }

  @Override
  protected BitmapDrawable doInBackground(Void... params) {
    final Resources resources = imageView.getResources();
    try (InputStream in = resources.getAssets().open(path)) {
      final Bitmap bitmap = BitmapFactory.decodeStream(in);
      // An unreadable or undecodable asset gives null, so nothing is cached and the view keeps
      // what it showed.
      return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }

  @Override
  protected void onPostExecute(BitmapDrawable drawable) {
    if (drawable == null) {
      return;
    }
    // Cached even when the view has moved on, so the next request for this path finds it.
    ImageCache.getInstance(imageView.getContext()).put(path, drawable);
    // Callers must tag the view with the path before starting; a recycled view tagged with another
    // path keeps its newer picture.
    if (path.equals(imageView.getTag())) {
      imageView.setImageDrawable(drawable);
    }
  }
}
