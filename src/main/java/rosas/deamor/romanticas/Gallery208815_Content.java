/*
 * Builds a full-screen ImageView when the screen is created. It fills the view with the gallery
 * photo whose file name sits at the intent's position in the photo-file array, decoded from the
 * app's assets.
 */
package rosas.deamor.romanticas;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows one photo of the gallery, the one at the extra "index_position", filling the screen.
 */
public class Gallery208815_Content extends Activity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without the extra, the first photo (position 0) is shown.
    final int index = getIntent().getIntExtra("index_position", 0);
    final String[] photoFiles = getResources().getStringArray(R.array.Gallery208815_photo_files);
    final ImageView photoView = new ImageView(this);
    photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    // The asset path joins the gallery folder and the chosen file name, for example
    // Gallery208815/gallery_853284_763754_208815/photo3.jpg.
    try (InputStream in = getAssets().open(
        "Gallery208815" + "/" + "gallery_853284_763754_208815" + "/" + photoFiles[index])) {
      photoView.setImageBitmap(BitmapFactory.decodeStream(in));
    } catch (IOException e) {
      // If the asset can't be opened, the error is printed and the view stays empty.
      e.printStackTrace();
    }
    setContentView(photoView);
  }
}
