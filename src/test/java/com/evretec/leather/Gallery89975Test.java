/*
 * Checks the photo index and its detail screen. Both tests build Gallery89975. The first waits for
 * the thumbnails, which load off the main thread, and compares each cell's bitmap with the asset
 * decoded directly by asset(). The second taps the third cell and follows the started intent into
 * Gallery89975_Content. It checks that screen's photo and title, then presses Up. awaitThumbnails
 * and asset are package-visible, so the other test classes reuse them.
 */
package com.evretec.leather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Gallery89975Test {

    /**
     * The holder for position must be laid out; otherwise findViewHolderForAdapterPosition returns
     * null and this throws NullPointerException.
     */
    static ImageView cell(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
    }

    /** Runs the main looper until each cell on screen shows the drawable that the loader hands it. */
    static RecyclerView awaitThumbnails(Activity activity) throws InterruptedException {
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // At most 1000 rounds of roughly 10 ms each, about ten seconds in all, then returns even
        // if some cells are still empty.
        for(int i = 0; i < 1000; i++) {
            // Runs the main-thread tasks that ImageCache posts, which put the loaded drawables
            // into the cells.
            shadowOf(Looper.getMainLooper()).idle();
            int loaded = 0;
            // Counts the leading cells that already show a drawable and stops at the first empty
            // one. So loaded equals the child count only when every cell is filled.
            while(loaded < grid.getChildCount() && cell(grid, loaded).getDrawable() != null) {
                loaded++;
            }
            if(loaded == grid.getChildCount()) {
                break;
            }
            Thread.sleep(10);
        }
        return grid;
    }

    static Bitmap asset(Activity activity, String file) throws Exception {
        return BitmapFactory.decodeStream(activity.getAssets().open("Gallery89975/gallery_0/" + file));
    }

    @Test
    public void indexShowsEachThumbnailInItsOwnSquareCell() throws Exception {
        Gallery89975 gallery = Robolectric.buildActivity(Gallery89975.class).setup().get();
        RecyclerView grid = awaitThumbnails(gallery);
        String[] thumbnails = gallery.getResources().getStringArray(R.array.Gallery89975_photo_index_files);

        ActionBar actionBar = gallery.getSupportActionBar();
        assertEquals(gallery.getString(R.string.Gallery89975_activity_title), actionBar.getTitle());
        // The gallery is the root screen: no Up.
        assertEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertEquals(thumbnails.length, grid.getChildCount());
        for(int position = 0; position < thumbnails.length; position++) {
            ImageView thumbnail = cell(grid, position);
            assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
            // sameAs compares pixels, so each cell must show exactly the decoded index asset at
            // its position.
            assertTrue(asset(gallery, thumbnails[position]).sameAs(((BitmapDrawable)thumbnail.getDrawable()).getBitmap()));
        }
    }

    @Test
    public void tapOpensThatFullSizePhotoWithUpToTheIndex() throws Exception {
        Gallery89975 gallery = Robolectric.buildActivity(Gallery89975.class).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        // Position 2 must be on screen after setup for its view holder to exist.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent tap = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery89975_Content.class.getName(), tap.getComponent().getClassName());
        assertEquals(2, tap.getIntExtra("index_position", -1));

        Gallery89975_Content content = Robolectric.buildActivity(Gallery89975_Content.class, tap).setup().get();
        String photo = gallery.getResources().getStringArray(R.array.Gallery89975_photo_files)[2];
        ImageView photoView = content.findViewById(R.id.photo);
        assertTrue(asset(content, photo).sameAs(((BitmapDrawable)photoView.getDrawable()).getBitmap()));
        // The detail screen uses the same title string as the index.
        assertEquals(gallery.getTitle(), content.getSupportActionBar().getTitle());

        assertNotEquals(0, content.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        shadowOf(content).clickMenuItem(android.R.id.home);
        assertEquals(Gallery89975.class.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());
    }
}
