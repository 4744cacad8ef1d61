package com.evretec.leather;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * The app's base screen. onCreate calls the setContentView() hook, so subclasses find their
 * views after super.onCreate, then shows the action bar with Up when a parent screen is reachable.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            if(isToolbarEnabled()) {
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            } else {
                actionBar.hide();
            }
        }
    }

    /**
     * Up goes to the first class of getParentClassNamesArray().
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home && isParentReachable()) {
            try {
                Intent parentIntent = new Intent(this, Class.forName(getParentClassNamesArray()[0]));
                parentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                ActivityNavigator.start(this, parentIntent);
                return true;
            } catch(ClassNotFoundException cnfe) {
                cnfe.printStackTrace();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    public void onDelayedAdLoad() {
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    public static class NavigationHelper {

        /**
         * Whether the activity's parent classes name a screen other than the activity itself.
         */
        public boolean isParentReachable(AndromoActivity activity, String style) {
            for(String className : activity.getParentClassNamesArray()) {
                if(!className.equals(activity.getClass().getName())) {
                    return true;
                }
            }
            return false;
        }
    }
}
