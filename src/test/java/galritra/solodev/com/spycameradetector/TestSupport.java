/*
 * Lets the test classes launch HomeActivity with the media shadow prepared, and choose menu items
 * without a real menu by making the same onCreateOptionsMenu and onOptionsItemSelected calls the
 * platform makes.
 */
package galritra.solodev.com.spycameradetector;

import android.app.Activity;
import android.view.MenuItem;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts screens and picks menu items the way the tests' user does. */
class TestSupport {

    /** Starts the launcher screen, with the host's media answering for the beep clip. */
    static ActivityController<HomeActivity> startHome() {
        // Every data source is given 200 ms of duration and no preparation delay. Without media
        // info, ShadowMediaPlayer throws when the activity sets a data source.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
        return Robolectric.buildActivity(HomeActivity.class).setup();
    }

    /** Picks an item of the menu that the activity inflates; fails when the menu lacks it. */
    static boolean select(Activity activity, int id) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        MenuItem item = menu.findItem(id);
        return activity.onOptionsItemSelected(item);
    }
}
