/*
 * Shows the app's bundled photo assets as a grid of thumbnails and lets the user open a photo,
 * share it, or set it as wallpaper. onCreate sizes square tiles from the display and builds a
 * PhotoAdapter, which loads each thumbnail through ImageCache. A tap goes through
 * PhotoViewHolder.onClick to onItemClick, which starts the detail activity. A long press builds a
 * context menu whose item id is the adapter position and whose group id picks the action. The
 * wallpaper action may wait for a storage permission via pendingPosition, then copies the asset to
 * public Pictures and offers a "set as" chooser, while wallpaperPending and WallpaperSetReceiver
 * decide when to show a success toast.
 */
package rosas.deamor.romanticas;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Main photo index
 */
public class Gallery208815 extends AndromoActivity implements OnItemClickListener {
  /**
   * Both feature flags are static so the static nested PhotoViewHolder can read them when it
   * builds its context menu. canShare is fixed at true here, while canSetWallpaper is read once
   * from FeatureFlags when the class loads.
   */
  private static boolean canShare = true;
  private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
  private static boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();

  /**
   * Set to 2 just before a permission request so onRequestPermissionsResult can recognise the
   * reply in its case 2.
   */
  int pendingRequestCode;
  /**
   * Adapter position of the photo whose wallpaper action is waiting for the storage permission; it
   * carries the position across the asynchronous permission round trip.
   */
  private int pendingPosition;
  PhotoAdapter adapter;
  int themeId = -1;

  private int selectedIndex = -1;
  /**
   * True between starting a direct WallpaperManager.setStream call and the next wallpaper-changed
   * broadcast, so WallpaperSetReceiver shows the success toast only for changes this screen made.
   */
  private boolean wallpaperPending = false;
  private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
  /**
   * Both are computed in onCreate from the display size; thumbnailSize is the side of each square
   * tile in pixels.
   */
  private int thumbnailSize = 0;
  private int columnCount = 0;
  /**
   * Only mode 1 adds the grid spacing decoration; any value other than 1 gives a single-column
   * list.
   */
  private int layoutMode = 1; // 0 = Single column, 1 = Multicolumn.

  /**
   * RecyclerView instance that displays the photo album.
   */
  protected RecyclerView recyclerView;

  /**
   * LayoutManager instance that connects the RecyclerView
   * to the data.
   */
  protected RecyclerView.LayoutManager layoutManager;

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * Copies an asset to the public Pictures folder and returns the URI of the copy.
   * @param  index A uri index, as listed in array.xml
   * @param  isWallpaper Indicates whether this file is a wallpaper or an image
   * @return The URI of an image, or null when the copy fails.
   */
  private Uri copyAssetToPictures(int index, boolean isWallpaper) {
    final AssetFileDescriptor sourceAssetDescriptor;
    // photoPath yields the empty literal when the array entry is blank, and that case ends the
    // copy with null.
    final String filePath = photoPath(index);
    if (filePath == "") {
      return null;
    }
    Uri destFileInExtStorage = null;
    Uri assetUri = Uri.parse(filePath);
    if (assetUri == null) {
      return null;
    }
    final String assetName = assetUri.getLastPathSegment();
    // The extension runs from the last dot to the end, so an asset named rose.jpg gives ".jpg".
    String extension = assetName.substring(assetName.lastIndexOf("."));
    final String baseName;
    // Wallpaper copies always share the base name "wallpaper" with the asset's own extension, so
    // repeated copies become wallpaper.jpg, wallpaper1.jpg and so on through uniqueFileUri. Other
    // copies keep the whole asset name as their base.
    if (isWallpaper) {
        if (assetName == null || "".equals(assetName)) {
            // Give some name.
            baseName = "wallpaper";
            extension = ".jpg";
        } else {
            baseName = "wallpaper";
            extension = assetName.substring(assetName.lastIndexOf("."));
        }
    } else {
        if (assetName == null || "".equals(assetName)) {
            // Give some name.
            baseName = "image";
            extension = ".jpg";
        } else {
            baseName = assetName;
        }
    }
    final File destFileDir;
    // From API 8 the public Pictures directory comes from the platform; older builds build the
    // same location by hand under the external storage root.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
        destFileDir = new File(
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), File.separator + "Rosas de Amor con Frases");
    } else {
        destFileDir = new File(Environment.getExternalStorageDirectory()
            + File.separator + "Pictures"
            + File.separator + "Rosas de Amor con Frases");
    }
    // mkdirs creates every missing parent folder; its result is not checked, so a failure shows up
    // later as an IOException during the copy.
    if (destFileDir.exists() == false) {
        destFileDir.mkdirs();
    }
    final File file;
    String destDirPath = destFileDir.getAbsolutePath();
    String destUriString = null;
    if (destDirPath != null) {
        destUriString = uniqueFileUri(destDirPath, baseName, extension);
    }
    if (destUriString != null) {
        destFileInExtStorage = Uri.parse(destUriString);
        if (destFileInExtStorage != null) {
            file = new File(destFileInExtStorage.getPath());
        } else {
            file = null;
        }
    } else {
        file = null;
    }
    // After a successful copy, a media-scanner broadcast is sent for the new file so it can appear
    // in the MediaStore. setAsWallpaper later looks the file up there by its path.
    if (file != null) {
        AssetManager assetManager = getResources().getAssets();
        try {
            // Path to an asset.
            sourceAssetDescriptor = assetManager.openFd(filePath);
            // Copy to external storage and notify the media scanner.
            copyStream(sourceAssetDescriptor, file);
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destFileInExtStorage);
            sendBroadcast(mediaScanIntent);
            return destFileInExtStorage;
        } catch (IOException e) {
            e.printStackTrace();
            // A failed copy is not offered: the partial file is removed and null is returned.
            file.delete();
            return null;
        }
    }
    return destFileInExtStorage;
  }

    private static String uniqueFileUri(String dirPath, String baseName, String extension) {
        File file;
        int n = 0;
        String fileName = baseName + extension;
        file = new File(dirPath, fileName);
        while (file.exists()) {
            n++;
            fileName = baseName + n + extension;
            file = new File(dirPath, fileName);
        }
        return "file://" + dirPath + File.separator + fileName;
    }

    /**
     * Copies the content of an asset into a file.
     */
    private static void copyStream(AssetFileDescriptor assetDescriptor, File destination)
      throws IOException {
      InputStream in = null;
      OutputStream out = null;
      try {
        // Copies in 8 KB chunks until read returns -1; only the bytes actually read on each pass
        // are written.
        byte[] buffer = new byte[8192];

        in = new BufferedInputStream(assetDescriptor.createInputStream());
        out = new BufferedOutputStream(new FileOutputStream(destination));


        int readLength;
        while ((readLength = in.read(buffer)) != -1) {
          out.write(buffer, 0, readLength);
        }
      } catch (IOException e) {
        e.printStackTrace();
        // Rethrowing hands the failure back to copyAssetToPictures, which deletes the partial file
        // and returns null.
        throw e;
      } finally {
        // The finally block closes both streams whether the copy succeeded or not; closing the
        // buffered output stream also flushes its last chunk to disk.
        try {
          if (in != null) {
            in.close();
          }
          if (out != null) {
            out.close();
          }
        } catch (IOException e) {
          e.printStackTrace();
          throw e;
        }
      }
  }

    /**
     * Maps an adapter position to an asset path by prefixing the entry from the
     * Gallery208815_photo_files array with the gallery's asset folder. A blank entry gives "". A
     * position outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String photoPath(int index) {
        String[] uris = getResources().getStringArray(R.array.Gallery208815_photo_files);
        String filePath = "";
        if (uris[index] != "")
          filePath = "Gallery208815" + "/" + "gallery_853284_763754_208815" + "/" + uris[index];
        return filePath;
    }

    private void setAsWallpaper(int index) {
        if (!canSetWallpaper) {
            return;  // Should not have been called in the first place.
        }
        // Below API 9, unless WallpaperHelper forces the chooser, the asset stream goes straight
        // to WallpaperManager, with no file copy and no chooser.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.forceChooser()) {
            // Old method
            final AssetManager assetManager;
            final InputStream assetStream;
            final String assetPath;

            assetPath = photoPath(index);
            if (assetPath == "")
              return;

            try {
              // The flag is raised before setStream so the wallpaper-changed broadcast that
              // setStream causes finds it set. It is cleared on failure so that a later, unrelated
              // change does not show the toast.
              wallpaperPending = true;
              assetManager = getResources().getAssets();
              // Path to an asset.
              assetStream = assetManager.open(assetPath);
              try {
                WallpaperManager.getInstance(this).setStream(assetStream);
              } finally {
                // The stream is closed in finally, even when setStream throws.
                assetStream.close();
              }
              getActivityTitleForAnalytics();
          } catch (IOException e) {
              wallpaperPending = false;
              Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
          return;
        }

        if (!canSetWallpaper) {
            return;  // Should not have been called in the first place.
        }

        // Path to an asset or url:
        final String filePath = photoPath(index);
        if (filePath == "")
          return;

        // Extract the file from the APK, then copy the file to external storage & update gallery.
        Uri destFileInExtStorage = copyAssetToPictures(index, canSetWallpaper);
        Uri contentUri;

        // copyAssetToPictures returns null when the copy fails.
        if (destFileInExtStorage == null) {
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
        }
        File destFile = new File(destFileInExtStorage.getPath());
        String destFileStr = destFile.getAbsolutePath();

        // Look up the copied file in the media store.
        Cursor cursorGallery = getContentResolver().query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String[] {MediaStore.Images.Media._ID},
            MediaStore.Images.Media.DATA + "=? ",
            new String[] {destFileStr}, null);

        // The scan requested during the copy runs asynchronously, so the row may not exist yet. In
        // that case, if the file exists, a row holding only its path is inserted directly; if
        // neither applies, no chooser is shown.
        if (cursorGallery != null && cursorGallery.moveToFirst()) {
            int id = cursorGallery.getInt(cursorGallery.getColumnIndex(MediaStore.MediaColumns._ID));
            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (destFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, destFileStr);
            contentUri = getContentResolver().insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            contentUri = null;
        }

        if (contentUri != null) {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(contentUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION );
            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            getActivityTitleForAnalytics();
            try {
                // If no activity can handle the chooser, WallpaperHelper's fallback is used when
                // it reports that it can. Otherwise the code falls back to the direct setStream
                // route, reading the original asset path rather than the copy.
                startActivity(chooser);
            } catch (ActivityNotFoundException ex) {
                // Fallback
                if (WallpaperHelper.canHandleFallback()) {
                    WallpaperHelper.handleFallback(this);
                    return;
                }
                // Old method:
                try {
                    final AssetManager assetManager;
                    final InputStream assetStream;
                    if (filePath == "")
                      return;
                    try {
                        wallpaperPending = true;
                        assetManager = getResources().getAssets();
                        // Path to an asset.
                        assetStream = assetManager.open(filePath);
                        try {
                            WallpaperManager.getInstance(this).setStream(assetStream);
                        } finally {
                            assetStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                } catch (NullPointerException e) {
                    return;
                }
            }
        }

    }

    /**
     * Opens the detail activity for the clicked photo.
     *
     * @param index The position index
     */
    @Override
    public final void onItemClick(final int index) {
        try {
            // The detail activity is resolved by class name at run time; if the class cannot be
            // found, the click is ignored.
            Class detailActivityClass = Class.forName("rosas.deamor.romanticas.Gallery208815_Content");
            Intent intent = new Intent(this, detailActivityClass);
            // CLEAR_TOP brings back an existing detail instance, if one is in the back stack,
            // instead of stacking a new one. The adapter position travels in the "index_position"
            // extra.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            ActivityLauncher.startActivity(this, intent);
        } catch (ClassNotFoundException ex) {
            // Detail activity not available; ignore the click.
        }
        return;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
      return (getString(R.string.Gallery208815_activity_title));
    }

    @Override
    protected String getActivityTypeForAnalytics() {
      return ("Photo Index");
    }

    @Override
    protected boolean getHandleCustomWindowColor(){
      return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
      return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
      return false;
    }
    @Override
    protected boolean isParentReachable() {
      return parentChecker.isReachable(this, "material");
    }
    @Override
    protected boolean isToolbarEnabled() {
      return true;
    }

    /**
     * An inner, non-static class, so it reads and clears the activity's own wallpaperPending flag.
     * It is registered in onCreate and unregistered in onDestroy.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
        // It only acts when this screen started a direct set, and it clears the flag so that only
        // one toast is shown per set.
        if (wallpaperPending) {
          Toast.makeText(context, R.string.wallpaper_set_successfully,
            Toast.LENGTH_LONG).show();
          wallpaperPending = false;
        }
      }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Item ids are adapter positions assigned in onCreateContextMenu; NO_POSITION (-1) means
        // the holder had no position when the menu was built, so the item goes to the base class.
        switch (item.getItemId()) {
          case RecyclerView.NO_POSITION:
            return super.onContextItemSelected(item);
        }
        // Group ids match those added in onCreateContextMenu: 1 sets the wallpaper and 3 shares.
        // Group 2 is consumed with no action, and any other group goes to the base class.
        switch (item.getGroupId()) {
          case 1:
            if (canSetWallpaper) {
              pendingRequestCode = 2;
              pendingPosition = item.getItemId();
              // Setting the wallpaper writes a copy to public Pictures, so WRITE_EXTERNAL_STORAGE
              // is checked first. When it is missing, the action waits in pendingPosition for
              // onRequestPermissionsResult.
              if (android.support.v4
                  .content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                  != PackageManager.PERMISSION_GRANTED) {
                // When the platform asks for a rationale, a dialog explains the need first. Only
                // its positive button goes on to request the permission; cancel leaves the action
                // dropped.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                  String message = getString(R.string.file_save_permission_request);
                  DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          switch (which){
                              case DialogInterface.BUTTON_POSITIVE:
                                  ActivityCompat.requestPermissions(Gallery208815.this,
                                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                    pendingRequestCode);
                          }
                      }
                  };
                  new android.app.AlertDialog.Builder(this).setMessage(message)
                      .setPositiveButton(android.R.string.ok, listener)
                      .setNegativeButton(android.R.string.cancel, listener).create().show();
                  return true;
                } else {
                  // Asks directly; the reply arrives later in onRequestPermissionsResult with
                  // request code 2.
                  ActivityCompat.requestPermissions(this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    pendingRequestCode);
                  return true;
                }
              }
              // The permission is already granted, so the wallpaper is set right away.
              setAsWallpaper(pendingPosition);
            }
            return true;
          case 2:
            return true;
          case 3:
            // Shares the asset as image/jpeg through a content URI made of the app's asset
            // provider authority and the photoPath result. A blank entry builds no intent, but the
            // item still counts as handled.
            if (canShare) {
              Intent intent = null;
              if (canShare) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    final String uri;
                    uri = photoPath(item.getItemId());
                    if (uri != "") {
                      shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://rosas.deamor.romanticas.provider.FileAssetProvider/" + uri));
                      intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                    }
              }
              if (intent != null) {
                startActivity(intent);
                return true;
              }
            }
            return true;
          default:
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver listens for wallpaper-changed broadcasts for the whole life of the
        // activity; onDestroy unregisters it to match this call.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // The theme id is read from preferences only while it still holds the -1 default.
        if (themeId == -1) {
            themeId = PreferenceHelper.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery208815_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if(recyclerView != null) {
            // Determine the thumbnail size
            final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();
            // Tiles start at a third of the shorter screen side. The column count is rounded up to
            // cover the width, and the tile is then shrunk to fill the width exactly. For
            // 1080×1920: min(360, 640) = 360, giving 3 columns of 360. For 1920×1080: the tile
            // starts at 360, 1920/360 = 5.33 rounds up to 6 columns, and the tile becomes 1920/6 =
            // 320.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (double) display.getWidth() / thumbnailSize) columnCount++;
            thumbnailSize = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);

            // Choose the layout manager for the layout mode
            switch (layoutMode) {
                // Mode 1 gives a grid with the computed column count; mode 0 and any other value
                // give a vertical list.
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            recyclerView.setLayoutManager(layoutManager);

            // The adapter receives the final tile size and uses this activity as its click
            // listener, so taps end up in onItemClick.
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutMode == 1) {
                // The 4.0F spacing decoration is added only to the grid layout.
                recyclerView.addItemDecoration(new ItemSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);

        }

        // The ad is loaded into the content ad container after the list is set up; onDelayedAdLoad
        // repeats the same load into the same container.
        AdHelper.loadAd(this,
                   findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdHelper.loadAd(this,
                   findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            // Resumes the wallpaper action that onContextItemSelected deferred, using the saved
            // pendingPosition. A denied or cancelled request, which leaves grantResults empty,
            // simply ends the action; other request codes go to the base class.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, continue.
                    setAsWallpaper(pendingPosition);
                } else {
                    // permission denied, disable the functionality.
                    return;
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
      super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
      super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * The PhotoAdapter is responsible for managing the thumbnail loading,
     * and setting up the data that will be displayed in the list.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * Context menu options handling by implementing the
         * View.OnCreateContextMenuListener.
         */
        public static final class PhotoViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnCreateContextMenuListener {

            /**
             * The click listener that receives the onItemClick() event when the ViewHolder is
             * clicked.
             */
            private OnItemClickListener clickListener;

            /**
             * The RecyclerView item view.
             */
            ImageView thumbnail = null;

            /**
             * Initialize the ViewHolder instance.
             *
             * @param itemView The inflated list item View.
             * @param tileSize The tile size.
             * @param clickListener the click listener.
             */
            public PhotoViewHolder(View itemView,
                                   int tileSize,
                                   OnItemClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                // The long-press menu is attached only when at least one entry, wallpaper or
                // share, would appear in it.
                if (canSetWallpaper || canShare) {
                    // Set own context menu options if we have something to show.
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if(thumbnail != null) {
                    // Each thumbnail is forced into a square of the tile size computed in
                    // onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(tileSize, tileSize));
                }
            }

            /**
             * The click handler of the ViewHolder.
             *
             * @param view The clicked view.
             */
            @Override
            public final void onClick(final View view) {
                if (clickListener != null) {
                    // getAdapterPosition can be NO_POSITION (-1) for a holder that is being
                    // removed; that value is passed on unchanged.
                    final int index = getAdapterPosition();
                    clickListener.onItemClick(index);
                }
            }

          @Override
          public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each menu item's id and the group id names the action;
                // onContextItemSelected reads both.
                final int index = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }
        }

        private final LayoutInflater inflater;
        private OnItemClickListener clickListener;
        private int thumbSize;

        private ImageCache imageCache = null;

        /**
         * Thumbnails come from the Gallery208815_photo_index_files array, while copying and
         * sharing use Gallery208815_photo_files. The same position selects from both arrays.
         */
        int photoFilesResId = R.array.Gallery208815_photo_index_files;

        Resources resources;

        String[] photoFiles;

        public PhotoAdapter(Context context, int thumbSize,
            OnItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            // The file list is read once, in the constructor, and getItemCount is its length.
            photoFiles = resources.getStringArray(photoFilesResId);
            this.thumbSize = thumbSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Called when the ViewHolder is created - initialize the ViewHolder.
         *
         * @param parent The parent ViewGroup instance.
         * @param viewType The view type id.
         *
         * @return The ViewHolder created.
         */
        @Override
        public final RecyclerView.ViewHolder
            onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final View view =
                    LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbSize, clickListener);
        }


        /**
         * Set the ViewHolder data after creating the ViewHolder.
         *
         * @param holder The created ViewHolder.
         * @param position The position in the dataset.
         */
        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final PhotoViewHolder photoHolder = (PhotoViewHolder) holder;

            if (photoHolder != null) {
                if(photoHolder.thumbnail != null) {
                    // Load the thumbnails in background.
                    final String cachePath =
                      "Gallery208815" + "/" + "gallery_853284_763754_208815" + "/" + photoFiles[position];
                    ThumbnailLoadTask task =
                            new ThumbnailLoadTask(photoHolder.thumbnail, cachePath);
                    // The tag records which path this possibly recycled view is waiting for. It is
                    // cleared only when loadDrawable returns a drawable straight away.
                    photoHolder.thumbnail.setTag(cachePath);
                    final BitmapDrawable drawable = imageCache.loadDrawable(cachePath, task);
                    if(drawable != null) {
                        photoHolder.thumbnail.setImageDrawable(drawable);
                        photoHolder.thumbnail.setTag(null);
                    }
                }
            }
        }
    }
}
