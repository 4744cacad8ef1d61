/*
 * Stand-in for the ad network, which is not rebuilt here: it shows no ad and leaves the layout
 * empty.
 */
package com.evretec.leather;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdHelper {

    public static void loadContentAd(Activity activity, LinearLayout layout) {
    }
}
