/*
 * Covers the long-press wallpaper action of Gallery89975 in three cases: storage write permission
 * granted, not granted, and no app able to take the Set as chooser. chooseWallpaper drives the
 * context menu that each case starts from. Results are read from files under the public Pictures
 * folder, MediaStore inserts, started intents, permission requests and the bitmap kept by
 * ShadowWallpaperManager. Clicks are followed by idling the main looper so posted work finishes
 * before the checks.
 */
package com.evretec.leather;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Gallery89975WallpaperTest.ShadowWallpaperManager.class)
public class Gallery89975WallpaperTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** Long-presses the cell at position and picks the one item of its context menu. */
    private static void chooseWallpaper(Gallery89975 gallery, int position) {
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        // performLongClick returns true only when a listener handled the press, so this also
        // checks that the cell has its long-press wired.
        assertTrue(grid.findViewHolderForAdapterPosition(position).itemView.performLongClick());
        // Lets any posted work run before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(gallery.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle());
        // Sharing is off, so the wallpaper item is the only one.
        assertEquals(1, shadowOf(menu).getAdapter().getCount());
        MenuItem item = (MenuItem)shadowOf(menu).getAdapter().getItem(0);
        assertEquals(gallery.getString(R.string.photo_context_menu_wallpaper), item.getTitle().toString());
        shadowOf(menu).clickOnItem(0);
        // Runs what the item's handler posted, such as the copy or the permission request, before
        // the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickRationale(int button) {
        ((android.support.v7.app.AlertDialog)ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Raw bytes of the full-size photo, for a byte-for-byte comparison with the copy.
     */
    private static byte[] photoBytes(Gallery89975 gallery, int position) throws Exception {
        String photo = gallery.getResources().getStringArray(R.array.Gallery89975_photo_files)[position];
        try(InputStream in = gallery.getAssets().open("Gallery89975/gallery_0/" + photo)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void grantedCopiesThePhotoAndOffersSetAs() throws Exception {
        // Granted before the activity is built, so the action goes straight to copying without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        Gallery89975 gallery = Robolectric.buildActivity(Gallery89975.class).setup().get();
        chooseWallpaper(gallery, 2);

        // The first copy lands as wallpaper.png in a Leather Wallpaper folder under the public
        // Pictures directory.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Leather Wallpaper");
        File copy = new File(folder, "wallpaper.png");
        assertArrayEquals(photoBytes(gallery, 2), Files.readAllBytes(copy.toPath()));
        // The copy is registered with MediaStore; the first insert's DATA column holds its
        // absolute path.
        ContentValues row = shadowOf(gallery.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(copy.getAbsolutePath(), row.getAsString(MediaStore.Images.Media.DATA));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(gallery.getString(R.string.set_as_chooser_title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        // The chooser wraps an ACTION_ATTACH_DATA intent whose data is a row under the external
        // images content URI.
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertTrue(setAs.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));

        // The name is taken now.
        chooseWallpaper(gallery, 3);
        // With wallpaper.png already present, the second copy takes the next name, wallpaper1.png.
        assertArrayEquals(photoBytes(gallery, 3), Files.readAllBytes(new File(folder, "wallpaper1.png").toPath()));
    }

    @Test
    public void notGrantedAsksWithCode2AndGoesOnOnlyWhenGranted() {
        Gallery89975 gallery = Robolectric.buildActivity(Gallery89975.class).setup().get();
        ShadowActivity shadow = shadowOf(gallery);
        chooseWallpaper(gallery, 1);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // The gallery must match code 2 in onRequestPermissionsResult.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{WRITE}, request.requestedPermissions);
        shadow.clearNextStartedActivities(); // the system's permission dialog
        // A denial with that code starts nothing.
        gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadow.getNextStartedActivity());
        // A grant with code 2 resumes the pending action, which ends in the chooser.
        gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CHOOSER, shadow.getNextStartedActivity().getAction());

        // Where a rationale is due, Cancel drops the action and OK asks.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        chooseWallpaper(gallery, 1);
        clickRationale(DialogInterface.BUTTON_NEGATIVE);
        // The request is the same object as before, so Cancel asked for nothing.
        assertSame(request, shadow.getLastRequestedPermission());
        chooseWallpaper(gallery, 1);
        clickRationale(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);
        // OK produces a fresh request object, so a new ask was made.
        assertNotSame(request, shadow.getLastRequestedPermission());
    }

    @Test
    public void withoutSetAsAppTheWallpaperIsSetAndItsBroadcastBringsTheToast() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        Gallery89975 gallery = Robolectric.buildActivity(Gallery89975.class).setup().get();
        // A change that the gallery did not start shows nothing.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());

        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // resolves the intent. The chooser therefore cannot open, and the test expects the
        // wallpaper to be set directly instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        chooseWallpaper(gallery, 0);
        assertTrue(Gallery89975Test.asset(gallery, gallery.getResources().getStringArray(R.array.Gallery89975_photo_files)[0])
                .sameAs(ShadowWallpaperManager.wallpaper));

        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the broadcast after the gallery's own set brings the toast, unlike the first one
        // above.
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Stand-in for the device's wallpaper service, which keeps the image that is set. Robolectric
     * 4.18.1's own WallpaperManager shadow names an SDK 36 class and can't load at SDK 35.
     */
    @Implements(WallpaperManager.class)
    public static class ShadowWallpaperManager {
        /**
         * Static, so the test can read the last image set without reaching the manager instance.
         */
        static Bitmap wallpaper;

        @Implementation
        protected int setStream(InputStream bitmapData, Rect visibleCropHint, boolean allowBackup, int which) {
            // Decodes the stream the gallery passes, so the test can compare its pixels with the
            // asset.
            wallpaper = BitmapFactory.decodeStream(bitmapData);
            // Returns a nonzero id, as a successful set does; the other parameters are ignored.
            return 1;
        }
    }
}
