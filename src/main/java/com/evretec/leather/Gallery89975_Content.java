/*
 * Shows one full-size photo. The base class's onCreate sets the photo_content_main layout and the
 * action bar. This onCreate then titles the bar, reads index_position from the starting intent and
 * decodes the matching file from the Gallery89975/gallery_0 assets into the photo view. Up appears
 * when activity_000_classes names a screen other than this one.
 */
package com.evretec.leather;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the full-size photo at the index_position that Gallery89975 passes on a tap.
 */
public class Gallery89975_Content extends AndromoActivity {
    /**
     * The helper has no fields, so one instance serves every screen.
     */
    private static AndromoActivity.NavigationHelper sharedHelper = new AndromoActivity.NavigationHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come first: it sets the layout, so findViewById(R.id.photo) below finds the view.
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery89975_activity_title);

        // Without the extra, position 0 (the first photo) is used. A position past the end of
        // Gallery89975_photo_files throws ArrayIndexOutOfBoundsException.
        int position = getIntent().getIntExtra("index_position", 0);
        String path = "Gallery89975/gallery_0/" + getResources().getStringArray(R.array.Gallery89975_photo_files)[position];
        try {
            InputStream inStream = getResources().getAssets().open(path);
            ((ImageView)findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeStream(inStream));
            inStream.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery89975_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Content";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return sharedHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content_main);
    }
}
