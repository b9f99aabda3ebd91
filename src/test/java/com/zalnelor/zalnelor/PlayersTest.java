/*
 * Exercises the music and video players and the download queue through the tabbed app under
 * Robolectric, plus the time, percent and queue helpers of DownloadUtils. Players are reached by
 * tapping list rows with ListsTest.tap; openVideo also gives the shadow player a 640 by 360 size
 * and fires the surface callbacks a device would. Several tests set the shadow MediaPlayer to fail
 * on any call made in a wrong state, and move time with the main looper's idle and idleFor so
 * seeks, label updates and hide timers run. The download tests read requests back from the
 * shadowed DownloadManager and the shared DownloadState queue.
 */
package com.zalnelor.zalnelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.zalnelor.zalnelor.download.DownloadState;
import com.zalnelor.zalnelor.download.DownloadUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/* Jobs 5, 6, 7 and the video part of 15: the music and video players and the download queue. */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest {
    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    /**
     * Returns the resource id the view's current drawable was created from, which is how the play
     * and pause icons are told apart.
     */
    static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /* Android creates the video surface: the 640x360 clip gets its window */
    static VideoActivity openVideo(MainTabActivity main) throws Exception {
        // Row 0 of tab 1 is Lesson_One.mp4.
        ListsTest.tap(main, 1, 0);
        VideoActivity video = (VideoActivity) Host.shown(main);
        // as on a device, a call in a wrong state fails
        shadowOf(video.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // videoWidth and videoHeight are private shadow fields, set by reflection so the player
        // reports a 640 by 360 clip.
        ReflectionHelpers.setField(shadowOf(video.mediaPlayer), "videoWidth", 640);
        ReflectionHelpers.setField(shadowOf(video.mediaPlayer), "videoHeight", 360);
        SurfaceView surface = (SurfaceView) video.findViewById(R.id.surface_view);
        // Each callback registered on the holder is told by hand that the surface exists, as a
        // device does once the surface is ready.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        Host.settle();
        return video;
    }

    static String text(View screen, int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void musicPlaysTogglesSeeksAndSetsTheVolume() throws Exception {
        MainTabActivity main = Host.launch();
        ListsTest.tap(main, 0, 1);
        MusicActivity music = (MusicActivity) Host.shown(main);
        MediaPlayer player = music.mediaPlayer;
        // Opening row 1 of the audio tab starts playback at once, with the pause icon showing.
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.btn_pause, image(music.playButton));

        music.playButton.performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.btn_play, image(music.playButton));
        // Each step is start position, button and expected position in ms: forward and backward
        // move 5000 ms, so 10000 gives 15000 or 5000, while 58000 forward stops at the 60000 ms
        // end and 3000 backward stops at 0.
        int[][] steps = { { 10000, R.id.btnForward, 15000 }, { 10000, R.id.btnBackward, 5000 },
                { 58000, R.id.btnForward, 60000 }, { 3000, R.id.btnBackward, 0 } };
        for (int[] step : steps) {
            player.seekTo(step[0]);
            // The main looper is idled after the seek and after the click so queued work from each
            // has run before the position is read.
            shadowOf(Looper.getMainLooper()).idle();
            music.findViewById(step[1]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(step[2], player.getCurrentPosition());
        }

        // 50 percent of the 60000 ms song is 30000 ms, shown as 0:30 of 1:00; the 200 ms idle lets
        // the queued updates run before the labels are read.
        music.songProgressBar.setProgress(50);
        music.onStopTrackingTouch(music.songProgressBar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(30000, player.getCurrentPosition());
        assertEquals("0:30", music.currentDurationLabel.getText().toString());
        assertEquals("1:00", music.totalDurationLabel.getText().toString());
        assertEquals(50, music.songProgressBar.getProgress());

        music.playButton.performClick();
        assertTrue(player.isPlaying());
        ((android.widget.SeekBar) music.findViewById(R.id.volumeProgressBar)).setProgress(30);
        assertEquals((30 + music.volumeStep - 1) / music.volumeStep, music.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void aSongLeftWhileStillLoadingGoesBackToTheList() throws Exception {
        MainTabActivity main = Host.launch();
        // MediaInfo(60000, 5000) gives this file a 60 s length and 5 s of preparation, so it is
        // still loading when back is pressed straight after the tap.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://files.example/files/Evening_Recitation.mp3"),
                new ShadowMediaPlayer.MediaInfo(60000, 5000));
        ListsTest.tap(main, 0, 0);
        MusicActivity music = (MusicActivity) Host.shown(main);
        // as on a device, a call in a wrong state fails
        shadowOf(music.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // Leaving mid-preparation must make no call the ASSERT behaviour rejects, and must bring
        // back the audio list.
        music.btnBack_Clicked(null);
        Host.settle();
        assertTrue(Host.shown(main) instanceof CateoryDetailsActivity);
    }

    @Test
    public void aPlayerInTheBackgroundIsPausedByTheOther() throws Exception {
        MainTabActivity main = Host.launch();
        ListsTest.tap(main, 0, 0);
        MusicActivity music = (MusicActivity) Host.shown(main);
        assertTrue(music.mediaPlayer.isPlaying());
        // Starting the video pauses the playing song and flips its button to the play icon, while
        // the video plays.
        VideoActivity video = openVideo(main);
        assertFalse(music.mediaPlayer.isPlaying());
        assertEquals(R.drawable.btn_play, image(music.playButton));
        assertTrue(video.mediaPlayer.isPlaying());

        // Resuming the song from tab 0 pauses the video in turn and shows play on the video's
        // button.
        main.getTabHost().setCurrentTab(0);
        Host.settle();
        music.playButton.performClick();
        Host.settle();
        assertTrue(music.mediaPlayer.isPlaying());
        assertFalse(video.mediaPlayer.isPlaying());
        assertEquals(R.drawable.btn_play, image(video.playButton));
    }

    @Test
    public void videoPlaysFitsTheScreenGoesFullScreenAndShowsItsControlsOnTouch() throws Exception {
        MainTabActivity main = Host.launch();
        VideoActivity video = openVideo(main);
        View surface = video.findViewById(R.id.surface_view);
        assertTrue(video.mediaPlayer.isPlaying());
        // The surface takes the full display width and a height in the clip's 360/640 ratio; a
        // 1080 wide display gives 1080 * 360 / 640 = 607.
        int width = main.getWindowManager().getDefaultDisplay().getWidth();
        assertEquals(width, surface.getLayoutParams().width);
        assertEquals(width * 360 / 640, surface.getLayoutParams().height);

        // Full screen hides the tab bar, the header and the media name; a second click brings the
        // tab bar and header back.
        video.findViewById(R.id.btnFullScreen).performClick();
        assertEquals(View.GONE, main.getTabWidget().getVisibility());
        assertEquals(View.GONE, video.header.getVisibility());
        assertEquals(View.GONE, video.mediaNameLayout.getVisibility());
        video.findViewById(R.id.btnFullScreen).performClick();
        assertEquals(View.VISIBLE, main.getTabWidget().getVisibility());
        assertEquals(View.VISIBLE, video.header.getVisibility());

        // The controller starts invisible, a touch at the centre of medialayout shows it, and it
        // hides again between 6900 and 7100 ms after the touch.
        assertEquals(View.INVISIBLE, video.mediaController.getVisibility());
        long now = SystemClock.uptimeMillis();
        View layout = video.findViewById(R.id.medialayout);
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, layout.getWidth() / 2, layout.getHeight() / 2, 0));
        assertEquals(View.VISIBLE, video.mediaController.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6900));
        assertEquals(View.VISIBLE, video.mediaController.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.INVISIBLE, video.mediaController.getVisibility());

        // The qualifiers change the display to landscape before onConfigurationChanged, so the
        // surface is fitted anew: its width differs from the portrait one, stays within the
        // display, and the height keeps the 360/640 ratio within 1 px of rounding.
        RuntimeEnvironment.setQualifiers("+land");
        Configuration landscape = new Configuration(main.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        main.onConfigurationChanged(landscape);
        Host.settle();
        int fitted = surface.getLayoutParams().width;
        assertTrue(fitted != width && fitted <= main.getWindowManager().getDefaultDisplay().getWidth());
        assertEquals(fitted * 360 / 640, surface.getLayoutParams().height, 1);
    }

    @Test
    public void downloadQueuesFilesInTurnIntoTheirFolders() throws Exception {
        MainTabActivity main = Host.launch();
        ListsTest.tap(main, 0, 0);
        // Download on the song's player shows the downloading message and hands one request to
        // DownloadManager, into download folder 0 under the file's own name.
        Host.shown(main).findViewById(R.id.btnDownload).performClick();
        assertEquals(main.getString(R.string.messageDownloading), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request first = shadowOf(manager).getRequest(DownloadState.downloadId);
        assertEquals("http://files.example/files/Evening_Recitation.mp3", shadowOf(first).getUri().toString());
        assertEquals(DownloadUtils.getDownloadFolder(0) + "Evening_Recitation.mp3", shadowOf(first).getDestination().getPath());

        VideoActivity video = openVideo(main);
        // After two clicks on the video's Download the queue holds two entries, the song and
        // Lesson_One.mp4, and only the song's request exists: files go to DownloadManager one at a
        // time and the repeated click adds nothing.
        video.findViewById(R.id.btnDownload).performClick();
        video.findViewById(R.id.btnDownload).performClick();
        assertEquals(2, DownloadState.queuedFiles.size());
        assertEquals(1, shadowOf(manager).getRequestCount());

        // Marking the first request done and broadcasting completion starts the next queued file,
        // into folder 1, and drops the finished one from the queue.
        shadowOf(first).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        Host.settle();
        DownloadManager.Request second = shadowOf(manager).getRequest(DownloadState.downloadId);
        assertEquals("http://files.example/files/Lesson_One.mp4", shadowOf(second).getUri().toString());
        assertEquals(DownloadUtils.getDownloadFolder(1) + "Lesson_One.mp4", shadowOf(second).getDestination().getPath());
        assertEquals(1, DownloadState.queuedFiles.size());
    }

    @Test
    public void downloadAlertsOfflineWithoutStorageAndWhenFull() throws Exception {
        MainTabActivity main = Host.launch();
        ListsTest.tap(main, 0, 0);
        // None of the failing clicks leaves anything in the queue.
        assertDownloadAlerts(main, Host.shown(main).findViewById(R.id.btnDownload));
        assertEquals(0, DownloadState.queuedFiles.size());
    }

    /* a full card, no card, then no network: each click of Download gives its alert */
    static void assertDownloadAlerts(MainTabActivity main, View download) {
        // Each condition stays in place for the next click, so the alerts show that a missing card
        // is reported before a full one and no network before a missing card; the registered stats
        // of 100 blocks with 10 free come first to trigger the full-card alert.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, 10);
        download.performClick();
        assertEquals(main.getString(R.string.messageFailedDownloadFullSdCard), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        download.performClick();
        assertEquals(main.getString(R.string.messageFailedDownloadNoSdCard), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ListsTest.offline();
        download.performClick();
        assertEquals(main.getString(R.string.message_AlertDialog), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void timesPercentsAndTheQueueRules() {
        // 3725000 ms is 1 h 2 min 5 s, written 1:2:05 with only the seconds padded; 600000 ms is
        // 10:00 with no hour part.
        assertEquals("1:2:05", DownloadUtils.formatDuration(3725000));
        assertEquals("10:00", DownloadUtils.formatDuration(600000));
        // 20 rather than 25 for 2500 of 10000, and 6000 rather than 6172 for half of 12345, both
        // match arithmetic in whole seconds: 2 of 10 s, and half of 12 s.
        assertEquals(20, DownloadUtils.progressPercent(2500, 10000));
        assertEquals(0, DownloadUtils.progressPercent(0, 500));
        assertEquals(6000, DownloadUtils.scaleByPercent(50, 12345));

        DownloadState.queuedFiles.add("song.mp3");
        // isInQueue matches only the exact queued name.
        assertTrue(DownloadUtils.isInQueue("song.mp3"));
        assertFalse(DownloadUtils.isInQueue("other.mp3"));
        // The queued name is changed to one with ../ segments and given one matching URL; starting
        // the queue must then make no DownloadManager request.
        DownloadState.queuedFiles.set(0, "../../escape.mp3");
        DownloadState.queuedUrls.add("http://files.example/files/escape.mp3");
        DownloadUtils.startDownloadQueue(RuntimeEnvironment.getApplication());
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(manager).getRequestCount());
    }
}
