/*
 * Checks the app's start-up screens under Robolectric: the splash screen and its hand-off, the
 * main tab host's set-up and rotation handling, back navigation inside a tab group, and the main
 * menu layout. The splash and menu activities are built directly with Robolectric.buildActivity,
 * while the rest go through Host.launch. The background helper, reused by ListsTest, tells which
 * drawable a view's background came from.
 */
package com.zalnelor.zalnelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.zalnelor.zalnelor.download.DownloadState;
import com.zalnelor.zalnelor.download.DownloadUtils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/* Jobs 1, 2, 14 and 17: the splash, the main tabs, back inside a tab, the main menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    /**
     * Returns the resource id a view's background drawable was created from, for comparison with
     * R.drawable ids.
     */
    static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void splashShowsItsBackgroundAndOpensTheMainTabsAfterASecond() throws Exception {
        // Right after setup nothing has been started; the portrait background is splash_screen,
        // and a landscape change swaps it to splash_screen_landscape.
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        SplashScreenActivity splash = controller.get();
        View layout = splash.findViewById(R.id.splashScreen);
        assertEquals(R.drawable.splash_screen, background(layout));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        Configuration landscape = new Configuration(splash.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        assertEquals(R.drawable.splash_screen_landscape, background(layout));

        // The hand-off is awaited in real time, polling every 20 ms for at most 250 rounds, 5 s in
        // all; the started intent must then name MainTabActivity.
        for (int i = 0; i < 250 && !splash.isFinishing(); i++) {
            Thread.sleep(20);
        }
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void mainTabsCreateTheDatabaseClearTempAndFollowRotation() throws Exception {
        // A file placed in download folder 3 before launch must be gone afterwards, and launching
        // must create the dropbox.db database.
        File temp = new File(DownloadUtils.getDownloadFolder(3), "old.txt");
        temp.createNewFile();
        MainTabActivity main = Host.launch();

        TabWidget tabs = main.getTabWidget();
        String[] titles = { "Audio", "Video", "Text", "Drive", "Help" };
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.title)).getText());
        }
        assertTrue(main.getDatabasePath("dropbox.db").exists());
        assertFalse(temp.exists());
        assertTrue(Host.shown(main) instanceof CateoryDetailsActivity);

        // Rotating the main activity sets DownloadState.mode to 2, and the first broadcast the app
        // sent in this test must carry the orientation action.
        Configuration landscape = new Configuration(main.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        main.onConfigurationChanged(landscape);
        assertEquals(2, DownloadState.mode);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.nexle.com.orientation", sent.getAction());
    }

    @Test
    public void backInsideATabShowsTheListAgainAndTheLastChildFinishesTheGroup() throws Exception {
        MainTabActivity main = Host.launch();
        // The current tab's group activity is kept so back can be sent to it once only its list
        // remains.
        TabGroupActivity group = (TabGroupActivity) main.getCurrentActivity();
        CateoryDetailsActivity list = (CateoryDetailsActivity) Host.shown(main);
        ListView listView = (ListView) list.findViewById(R.id.lvFiles);
        listView.performItemClick(null, 0, 0);
        Host.settle();
        Activity player = Host.shown(main);
        assertTrue(player instanceof MusicActivity);

        // The player's back button destroys the player and shows the list again inside the same
        // tab.
        player.findViewById(R.id.btnBack).performClick();
        Host.settle();
        assertTrue(player.isDestroyed());
        assertTrue(Host.shown(main) instanceof CateoryDetailsActivity);

        // Back released while only the list is left in the group finishes the whole main activity.
        group.onKeyUp(android.view.KeyEvent.KEYCODE_BACK, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void mainMenuShowsThePlayerLayout() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        assertTrue(menu.findViewById(R.id.medialayout) != null);
        assertTrue(menu.findViewById(R.id.btnPlay) != null);
    }
}
