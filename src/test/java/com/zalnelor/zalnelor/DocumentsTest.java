/*
 * Robolectric tests that drive the documents tab of a launched MainTabActivity. Tapping a row in
 * tab 2 opens a DocumentActivity, which fetches the text into download folder 3 and lists it as
 * joined line pairs; its btnPPT button opens a PowerpointActivity on the same pairs, and either
 * viewer's btnDownload saves the file into folder 2. Every step that posts work is followed by
 * Host.settle, because the fetches run as AsyncTasks on Host's single background thread and the
 * results come back through the main looper. The static helpers read the shown viewer's rows, open
 * a row, rotate through the main activity and read the root layout's orientation.
 */
package com.zalnelor.zalnelor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnelor.zalnelor.download.DownloadUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/* Jobs 8, 9, 10 and the document part of 15: the text viewer, the slide viewer, saving. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {
    /**
     * Runs before every test, so each one starts from reset static DownloadState, a mounted card
     * with free space, and the media server that Host starts once on port 80.
     */
    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    /**
     * Each row view is built through the adapter instead of being read from the ListView's
     * children, so every row is read even when the list has never been laid out; the text of a row
     * is the one in R.id.txtText.
     */
    static ArrayList<String> lines(Activity viewer) {
        ListView list = (ListView) viewer.findViewById(R.id.listViewDocuments);
        ArrayList<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            lines.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txtText)).getText().toString());
        }
        return lines;
    }

    /**
     * Row taps go through ListsTest on tab index 2, the documents tab; the cast fails the test if
     * the tab group shows anything other than a DocumentActivity afterwards.
     */
    static DocumentActivity open(MainTabActivity main, int row) throws Exception {
        ListsTest.tap(main, 2, row);
        return (DocumentActivity) Host.shown(main);
    }

    /**
     * The changed configuration goes to the main tab activity, not to the viewer, so the viewers
     * only change layout if that change reaches them; settle then runs the work this posts.
     */
    static void rotate(MainTabActivity main) throws Exception {
        Configuration landscape = new Configuration(main.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        main.onConfigurationChanged(landscape);
        Host.settle();
    }

    /**
     * The first child of the content frame is the layout's root; the tests tell the two layouts
     * apart by it, VERTICAL in portrait and HORIZONTAL in landscape.
     */
    static int rootOrientation(Activity viewer) {
        return ((LinearLayout) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0)).getOrientation();
    }

    /**
     * Row 1 is Prayers.txt, and its copy must exist in folder 3 once the viewer is shown, with the
     * loading bar hidden.
     */
    @Test
    public void aDocumentDownloadsToTempShowsItsPairsAndIsReadFromTempAgain() throws Exception {
        MainTabActivity main = Host.launch();
        DocumentActivity prayers = open(main, 1);
        File copy = new File(DownloadUtils.getDownloadFolder(3), "Prayers.txt");
        assertTrue(copy.exists());
        assertEquals(View.GONE, prayers.loadingBar.getVisibility());
        // Each entry joins a line and the line after it with an empty line between them,
        // "first\n\nsecond".
        assertEquals(Arrays.asList("بسم الله الرحمن الرحيم\n\nIn the name of God, the Most Gracious, the Most Merciful",
                "الحمد لله رب العالمين\n\nPraise be to God, Lord of the worlds",
                "الرحمن الرحيم\n\nThe Most Gracious, the Most Merciful"), lines(prayers));

        ((TabGroupActivity) main.getCurrentActivity()).onBackPressed();
        // Row 0 opens another document after going back, and the viewer lists that file's own
        // three pairs instead of the earlier ones.
        Host.settle();
        assertEquals(Arrays.asList("Assalamu alaikum\n\nPeace be upon you", "Sabah al-khair\n\nGood morning",
                "Masa al-khair\n\nGood evening"), lines(open(main, 0)));

        ((TabGroupActivity) main.getCurrentActivity()).onBackPressed();
        // The copy in folder 3 is overwritten with a single pair; because reopening row 1 then
        // shows only that pair, the viewer must read the copy instead of downloading the file
        // again.
        Files.write(copy.toPath(), "سلام\nPeace\n".getBytes(StandardCharsets.UTF_8));
        assertEquals(Arrays.asList("سلام\n\nPeace"), lines(open(main, 1)));
    }

    /**
     * openFileWithUrl is called directly, with a reply naming Gone.txt as the file, instead of
     * tapping a row; the test then expects a list without an adapter and no copy left in folder 3.
     */
    @Test
    public void aFailedDownloadShowsNoTextAndLeavesNoCopyInTemp() throws Exception {
        MainTabActivity main = Host.launch();
        CateoryDetailsActivity list = ListsTest.showTab(main, 2);
        list.mediaFileName = "Gone.txt";
        // The reply is JSON whose message field carries the file address, the field that
        // DownloadUtils.parseResponseMessage reads for DownloadTask as well.
        list.openFileWithUrl("{\"status\":\"success\",\"key\":\"k\",\"message\":\"http://files.example/files/Gone.txt\"}");
        Host.settle();
        assertEquals(null, ((ListView) Host.shown(main).findViewById(R.id.listViewDocuments)).getAdapter());
        assertFalse(new File(DownloadUtils.getDownloadFolder(3), "Gone.txt").exists());
    }

    /**
     * Row 0 opens a document and btnPPT turns it into three slides; a slide's txtArabEn shows the
     * first line of its pair and txtArab the second, and the page SeekBar's maximum is the slide
     * count minus one, 3 - 1 = 2.
     */
    @Test
    public void slidesShowThePairsAndTheSeekBarMovesBetweenThem() throws Exception {
        MainTabActivity main = Host.launch();
        open(main, 0).findViewById(R.id.btnPPT).performClick();
        Host.settle();
        PowerpointActivity slides = (PowerpointActivity) Host.shown(main);
        assertEquals(3, slides.slideshow.getAdapter().getCount());
        View slide = slides.slideshow.getAdapter().getView(1, null, slides.slideshow);
        assertEquals("Sabah al-khair", ((TextView) slide.findViewById(R.id.txtArabEn)).getText().toString());
        assertEquals("Good morning", ((TextView) slide.findViewById(R.id.txtArab)).getText().toString());
        assertEquals(2, slides.pageControl.getMax());

        // setProgress alone is not treated as a drag, so the listener is also called with fromUser
        // true; the 600 ms of looper time lets the gallery move to position 2 and show the page
        // toast "3", the position counted from one.
        slides.pageControl.setProgress(2);
        shadowOf(slides.pageControl).getOnSeekBarChangeListener().onProgressChanged(slides.pageControl, 2, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(2, slides.slideshow.getSelectedItemPosition());
        assertEquals("3", ShadowToast.getTextOfLatestToast());

        // btnText goes back to the text viewer, which lists the same three pairs.
        slides.findViewById(R.id.btnText).performClick();
        Host.settle();
        assertEquals(3, lines(Host.shown(main)).size());
    }

    /**
     * Rotation happens while the text viewer is shown: its root turns horizontal while the list
     * and the txtDocName title keep their content. The slide viewer opened afterwards starts in
     * landscape, and a change back to portrait turns it vertical with all three slides kept.
     */
    @Test
    public void rotationSwapsBothViewersToTheirLandscapeLayoutsAndKeepsTheText() throws Exception {
        MainTabActivity main = Host.launch();
        DocumentActivity prayers = open(main, 1);
        assertEquals(LinearLayout.VERTICAL, rootOrientation(prayers));
        rotate(main);
        assertEquals(LinearLayout.HORIZONTAL, rootOrientation(prayers));
        assertEquals(3, lines(prayers).size());
        assertEquals("Prayers.txt", ((TextView) prayers.findViewById(R.id.txtDocName)).getText().toString());

        prayers.findViewById(R.id.btnPPT).performClick();
        Host.settle();
        PowerpointActivity slides = (PowerpointActivity) Host.shown(main);
        assertEquals(LinearLayout.HORIZONTAL, rootOrientation(slides));
        Configuration portrait = new Configuration(main.getResources().getConfiguration());
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        main.onConfigurationChanged(portrait);
        Host.settle();
        assertEquals(LinearLayout.VERTICAL, rootOrientation(slides));
        assertEquals(3, slides.slideshow.getAdapter().getCount());
    }

    /**
     * Downloading from the text viewer shows the messageDownloading dialog and saves into folder 2
     * a byte-for-byte copy of the served stubs/media/Greetings.txt.
     */
    @Test
    public void downloadSavesTheDocumentFromBothViewers() throws Exception {
        MainTabActivity main = Host.launch();
        File saved = new File(DownloadUtils.getDownloadFolder(2), "Greetings.txt");
        open(main, 0).findViewById(R.id.btnDownload).performClick();
        Host.settle();
        assertEquals(main.getString(R.string.messageDownloading), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertArrayEquals(Files.readAllBytes(new File("stubs/media/Greetings.txt").toPath()), Files.readAllBytes(saved.toPath()));

        // The saved file is deleted first, so its existence at the end proves that the slide
        // viewer's own download button wrote it again.
        saved.delete();
        Host.shown(main).findViewById(R.id.btnPPT).performClick();
        Host.settle();
        Host.shown(main).findViewById(R.id.btnDownload).performClick();
        Host.settle();
        assertTrue(saved.exists());
    }

    @Test
    public void downloadAlertsOfflineWithoutStorageAndWhenFull() throws Exception {
        MainTabActivity main = Host.launch();
        // PlayersTest.assertDownloadAlerts taps the button in the offline, no-storage and
        // full-card cases and checks each alert; none of those taps may leave a file in folder 2.
        PlayersTest.assertDownloadAlerts(main, open(main, 0).findViewById(R.id.btnDownload));
        Host.settle();
        assertEquals(false, new File(DownloadUtils.getDownloadFolder(2), "Greetings.txt").exists());
    }

    /**
     * loadTextPairs returns three lists: the joined pairs, the Latin lines and the Arabic lines.
     */
    @Test
    public void textPairsJoinBothLanguagesOrLatinLinesInTwos() throws Exception {
        File mixed = File.createTempFile("mixed", ".txt");
        Files.write(mixed.toPath(), "واحد\nOne\n\nاثنان\nTwo\nThree\n".getBytes(StandardCharsets.UTF_8));
        ArrayList result = DownloadUtils.loadTextPairs(mixed.getPath());
        // In the mixed file, each Arabic line pairs with the Latin line after it, the empty line
        // is skipped, and "Three" has no Arabic partner, so it forms no pair but still appears
        // among the Latin lines.
        assertEquals(Arrays.asList("واحد\n\nOne", "اثنان\n\nTwo"), result.get(0));
        assertEquals(Arrays.asList("One", "Two", "Three"), result.get(1));
        assertEquals(Arrays.asList("واحد", "اثنان"), result.get(2));

        // With no Arabic lines, the Latin lines are paired in twos, a1 with b1 and a2 with b2, and
        // the Arabic list stays empty.
        File latin = File.createTempFile("latin", ".txt");
        Files.write(latin.toPath(), "a1\nb1\na2\nb2\n".getBytes(StandardCharsets.UTF_8));
        result = DownloadUtils.loadTextPairs(latin.getPath());
        assertEquals(Arrays.asList("a1\n\nb1", "a2\n\nb2"), result.get(0));
        assertEquals(0, ((ArrayList) result.get(2)).size());

        // With three lines the last one, a2, has no partner and is dropped, leaving one pair.
        Files.write(latin.toPath(), "a1\nb1\na2\n".getBytes(StandardCharsets.UTF_8));
        assertEquals(Arrays.asList("a1\n\nb1"), DownloadUtils.loadTextPairs(latin.getPath()).get(0));
    }
}
