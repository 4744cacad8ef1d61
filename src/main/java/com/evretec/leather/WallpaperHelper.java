package com.evretec.leather;

import android.app.Activity;
import android.content.Intent;

/**
 * How this build sets a wallpaper: through the "Set as" chooser, with Gallery89975's own
 * WallpaperManager call as the fallback.
 */
public final class WallpaperHelper {

    public static boolean prefersChooser() {
        return false;
    }

    public static boolean hasFallback() {
        return false;
    }

    /**
     * Opens the system's wallpaper picker.
     */
    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
