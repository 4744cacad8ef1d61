package com.evretec.leather;

import android.content.Context;

public final class ThemeHelper {

    /**
     * The theme that the manifest gives the app.
     */
    public static int getThemeId(Context context) {
        return context.getApplicationInfo().theme;
    }
}
