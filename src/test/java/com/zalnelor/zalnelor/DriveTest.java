/*
 * Robolectric tests of the Drive tab, index 3, which lists the download folders, 0 music, 1 video
 * and 2 documents, and opens, follows and deletes their files. setUp launches the app and creates
 * two empty songs, one empty video and a two-line document, so each test starts from the same
 * three folders. The tests share static DownloadState with the app, reset by Host.install, and
 * steer Robolectric's DownloadManager by setting a request's status and sizes before sending
 * ACTION_DOWNLOAD_COMPLETE. The helpers switch to the tab and build a row view or read its
 * download message through the activity's own adapter.
 */
package com.zalnelor.zalnelor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalnelor.zalnelor.download.DownloadState;
import com.zalnelor.zalnelor.download.DownloadUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/* Jobs 11 and 12: the Drive tab lists, follows, opens and deletes the downloaded files. */
@RunWith(RobolectricTestRunner.class)
public class DriveTest {
    /**
     * The launched tab activity, created anew for each test in setUp.
     */
    MainTabActivity main;

    @Before
    public void setUp() throws Exception {
        Host.install();
        main = Host.launch();
        // The songs are created in reverse alphabetical order, so the A.mp3-first order expected
        // below has to come from the listing itself.
        for (String name : new String[] { "b.mp3", "A.mp3" }) {
            new File(DownloadUtils.getDownloadFolder(0), name).createNewFile();
        }
        new File(DownloadUtils.getDownloadFolder(1), "v.mp4").createNewFile();
        // Two lines make exactly one pair, which is why the document viewer opened from this file
        // shows one row.
        java.nio.file.Files.write(new File(DownloadUtils.getDownloadFolder(2), "d.txt").toPath(), "x1\ny1\n".getBytes());
    }

    /**
     * Choosing tab 3 and settling lets the tab start DriveActivity; the cast fails if something
     * else is shown.
     */
    DriveActivity drive() throws Exception {
        main.getTabHost().setCurrentTab(3);
        Host.settle();
        return (DriveActivity) Host.shown(main);
    }

    /**
     * Builds a fresh row view from the adapter for a position in fileNames, independent of what
     * the ListView has laid out.
     */
    static View row(DriveActivity drive, int position) {
        return drive.adapter.getView(position, null, drive.fileListView);
    }

    /**
     * A hidden message reads as "", so an empty result means the row shows no download message.
     */
    static String message(DriveActivity drive, int position) {
        View message = row(drive, position).findViewById(R.id.txtDownloadMessage);
        return message.getVisibility() == View.VISIBLE ? ((TextView) message).getText().toString() : "";
    }

    /**
     * Two names are queued with their addresses; startDownloadQueue enqueues the first one, d.mp3,
     * and DownloadState.downloadId holds its request id.
     */
    @Test
    public void driveListsTheFoldersAndFollowsTheRunningDownloadAfterAFinishedOne() throws Exception {
        DownloadState.queuedFiles.add("d.mp3");
        DownloadState.queuedUrls.add("http://files.example/files/Morning_Recitation.mp3");
        DownloadState.queuedFiles.add("c.mp3");
        DownloadState.queuedUrls.add("http://files.example/files/Evening_Recitation.mp3");
        DownloadUtils.startDownloadQueue(main);
        DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // Marking d.mp3 successful, creating its file and broadcasting the completion lets the app
        // move on; afterwards the request is looked up again under the current downloadId and set
        // to running.
        shadowOf(shadowOf(manager).getRequest(DownloadState.downloadId)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        new File(DownloadUtils.getDownloadFolder(0), "d.mp3").createNewFile();
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        Host.settle();
        DownloadManager.Request request = shadowOf(manager).getRequest(DownloadState.downloadId);
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        // 6 MiB in all with 3 MiB done: 3 / 6 = 50%, and 6 * 1024 * 1024 bytes is shown as
        // "6.0MB", which gives "6.0MB,50% downloaded".
        shadowOf(request).setTotalSize(6 * 1024 * 1024);
        shadowOf(request).setBytesSoFar(3 * 1024 * 1024);

        main.getTabHost().setCurrentTab(3);
        DriveActivity drive = (DriveActivity) Host.shown(main);
        // c.mp3 has no file yet but is listed because queued names are merged in; a freshly built
        // row for it reads "Waiting to download", and A.mp3, which is not queued, shows no
        // message.
        assertArrayEquals(new String[] { "A.mp3", "b.mp3", "c.mp3", "d.mp3" }, drive.fileNames);
        assertEquals("Waiting to download", message(drive, 2));
        assertEquals("", message(drive, 0));
        TextView progress = null;
        // Polls for up to 500 rounds of 10 ms each, idling the looper and sleeping so the progress
        // update can arrive, until the laid-out third row's message contains "MB".
        for (int i = 0; i < 500 && (progress == null || !progress.getText().toString().contains("MB")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            progress = drive.fileListView.getChildCount() > 2
                    ? (TextView) drive.fileListView.getChildAt(2).findViewById(R.id.txtDownloadMessage) : null;
        }
        assertEquals("6.0MB,50% downloaded", progress.getText().toString());

        // Once c.mp3 finishes and its file exists, the list keeps the same four names and the
        // row's message is cleared.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        new File(DownloadUtils.getDownloadFolder(0), "c.mp3").createNewFile();
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        Host.settle();
        assertArrayEquals(new String[] { "A.mp3", "b.mp3", "c.mp3", "d.mp3" }, drive.fileNames);
        assertEquals("", message(drive, 2));

        // Each toggle switches the folder shown, video then documents, and only the toggle just
        // pressed stays checked.
        drive.findViewById(R.id.btnDownloadVideo).performClick();
        assertArrayEquals(new String[] { "v.mp4" }, drive.fileNames);
        drive.findViewById(R.id.btnDownloadText).performClick();
        assertArrayEquals(new String[] { "d.txt" }, drive.fileNames);
        assertTrue(((ToggleButton) drive.findViewById(R.id.btnDownloadText)).isChecked());
        assertFalse(((ToggleButton) drive.findViewById(R.id.btnDownloadAudio)).isChecked());
    }

    /**
     * Row 0 is A.mp3; the player's source is the folder path with the name appended, so that path
     * must end with a separator, and the download button is hidden because the file is already
     * local.
     */
    @Test
    public void aTappedFileOpensInItsPlayerFromLocalStorage() throws Exception {
        DriveActivity drive = drive();
        drive.fileListView.performItemClick(null, 0, 0);
        Host.settle();
        MusicActivity music = (MusicActivity) Host.shown(main);
        assertEquals(DataSource.toDataSource(DownloadUtils.getDownloadFolder(0) + "A.mp3"), shadowOf(music.mediaPlayer).getDataSource());
        assertTrue(music.mediaPlayer.isPlaying());
        assertEquals(View.GONE, music.findViewById(R.id.btnDownload).getVisibility());
        // After seeking to 20 s and going back, tapping the same song opens a new MusicActivity
        // that starts at 20000 ms or later, so the position outlives the first player.
        music.mediaPlayer.seekTo(20000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        music.btnBack_Clicked(null);
        Host.settle();
        ((DriveActivity) Host.shown(main)).fileListView.performItemClick(null, 0, 0);
        Host.settle();
        MusicActivity again = (MusicActivity) Host.shown(main);
        assertTrue(again != music);
        assertTrue(again.mediaPlayer.getCurrentPosition() >= 20000);

        again.btnBack_Clicked(null);
        Host.settle();
        drive = (DriveActivity) Host.shown(main);
        // The video opens with extras naming v.mp4 and folder 1; the extra is read with a default
        // of 3, so a missing extra fails the check.
        drive.findViewById(R.id.btnDownloadVideo).performClick();
        drive.fileListView.performItemClick(null, 0, 0);
        Host.settle();
        VideoActivity video = (VideoActivity) Host.shown(main);
        assertEquals("v.mp4", video.getIntent().getStringExtra("mediaFileName"));
        assertEquals(1, video.getIntent().getIntExtra("foldernum", 3));
        assertEquals(View.GONE, video.findViewById(R.id.btnDownload).getVisibility());
        video.btnBack_Clicked(null);
        Host.settle();
        drive = (DriveActivity) Host.shown(main);
        // After going back from the video, Drive still shows folder 1 with its toggle checked.
        assertEquals(1, drive.currentFolder);
        assertTrue(((ToggleButton) drive.findViewById(R.id.btnDownloadVideo)).isChecked());

        drive.findViewById(R.id.btnDownloadText).performClick();
        drive.fileListView.performItemClick(null, 0, 0);
        Host.settle();
        DocumentActivity document = (DocumentActivity) Host.shown(main);
        // d.txt's two lines give one pair; the null check makes a layout without the list count as
        // zero rows, and the download button is INVISIBLE for a local file.
        assertEquals(1, document.findViewById(R.id.listViewDocuments) == null ? 0
                : ((ListView) document.findViewById(R.id.listViewDocuments)).getAdapter().getCount());
        assertEquals(View.INVISIBLE, document.findViewById(R.id.btnDownload).getVisibility());

        document.onBackPressed();
        Host.settle();
        // Once d.txt is queued, tapping it shows the messageDriveDownloading alert instead of
        // opening a viewer, and Drive stays shown.
        DownloadState.queuedFiles.add("d.txt");
        ((DriveActivity) Host.shown(main)).fileListView.performItemClick(null, 0, 0);
        assertEquals(main.getString(R.string.messageDriveDownloading), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(Host.shown(main) instanceof DriveActivity);
    }

    /**
     * Setting A.mp3 as the source throws FileNotFoundException, so its player never gets a source.
     */
    @Test
    public void aSongWhoseFileIsGoneMakesWayForTheNextOne() throws Exception {
        ShadowMediaPlayer.addException(DataSource.toDataSource(DownloadUtils.getDownloadFolder(0) + "A.mp3"), new FileNotFoundException());
        drive().fileListView.performItemClick(null, 0, 0);
        Host.settle();
        MusicActivity gone = (MusicActivity) Host.shown(main);
        // as on a device, a call in a wrong state fails
        shadowOf(gone.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        gone.btnBack_Clicked(null);
        Host.settle();
        ((DriveActivity) Host.shown(main)).fileListView.performItemClick(null, 1, 1);
        Host.settle();
        assertTrue(gone.isDestroyed());
        assertTrue(((MusicActivity) Host.shown(main)).mediaPlayer.isPlaying());
    }

    /**
     * With Drive shown, a new c.mp3 and a completion broadcast refresh the songs list to three
     * rows.
     */
    @Test
    public void theListShowsAFinishedDownloadAndFillsAgainOnceTheCardIsBack() throws Exception {
        DriveActivity drive = drive();
        new File(DownloadUtils.getDownloadFolder(0), "c.mp3").createNewFile();
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        Host.settle();
        assertEquals(3, drive.fileListView.getAdapter().getCount());

        // The switch to video happens while the card is removed; after remounting, switching back
        // to audio fills the list again with the same three songs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        drive.findViewById(R.id.btnDownloadVideo).performClick();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        drive.findViewById(R.id.btnDownloadAudio).performClick();
        assertEquals(3, drive.fileListView.getAdapter().getCount());
    }

    /**
     * A long press on row 1, b.mp3, shows a menu whose item 0 asks for confirmation; the negative
     * button closes the dialog and leaves the file.
     */
    @Test
    public void aLongPressedFileIsDeletedOnlyAfterConfirming() throws Exception {
        DriveActivity drive = drive();
        assertTrue(drive.fileListView.getChildAt(1).performLongClick());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.settle();
        assertFalse(confirm.isShowing());
        assertTrue(new File(DownloadUtils.getDownloadFolder(0), "b.mp3").exists());

        // Confirming with the positive button deletes b.mp3, and the list drops to A.mp3 alone.
        assertTrue(drive.fileListView.getChildAt(1).performLongClick());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertFalse(new File(DownloadUtils.getDownloadFolder(0), "b.mp3").exists());
        assertArrayEquals(new String[] { "A.mp3" }, drive.fileNames);

        // While A.mp3 is the selected song, a long press shows messageCannotDelete instead of the
        // menu, and the file stays.
        DownloadState.selectedSongName = "A.mp3";
        Host.settle();
        drive.fileListView.getChildAt(0).performLongClick();
        assertEquals(main.getString(R.string.messageCannotDelete), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(new File(DownloadUtils.getDownloadFolder(0), "A.mp3").exists());
    }

    /**
     * Queued names are merged by extension, q.mp3 into music and q.mp4 into video, and A.mp3,
     * queued and also on disk, appears once.
     */
    @Test
    public void listingMergesQueuedNamesOfTheSameTypeAndDeletingStaysInTheFolder() {
        DownloadState.queuedFiles.add("q.mp3");
        DownloadState.queuedFiles.add("q.mp4");
        DownloadState.queuedFiles.add("A.mp3");
        String[] music = DownloadUtils.listFilesInFolder(0);
        java.util.Arrays.sort(music);
        assertArrayEquals(new String[] { "A.mp3", "b.mp3", "q.mp3" }, music);
        // The video list is compared unsorted: the folder's file comes first and the queued name
        // after it.
        assertArrayEquals(new String[] { "v.mp4", "q.mp4" }, DownloadUtils.listFilesInFolder(1));
        assertArrayEquals(new String[] { "d.txt" }, DownloadUtils.listFilesInFolder(2));

        // A name with a parent-directory step, deleted through folder 0, leaves the video in
        // folder 1 in place, while a plain name in that folder is deleted.
        DownloadUtils.deleteDownloadedFile("../Videos/v.mp4", 0);
        assertTrue(new File(DownloadUtils.getDownloadFolder(1), "v.mp4").exists());
        DownloadUtils.deleteDownloadedFile("b.mp3", 0);
        assertFalse(new File(DownloadUtils.getDownloadFolder(0), "b.mp3").exists());
    }
}
