/*
 * Shows a grid of photos bundled as app assets and lets the user open one, set it as the
 * wallpaper, or share it. onCreate builds a RecyclerView whose PhotoAdapter loads thumbnails
 * through an image cache. Tapping a cell calls onIndexChanged, which starts the content activity
 * for that position. A long press builds a context menu whose item id is the adapter position. The
 * wallpaper action first checks write-storage permission, then applyWallpaper either streams the
 * asset straight to WallpaperManager or copies it into public Pictures storage and offers an
 * ACTION_ATTACH_DATA chooser. The wallpaperPending flag, read by a receiver registered in onCreate
 * and unregistered in onDestroy, turns the system's wallpaper-changed broadcast into a success
 * toast.
 */
package com.evretec.leather;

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
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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

public class Gallery89975 extends AndromoActivity implements IndexCallback {

    /**
     * Computed once when the class loads, as the negation of
     * MarketLauncher.isWallpaperRestricted(). It gates the wallpaper menu item, both wallpaper
     * paths and the permission request. It is static so the static nested holder class can read it
     * directly.
     */
    private static boolean canSetWallpaper = !MarketLauncher.isWallpaperRestricted();
    /**
     * Gates the share menu item in PhotoViewHolder and the share branch of onContextItemSelected,
     * in the same way canSetWallpaper gates the wallpaper ones.
     */
    private static boolean canShare = false;
    /**
     * One helper shared by all instances; it is used here only by isParentReachable.
     */
    private static AndromoActivity.NavigationHelper sharedHelper = new AndromoActivity.NavigationHelper();

    /**
     * Adapter position of the photo waiting on a permission answer. It is stored before the
     * request because the answer arrives later in onRequestPermissionsResult, which reads it back.
     */
    private int pendingItemId;
    /**
     * Set to true just before WallpaperManager.setStream, so the receiver can tell that the next
     * wallpaper-changed broadcast follows a set made here. It is cleared when setStream throws or
     * when the receiver shows its toast.
     */
    private boolean wallpaperPending = false;
    /**
     * An inner, non-static class, so it can read and clear wallpaperPending on this instance.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Request code used by the rationale dialog's listener. Its value 2 matches the case handled
     * in onRequestPermissionsResult.
     */
    int pendingRequestCode;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * -1 means the theme has not been resolved yet; onCreate fills it in only once.
     */
    int themeId = -1;
    private int pendingPosition = -1;
    PhotoAdapter adapter;

    /**
     * Column width and count are derived from the screen size in onCreate. layoutType picks the
     * layout manager: 1 gives a grid with spacing, 0 or any other value gives a plain list.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    private int layoutType = 1;

    /**
     * Exports the given photo out to the gallery for wallpaper purposes
     * @param index the photo to export
     * @param wallpaper whether or not this photo will be a wallpaper
     * @return the URI of the photo in the gallery
     */
    private Uri exportPhotoToGallery(int index, boolean wallpaper) {
        Uri imageUri = null;
        // An empty path means the array entry was empty. In that case the whole block is skipped
        // and null is returned.
        String assetPath = getPhotoPath(index);
        if((assetPath != "")) { Uri uri = Uri.parse(assetPath); if((uri != null)) {
            String fileName = uri.getLastPathSegment();
            // The extension keeps its leading dot. For example, asset
            // "Gallery89975/gallery_0/sunset.png" gives fileName "sunset.png" and ext ".png".
            String ext = fileName.substring(fileName.lastIndexOf("."));
            // A wallpaper export keeps the extension but replaces the base name. So "sunset.png"
            // is saved as "wallpaper.png", or as "wallpaper1.png" and so on when that name is
            // taken.
            if(wallpaper) {
                if (fileName != null && !"".equals(fileName)) {
                    ext = fileName.substring(fileName.lastIndexOf("."));
                    fileName = "wallpaper";
                } else {
                    fileName = "wallpaper";
                    ext = ".jpg";
                }
            } else {
                if(fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    ext = ".jpg";
                }
            }
            File storageDir;
            // From API 8 the public Pictures directory comes from the platform. Older devices
            // build the same Pictures path under the external storage root by hand.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        File.separator + "Leather Wallpaper");
            } else {
                storageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Leather Wallpaper");
            }
            // Creates the folder and any missing parent folders on the first export.
            if(!storageDir.exists()) {
                storageDir.mkdirs();
            }

            String fileUri = storageDir.getAbsolutePath();
            if(fileUri != null) {
                fileUri = uniqueFileUri(fileUri, fileName, ext);
            }
            File imageFile = null;
            if(fileUri != null) {
                imageUri = Uri.parse(fileUri);
                if (imageUri != null)
                    imageFile = new File(imageUri.getPath());
            }
            // Copy bytes from asset to image file if possible. Don't locate or open
            // URIs if we don't have a valid imageFile.
            if(imageFile != null) {
                try {
                    // openFd throws an IOException when the asset cannot be opened as a
                    // descriptor. That failure lands in the catch below and shows the failure
                    // toast.
                    AssetFileDescriptor assetFile =
                            getResources().getAssets().openFd(assetPath);
                    try {
                        copyAsset(assetFile, imageFile);
                    } finally {
                        // Closing in finally releases the descriptor even when copyAsset throws.
                        assetFile.close();
                    }
                    // Let the media scanning service know that there's a new file around
                    // for us!
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(imageUri);
                    // The scan broadcast asks the media scanner to index the new file so other
                    // apps can find it. The broadcast is asynchronous, so the file may not be
                    // indexed yet when this method returns.
                    sendBroadcast(mediaScanIntent);
                } catch (IOException e) {
                    e.printStackTrace();
                    String message = getResources().getString(R.string.failed_to_set_wallpaper);
                    Toast.makeText(Gallery89975.this, message, Toast.LENGTH_LONG).show();
                }
            }
        }}
        return imageUri;
    }

    /**
     * Finds the MediaStore image row whose DATA column equals the file's absolute path and returns
     * its content Uri, ending in the row id. If no row matches but the file exists, it inserts a
     * row holding only the path and returns the inserted Uri. Otherwise it returns null.
     */
    private static Uri findMediaUri(Context context, File file) {
        final String path = file.getAbsolutePath();
        Uri uri = null;
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{path}, null);
        // moveToFirst is false on an empty result. That is the case for a freshly copied file the
        // scanner has not indexed yet, so the else branch inserts the row itself.
        if(cursor != null && cursor.moveToFirst()) {
            // Only the first matching row is used, even if several rows share the path.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if(file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            uri = context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // The cursor is closed whether or not a row matched.
        if(cursor != null)
            cursor.close();

        return uri;
    }

    private static String uniqueFileUri(String directory, String prefix, String ext) {
        File temp;
        String relativeUri = prefix + ext;

        temp = new File(directory, relativeUri);

        if(temp.exists()) {
            int suffix = 0;
            do {
                suffix = suffix + 1;
                relativeUri = prefix + suffix + ext;
                temp = new File(directory, relativeUri);
            } while(temp.exists());
        }

        return "file://" + directory + File.separator + relativeUri;
    }

    /**
     * Copies every byte of the asset into targetFile in 8 KB chunks. FileOutputStream creates the
     * file or truncates an existing one. Errors are printed and rethrown, so the caller's catch
     * shows the failure toast.
     */
    private static void copyAsset(AssetFileDescriptor assetFile, File targetFile) throws IOException {
        byte[] buffer = new byte[8 * 1024];
        InputStream inStream = null;
        OutputStream outStream = null;
        int bytesCount;

        try {
            // Create input and output streams
            inStream = new BufferedInputStream(assetFile.createInputStream());
            outStream = new BufferedOutputStream(new FileOutputStream(targetFile));

            // Copy file from input to output stream
            while((bytesCount = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, bytesCount);
            }
        } catch(IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            // Ensure I/O resources are properly closed.
            try {
                if(inStream != null)
                    inStream.close();
                // Closing the buffered output stream flushes its last buffered bytes to the file,
                // so the copy is not complete until this call.
                if(outStream != null)
                    outStream.close();
            } catch(IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    /**
     * Looks up the full-size file name at index and adds the asset folder prefix. For example,
     * entry "a.jpg" gives "Gallery89975/gallery_0/a.jpg", and an empty entry gives "". The adapter
     * reads thumbnails from a different array by the same position, so both arrays must list
     * photos in the same order.
     */
    private String getPhotoPath(int index) {
        String path = "";
        String[] fileArray = getResources().getStringArray(R.array.Gallery89975_photo_files);
        if(fileArray[index] != "") {
            path = "Gallery89975/gallery_0/";
            path = path + fileArray[index];
        }
        return path;
    }

    /**
     * Does nothing unless canSetWallpaper is true. Below API 9, unless
     * WallpaperHelper.prefersChooser() returns true, the asset stream goes straight to
     * WallpaperManager. Every other case goes through openSetAsChooser.
     */
    private void applyWallpaper(int index) {
        if(canSetWallpaper) {
            // On old devices, use WallpaperManager to set the device wallpaper
            // directly. Otherwise, use intent chooser.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser()) {
                String path = getPhotoPath(index);
                if((path != "")) {
                    try {
                        // Set before the stream is applied, so the wallpaper-changed broadcast
                        // that follows a successful set finds the flag true and shows the success
                        // toast.
                        wallpaperPending = true;
                        InputStream inStream = getResources().getAssets().open(path);
                        try {
                            WallpaperManager.getInstance(Gallery89975.this).setStream(inStream);
                        } finally {
                            // The asset stream is closed whether or not setStream succeeds.
                            inStream.close();
                        }

                        // Going to assume that since we got this far, all went well.
                        return;
                    } catch (IOException ioe) {
                        // The flag is cleared so that a later broadcast caused by something else
                        // does not show the success toast.
                        wallpaperPending = false;

                        String message = getResources().getString(R.string.failed_to_set_wallpaper);
                        Toast.makeText(Gallery89975.this, message, Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    return;
                }
            } else {
                openSetAsChooser(index);
            }
        }
    }

    /**
     * Exports the photo, resolves the export to a MediaStore content Uri, and offers a chooser of
     * apps that accept ACTION_ATTACH_DATA for an image. Nothing happens when no media Uri is
     * found.
     */
    private void openSetAsChooser(int index) {
        if(canSetWallpaper) {
            String path = getPhotoPath(index);
            if((path != "")) {
                // canSetWallpaper is true inside this branch, so the exported copy is always named
                // "wallpaper" plus its extension.
                Uri imageUri = exportPhotoToGallery(index, canSetWallpaper);
                // The receiving app gets a content Uri from MediaStore rather than the file path,
                // and the grant flags below apply to that Uri.
                Uri mediaUri = findMediaUri(Gallery89975.this, new File(imageUri.getPath()));
                if((mediaUri != null)) {
                    Intent setWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setWallpaperIntent.setDataAndType(mediaUri, "image/*");
                    setWallpaperIntent.putExtra("mimeType", "image/*");
                    setWallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    // The chooser lets the user pick which installed app uses the image. Its title
                    // comes from set_as_chooser_title.
                    Intent chooseWallpaperIntent = Intent.createChooser(setWallpaperIntent,
                            this.getString(R.string.set_as_chooser_title));
                    chooseWallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(chooseWallpaperIntent);
                    }
                    catch(ActivityNotFoundException e) {
                        // When no app can handle the chooser, WallpaperHelper's fallback is shown
                        // if it has one. Otherwise the asset is set directly with the same steps
                        // and flag handling as in applyWallpaper.
                        if(WallpaperHelper.hasFallback()) {
                            WallpaperHelper.showFallback(this);
                        } else {
                            try {
                                if(path != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream inStream = getResources().getAssets().open(path);
                                        try {
                                            WallpaperManager.getInstance(Gallery89975.this).setStream(inStream);
                                        } finally {
                                            inStream.close();
                                        }

                                        // Going to assume that since we got this far, all went well.
                                        return;
                                    } catch (IOException ioe) {
                                        wallpaperPending = false;

                                        String message = getResources().getString(R.string.failed_to_set_wallpaper);
                                        Toast.makeText(Gallery89975.this, message, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                } else {
                                    return;
                                }
                            } catch (NullPointerException npe) {
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onIndexChanged(int position) {
        try {
            Class contentClass = Class.forName("com.evretec.leather.Gallery89975_Content");
            Intent gotoContentIntent = new Intent(this, contentClass);
            gotoContentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            gotoContentIntent.putExtra("index_position", position);

            ActivityNavigator.start(this, gotoContentIntent);
        } catch(ClassNotFoundException cnfe) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // Both analytics strings are fixed for this screen: the title from resources and the type
        // as a literal.
        return getString(R.string.Gallery89975_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics(){
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent activity class names come from the activity_000_classes string array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared NavigationHelper, passing the "material" key.
        return sharedHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position stored in onCreateContextMenu, or NO_POSITION for a
        // holder that is not bound.
        int index = item.getItemId();
        if (index != RecyclerView.NO_POSITION) {
            // The group id picks the action, matching the menu.add calls in PhotoViewHolder: 1 is
            // wallpaper, 3 is share and 2 does nothing.
            switch (item.getGroupId()) {
                case 1:
                    if (canSetWallpaper) {
                        // Check for permission.
                        pendingRequestCode = 2;
                        pendingItemId = index;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // When a rationale should be shown, the dialog's OK button makes the
                            // request with pendingRequestCode. Cancel does nothing, so the
                            // wallpaper is not applied.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String permissionRationale = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialogInterface, int button) {
                                        switch (button) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery89975.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                            default:
                                                break;
                                        }
                                    }
                                };
                                new AlertDialog.Builder(Gallery89975.this).setMessage(permissionRationale).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).create().show();
                            } else {
                                // The literal 2 equals pendingRequestCode, so the answer is routed
                                // to case 2 of onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            // Permission is already held, so the wallpaper is applied at once.
                            applyWallpaper(pendingItemId);
                        }
                    }
                    break;
                case 2:
                    // Info, no action.
                    break;
                case 3:
                    if (canShare) {
                        Intent shareIntent = null;
                        if(canShare) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            // The MIME type is fixed to image/jpeg whatever the file's extension
                            // is.
                            shareIntent.setType("image/jpeg");
                            String path = getPhotoPath(index);
                            if((path != "")) {
                                // The stream Uri is the provider authority with the asset path
                                // appended, for example
                                // ".../FileAssetProvider/Gallery89975/gallery_0/a.jpg".
                                shareIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.evretec.leather.provider.FileAssetProvider/".concat(path)));
                                shareIntent = Intent.createChooser(shareIntent,
                                        getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }

                        if(shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            // Any handled group, 1 to 3, reports the event as consumed, even when nothing was
            // started.
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver is live for the whole
        // lifetime of the activity.
        registerReceiver(wallpaperReceiver, filter);

        // Initialize theme custom variables.
        if(themeId == -1)
            themeId = ThemeHelper.getThemeId(this);

        setToolbarTitle(R.string.Gallery89975_activity_title);

        // When the layout has no recycler view, no grid or adapter is set up, and only the ad is
        // loaded.
        recyclerView = findViewById(R.id.recycler);

        if(recyclerView != null) {
            // Size the grid cells from the screen dimensions.
            WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);

            Display display = windowManager.getDefaultDisplay();
            // Three cells across the shorter side, rounded up to fill the width. For example, at
            // 1080x1920 the width is min(360, 640) = 360 and the count is 1080/360 = 3, with no
            // remainder, so it stays 3. At 1000x1800 the width is 333 and 1000/333 = 3, which is
            // below 3.003, so the count becomes 4 and the width is recomputed as 250.
            columnWidth = Math.min(display.getWidth()/3, display.getHeight()/3);
            columnCount = display.getWidth()/columnWidth;
            if(columnCount < (double)display.getWidth()/columnWidth) {
                columnCount++;
            }

            // Recompute the column widths with the actual count.
            columnWidth = display.getWidth()/columnCount;

            // Tells RecyclerView that changes to the adapter's content do not change its own size,
            // so it can skip a full layout pass on item changes.
            recyclerView.setHasFixedSize(true);

            switch(layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            recyclerView.setLayoutManager(layoutManager);

            // Each thumbnail is sized columnWidth by columnWidth, which makes every cell square.
            adapter = new PhotoAdapter(this, columnWidth, this);

            if (layoutType == 1) {
                // The spacing decoration is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        // The content ad is loaded here and again in onDelayedAdLoad.
        AdHelper.loadContentAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdHelper.loadContentAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean performAction = true;
        switch (requestCode) {
            case 2:
                // An empty grantResults array counts as a denial, just like an explicit refusal,
                // so the wallpaper is only applied after a real grant.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    performAction = false;
                }
                if(!performAction) {
                    return;
                } else {
                    // Uses the position saved when the menu item was chosen, because the answer
                    // does not carry it.
                    applyWallpaper(pendingItemId);
                }
                break;
            default:
                // Request codes other than 2 are left to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Thumbnail file names come from photo_index_files, and the item count equals that array's
     * length. Each holder gets the shared cell width and the click callback passed in from the
     * activity.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private IndexCallback clickListener;
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        Resources resources;
        String[] photoFiles;
        int indexFilesResId = R.array.Gallery89975_photo_index_files;
        private int itemWidth;

        public PhotoAdapter(Context context, int elementWidth, IndexCallback callback) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);

            resources = context.getResources();
            // The array is read once, so the list of thumbnails is fixed for the adapter's
            // lifetime.
            photoFiles = resources.getStringArray(indexFilesResId);

            itemWidth = elementWidth;

            // Set our callback.
            clickListener = callback;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder holder = (PhotoViewHolder)viewHolder;
            if(holder != null && holder.thumbnail != null) {
                // Uses the same asset prefix as getPhotoPath, but reads the file name from the
                // thumbnail array.
                String path = "Gallery89975/gallery_0/";
                path += photoFiles[position];
                ImageLoadCallback imageLoadCallback = new ImageLoadCallback(holder.thumbnail, path);
                // Tag the thumbnail with the specified path. This way, if an ImageView is reused with
                // this ViewHolder then we can compare the tag to the path and avoid loading an old
                // item.
                holder.thumbnail.setTag(path);
                BitmapDrawable drawable = imageCache.loadDrawable(path, imageLoadCallback);
                // A non-null drawable means the image was ready at once. It is shown immediately
                // and the tag is cleared.
                if(drawable != null) {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the item view to the parent itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(view, itemWidth, clickListener);
        }

        /**
         * A static nested class, so it reads the activity's static canSetWallpaper and canShare
         * flags directly.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private IndexCallback clickListener = null;

            public PhotoViewHolder(View itemView, int width, IndexCallback callback) {
                super(itemView);
                clickListener = callback;
                itemView.setOnClickListener(this);
                // The menu listener is registered only when at least one menu action is possible.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if(thumbnail != null) {
                    LinearLayout.LayoutParams imageLayoutParams =
                            new LinearLayout.LayoutParams(width, width);
                    thumbnail.setLayoutParams(imageLayoutParams);
                }
            }

            @Override
            public final void onClick(View v) {
                if(clickListener != null) {
                    // getAdapterPosition can be NO_POSITION (-1) while the layout is changing, and
                    // that value is passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.onIndexChanged(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id so onContextItemSelected can tell which
                // photo was pressed. The group ids 1 and 3 tell it which action was chosen.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Shows the success toast only when wallpaperPending is true, which happens only after a
     * direct set from this activity. Wallpaper changes made through the chooser, or by anything
     * else, leave the flag false and are ignored.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent wallpaperIntent) {
            if(wallpaperPending) {
                String message = getResources().getString(R.string.wallpaper_set_successfully);
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
