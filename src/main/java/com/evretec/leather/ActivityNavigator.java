/*
 * Starts a screen from the given activity with the given intent.
 */
package com.evretec.leather;

import android.app.Activity;
import android.content.Intent;

public final class ActivityNavigator {

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
