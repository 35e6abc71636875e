/*
 * Drives the gallery under Robolectric from the launcher activity and checks it end to end:
 * thumbnails, the photo screen a tap opens, the long-press menu's wallpaper and share items, and
 * the storage-permission flow. Helpers reach into the shown grid, open a tile's context menu,
 * answer the permission request and read assets for comparison. Every test starts from a fresh
 * StartApp.launch, whose thumbnail tasks only run when finishBackgroundWork is called.
 */
package rosas.deamor.romanticas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
  /**
   * The asset folder of the gallery's photos, the same path the photo screen builds from its
   * parts; the trailing slash lets a file name be appended directly.
   */
  private static final String FOLDER = "Gallery208815/gallery_853284_763754_208815/";
  /**
   * Positions of the items in a tile's context menu: 0 sets the wallpaper, 1 shares.
   */
  private static final int WALLPAPER = 0;
  private static final int SHARE = 1;

  private static byte[] read(InputStream in) throws IOException {
    try (InputStream stream = in) {
      return stream.readAllBytes();
    }
  }

  private static byte[] asset(Activity activity, String name) throws IOException {
    return read(activity.getAssets().open(FOLDER + name));
  }

  private static Bitmap assetPicture(Activity activity, String name) throws IOException {
    byte[] photo = asset(activity, name);
    // Pictures are compared decoded rather than as bytes, because the app's views hold decoded
    // bitmaps.
    return BitmapFactory.decodeByteArray(photo, 0, photo.length);
  }

  /** Long-presses a tile and picks an item of the context menu it opens. */
  private static void pickFromContextMenu(Activity activity, int tile, int item) {
    StartApp.grid(activity).getChildAt(tile).performLongClick();
    // Idling lets the long click's menu dialog appear before an item is chosen; the second idle
    // runs what that choice posted.
    shadowOf(Looper.getMainLooper()).idle();
    shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void grantStorage(Activity activity) {
    shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
  }

  private static File picturesFolder() {
    return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
        "Rosas de Amor con Frases");
  }

  /** The intent that the "set as" chooser that was started last offers. */
  private static Intent startedSetAs(Activity activity) {
    // Each call takes the next recorded start off the queue, so a later call sees the following
    // start, or null if there is none.
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
    return setAs;
  }

  @Test
  public void galleryShowsEveryListedPhotoWithItsPicture() throws Exception {
    Activity activity = StartApp.launch();
    // Runs the queued thumbnail tasks and delivers their results; before this, no tile has a
    // picture.
    StartApp.finishBackgroundWork();

    // Tiles show the index-file array, while the photo screen uses the photo-file array, so each
    // tile is compared with its own index file.
    String[] photos = activity.getResources().getStringArray(R.array.Gallery208815_photo_index_files);
    assertEquals(photos.length, StartApp.grid(activity).getChildCount());
    assertEquals(photos.length, StartApp.tilesWithPicture(activity));
    for (int i = 0; i < photos.length; i++) {
      ImageView thumbnail = StartApp.grid(activity).getChildAt(i).findViewById(R.id.thumbnail);
      Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
      assertTrue(shown.sameAs(assetPicture(activity, photos[i])));
    }
    assertEquals(activity.getString(R.string.Gallery208815_activity_title),
        activity.getActionBar().getTitle());
  }

  @Test
  public void thumbnailLoadSkipsViewThatWaitsForAnotherPhoto() throws Exception {
    Activity activity = StartApp.launch();
    ImageView view = new ImageView(activity);
    // The tag names photo2 while the task loads photo1, so the finished task caches its result but
    // leaves this view without a drawable.
    view.setTag(FOLDER + "photo2.jpg");
    new ThumbnailLoadTask(view, FOLDER + "photo1.jpg").execute();
    StartApp.finishBackgroundWork();
    assertNull(view.getDrawable());
  }

  @Test
  public void tapOnTileOpensThatPhoto() throws Exception {
    Activity gallery = StartApp.launch();
    // The third tile (position 2) is clicked; the started intent must name the photo screen and
    // carry position 2.
    StartApp.grid(gallery).getChildAt(2).performClick();

    Intent started = shadowOf(gallery).getNextStartedActivity();
    assertEquals(Gallery208815_Content.class.getName(), started.getComponent().getClassName());
    assertEquals(2, started.getIntExtra("index_position", -1));

    Activity detail = Robolectric.buildActivity(Gallery208815_Content.class, started).setup().get();
    // setContentView put the ImageView straight into the content frame, so it is that frame's
    // first child.
    ImageView photoView = (ImageView) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
    String name = detail.getResources().getStringArray(R.array.Gallery208815_photo_files)[2];
    assertTrue(((BitmapDrawable) photoView.getDrawable()).getBitmap().sameAs(assetPicture(detail, name)));
  }

  @Test
  public void wallpaperWithPermissionCopiesPhotoAndStartsSetAs() throws Exception {
    Activity activity = StartApp.launch();
    grantStorage(activity);

    // Tile 1 shows photo2.jpg, so that photo's bytes must be copied into the public pictures
    // folder.
    pickFromContextMenu(activity, 1, WALLPAPER);
    File copy = new File(picturesFolder(), "wallpaper.jpg");
    assertArrayEquals(asset(activity, "photo2.jpg"), Files.readAllBytes(copy.toPath()));
    Intent setAs = startedSetAs(activity);
    Uri row = setAs.getData();
    // The set-as data is a MediaStore row: dropping its last segment, the row id, leaves the
    // external images URI, and the inserted row's DATA column holds the copy's path.
    assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(),
        row.toString().substring(0, row.toString().lastIndexOf('/')));
    assertEquals(copy.getAbsolutePath(), shadowOf(activity.getContentResolver())
        .getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.DATA));

    // A second wallpaper, from tile 3 (photo4.jpg), is saved as wallpaper1.jpg while wallpaper.jpg
    // is already there.
    pickFromContextMenu(activity, 3, WALLPAPER);
    assertArrayEquals(asset(activity, "photo4.jpg"),
        Files.readAllBytes(new File(picturesFolder(), "wallpaper1.jpg").toPath()));
    assertNotNull(startedSetAs(activity));
  }

  /** Checks that the storage permission was asked for with code 2, and answers as the system would. */
  private static void answerStorageRequest(Activity activity, int result) {
    String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    Intent request = shadowOf(activity).getNextStartedActivity();
    assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
    // The request code 2 and the single WRITE_EXTERNAL_STORAGE permission must match what the app
    // asked for.
    assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    assertArrayEquals(storage, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    // Granting before the result is delivered makes later permission checks agree with the answer.
    if (result == PackageManager.PERMISSION_GRANTED) {
      grantStorage(activity);
    }
    // The result intent carries the names and grant results as the system's permission screen
    // returns them, which the activity hands to its permission-result callback.
    shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, storage)
        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {result}));
  }

  @Test
  public void wallpaperAsksForPermissionAndGoesOnOnlyWhenGranted() throws Exception {
    Activity activity = StartApp.launch();

    // Without a rationale to show, the permission is asked for at once; denied, nothing happens.
    pickFromContextMenu(activity, 0, WALLPAPER);
    answerStorageRequest(activity, PackageManager.PERMISSION_DENIED);
    // Denied, no chooser is started and no copy is written.
    assertNull(shadowOf(activity).getNextStartedActivity());
    assertFalse(new File(picturesFolder(), "wallpaper.jpg").exists());

    // With a rationale, the dialog's positive button asks; granted, the pressed tile's photo is
    // copied for the wallpaper.
    shadowOf(activity.getPackageManager())
        .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
    // Tile 2 shows photo3.jpg; with a rationale due, the app first shows a dialog with the
    // save-permission message and starts nothing yet.
    pickFromContextMenu(activity, 2, WALLPAPER);
    AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(activity.getString(R.string.file_save_permission_request),
        shadowOf(rationale).getMessage());
    assertNull(shadowOf(activity).getNextStartedActivity());
    // The positive button starts the permission request; idling runs it.
    rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    answerStorageRequest(activity, PackageManager.PERMISSION_GRANTED);
    // wallpaper.jpg is free, because the denied attempt wrote nothing.
    assertArrayEquals(asset(activity, "photo3.jpg"),
        Files.readAllBytes(new File(picturesFolder(), "wallpaper.jpg").toPath()));
    assertNotNull(startedSetAs(activity));
  }

  @Test
  public void wallpaperWithoutSetAsAppIsSetDirectly() throws Exception {
    Activity activity = StartApp.launch();
    grantStorage(activity);
    // Starting an activity that nothing installed resolves now fails, so the set-as chooser can't
    // start.
    shadowOf(activity.getApplication()).checkActivities(true);

    pickFromContextMenu(activity, 0, WALLPAPER);
    // The system wallpaper must then be photo1.jpg, the picture of tile 0, with no toast yet.
    Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    assertTrue(wallpaper.sameAs(assetPicture(activity, "photo1.jpg")));
    assertNull(ShadowToast.getLatestToast());

    // The success toast appears only once the wallpaper-changed broadcast arrives and the looper
    // runs its receiver.
    activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void shareOffersPhotoThatProviderServes() throws Exception {
    Activity activity = StartApp.launch();

    pickFromContextMenu(activity, 1, SHARE);
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
    // The shared URI is the provider's authority followed by the asset path, which the provider
    // maps back to the asset.
    assertEquals("content://rosas.deamor.romanticas.provider.FileAssetProvider/" + FOLDER + "photo2.jpg",
        stream.toString());
    // Reading the URI through the content resolver must yield the asset's bytes, and the type
    // follows from the .jpg extension.
    assertArrayEquals(asset(activity, "photo2.jpg"),
        read(activity.getContentResolver().openInputStream(stream)));
    assertEquals("image/jpeg", activity.getContentResolver().getType(stream));
  }
}
