/*
 * Drives the file list tabs of the main screen under Robolectric, then checks the download
 * helpers' parsing and the file store underneath them. Every test starts from Host.install, and
 * the screen tests open the app with Host.launch. They move between tabs with showTab and tap,
 * which switch or click and then call Host.settle before reading the activity Host.shown reports.
 * No network is simulated by offline, which the player tests also reuse, and rowBackground reads
 * back the drawable a row was built with. The last four tests call DownloadUtils and FileDatabase
 * directly, without any screen.
 */
package com.zalnelor.zalnelor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.zalnelor.zalnelor.database.FileDatabase;
import com.zalnelor.zalnelor.download.DownloadState;
import com.zalnelor.zalnelor.download.DownloadUtils;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/* Jobs 3, 4 and 16: the list tabs, opening a row, the view statistics. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    /**
     * Clears the active network on the shadowed ConnectivityManager, so the app sees no connection
     * for the rest of the test; PlayersTest reuses it to reach the offline alert.
     */
    static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /**
     * Switches the main TabHost to the given tab and returns that tab's list; the cast throws
     * ClassCastException if the tab shows any other activity.
     */
    static CateoryDetailsActivity showTab(MainTabActivity main, int tab) throws Exception {
        main.getTabHost().setCurrentTab(tab);
        Host.settle();
        return (CateoryDetailsActivity) Host.shown(main);
    }

    /**
     * Clicks the given row of the tab's lvFiles list with no row view, passing the row index as
     * both position and id, then settles so the opened viewer is the shown activity.
     */
    static void tap(MainTabActivity main, int tab, int row) throws Exception {
        ((ListView) showTab(main, tab).findViewById(R.id.lvFiles)).performItemClick(null, row, row);
        Host.settle();
    }

    /**
     * Builds a new row view from the list's adapter, with no view to reuse, and returns the
     * drawable resource id its background was created from.
     */
    static int rowBackground(CateoryDetailsActivity list, int row) {
        View view = list.adapter.getView(row, null, (ListView) list.findViewById(R.id.lvFiles));
        return StartTest.background(view);
    }

    @Test
    public void eachListTabShowsTheServersFilesOfItsType() throws Exception {
        MainTabActivity main = Host.launch();
        // Tabs 0, 1 and 2 must hold the audio, video and text names in exactly this order, with
        // the list visible and one adapter row per name.
        String[][] expected = { { "Evening_Recitation.mp3", "Morning_Recitation.mp3" },
                { "Lesson_One.mp4", "Lesson_Two.mp4" }, { "Greetings.txt", "Prayers.txt" } };
        for (int tab = 0; tab < 3; tab++) {
            CateoryDetailsActivity list = showTab(main, tab);
            assertArrayEquals(expected[tab], list.fileNames);
            assertEquals(View.VISIBLE, list.fileListView.getVisibility());
            assertEquals(expected[tab].length, list.fileListView.getAdapter().getCount());
        }
    }

    @Test
    public void offlineAListTabShowsWhatWasStoredBefore() throws Exception {
        // The first launch runs online; the second runs with no active network, so the audio names
        // it shows can only come from what the first run stored.
        Host.launch();
        Host.install();
        offline();
        CateoryDetailsActivity list = (CateoryDetailsActivity) Host.shown(Host.launch());
        assertArrayEquals(new String[] { "Evening_Recitation.mp3", "Morning_Recitation.mp3" }, list.fileNames);
        assertEquals(View.VISIBLE, list.fileListView.getVisibility());
    }

    @Test
    public void aTappedRowOpensItsViewerInTheTabHighlightedAndCounted() throws Exception {
        MainTabActivity main = Host.launch();
        // The count for file id "5" is read before the tap, so the check below expects exactly one
        // more view from opening row 1 of the audio tab.
        int views = Host.server.views("5");
        tap(main, 0, 1);
        MusicActivity music = (MusicActivity) Host.shown(main);
        assertEquals("http://files.example/files/Morning_Recitation.mp3", music.mediaUrl);
        assertEquals(views + 1, Host.server.views("5"));
        // After going back, only the tapped row 1 carries the box_hover highlight and row 0 keeps
        // the normal selector.
        music.btnBack_Clicked(null);
        Host.settle();
        CateoryDetailsActivity list = (CateoryDetailsActivity) Host.shown(main);
        assertEquals(R.drawable.box_hover, rowBackground(list, 1));
        assertEquals(R.drawable.item_list_selector, rowBackground(list, 0));

        // Row 0 of the video tab and row 1 of the text tab open their own viewers, each given the
        // file's full URL in the mediaURL extra.
        tap(main, 1, 0);
        VideoActivity video = (VideoActivity) Host.shown(main);
        assertEquals("http://files.example/files/Lesson_One.mp4", video.getIntent().getStringExtra("mediaURL"));
        video.btnBack_Clicked(null);
        Host.settle();
        assertEquals(R.drawable.box_hover, rowBackground((CateoryDetailsActivity) Host.shown(main), 0));

        tap(main, 2, 1);
        DocumentActivity document = (DocumentActivity) Host.shown(main);
        assertEquals("http://files.example/files/Prayers.txt", document.getIntent().getStringExtra("mediaURL"));
        assertEquals("Prayers.txt", document.mediaFileName);
    }

    @Test
    public void aTapWhileOfflineShowsTheAlert() throws Exception {
        MainTabActivity main = Host.launch();
        offline();
        // With no network the tap leaves the list shown and only raises the alert with the
        // message_AlertDialog text.
        tap(main, 0, 0);
        assertTrue(Host.shown(main) instanceof CateoryDetailsActivity);
        assertEquals(main.getString(R.string.message_AlertDialog),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void longPressDownloadOpensTheViewerOfThatFile() throws Exception {
        MainTabActivity main = Host.launch();
        CateoryDetailsActivity list = showTab(main, 1);
        ListView listView = (ListView) list.findViewById(R.id.lvFiles);
        // Child 1 is the second laid-out row, Lesson_Two.mp4; performLongClick returns true only
        // when a long-click listener handled it.
        assertTrue(listView.getChildAt(1).performLongClick());
        Host.settle();
        // Item 0 of the dialog the long press opened is chosen; the list stays shown until
        // Host.settle runs, and only then does the video viewer for that file appear.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(Host.shown(main) instanceof CateoryDetailsActivity);
        Host.settle();
        VideoActivity video = (VideoActivity) Host.shown(main);
        assertEquals("http://files.example/files/Lesson_Two.mp4", video.getIntent().getStringExtra("mediaURL"));
        assertEquals("Lesson_Two.mp4", video.getIntent().getStringExtra("mediaFileName"));
    }

    @Test
    public void fileListAndResponseParsing() {
        // A new initialized store is placed in the static DownloadState.fileDatabase, which the
        // hasStoredFiles check below reads after parsing.
        DownloadState.fileDatabase = new FileDatabase(RuntimeEnvironment.getApplication());
        DownloadState.fileDatabase.initialize();
        // An error reply stores its message text in DownloadUtils.apiMessage.
        DownloadUtils.parseFileListJson("{\"status\":\"error\",\"key\":\"k\",\"message\":\"no list\"}", 0);
        assertEquals("no list", DownloadUtils.apiMessage);
        // A success reply cut off after "data": leaves fileIds empty and stores no files.
        DownloadUtils.parseFileListJson("{\"status\":\"success\",\"data\":", 0);
        assertEquals("", DownloadState.fileIds);
        assertEquals(false, DownloadState.fileDatabase.hasStoredFiles());

        // parseResponseMessage returns the message only for a success status; an error status and
        // text that is not JSON both give an empty string.
        assertEquals("http://a/b.mp3", DownloadUtils.parseResponseMessage(
                "{\"status\":\"success\",\"key\":\"k\",\"message\":\"http://a/b.mp3\"}"));
        assertEquals("", DownloadUtils.parseResponseMessage("{\"status\":\"error\",\"key\":\"k\",\"message\":\"x\"}"));
        assertEquals("", DownloadUtils.parseResponseMessage("not json"));
    }

    @Test
    public void aServerThatNeverAnswersGivesAnEmptyTextAfterTheReadTimeout() throws Exception {
        // Port 0 takes any free loopback port and nothing ever accepts or answers on it, so
        // fetchUrlContent must end on its own read timeout and return an empty string; get with
        // its 20 second limit throws TimeoutException if that takes longer.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Future<String> text = Executors.newSingleThreadExecutor().submit(
                    () -> DownloadUtils.fetchUrlContent("http://127.0.0.1:" + silent.getLocalPort() + "/"));
            assertEquals("", text.get(20, TimeUnit.SECONDS));
        }
    }

    @Test
    public void theStoreReplacesARowOfTheSameIdAndKeepsTypesApart() {
        FileDatabase database = new FileDatabase(RuntimeEnvironment.getApplication());
        database.initialize();
        // Two inserts with id 7 leave one row holding the later name and URL, and the type "2" row
        // is not loaded under type "0".
        database.insertFile(7, "old.mp3", "u7", "0", "d", "d");
        database.insertFile(7, "new.mp3", "u7b", "0", "d", "d");
        database.insertFile(8, "doc", "u8", "2", "d", "d");
        // loadFiles returns parallel lists: index 0 the ids as strings, 1 the names, 2 the URLs.
        ArrayList music = database.loadFiles("0");
        assertEquals(Arrays.asList("7"), music.get(0));
        assertEquals(Arrays.asList("new.mp3"), music.get(1));
        assertEquals(Arrays.asList("u7b"), music.get(2));
        assertEquals(Arrays.asList("doc"), database.loadFiles("2").get(1));
    }
}
