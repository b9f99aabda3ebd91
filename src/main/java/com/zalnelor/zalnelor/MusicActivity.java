/*
 * Plays one audio file inside a tab group, streamed from the "mediaURL" extra or read from the
 * local download folder chosen by "foldernum". onCreate wires the controls and sets the music
 * stream to half volume. It registers receivers for the orientation, media and audio broadcast
 * actions, sending the audio action before its own audio receiver is registered. A URL is prepared
 * asynchronously and MusicPreparedListener continues from there; a local file is prepared and
 * started at once. Progress is refreshed through the Handler every 100 ms and paused while the
 * seek bar is dragged. onDestroy releases the player, stops updates and unregisters all three
 * receivers.
 */
package com.zalnelor.zalnelor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.zalnelor.zalnelor.download.DownloadState;
import com.zalnelor.zalnelor.download.DownloadUtils;

public class MusicActivity extends Activity implements MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Parent group taken from getParent; the back button delegates to it.
     */
    private TabGroupActivity tabGroup;
    Handler handler = new Handler();
    ProgressBar progressBar;
    int forwardStep = 5000;
    int backwardStep = 5000;

    MediaPlayer mediaPlayer;
    ImageButton playButton;
    private ImageButton forwardButton;
    private ImageButton backwardButton;
    SeekBar songProgressBar;
    TextView currentDurationLabel;
    TextView totalDurationLabel;
    TextView durationText;
    private TextView mediaNameText;
    private BroadcastReceiver orientationReceiver;
    private RelativeLayout mediaLayout;
    private VideoView videoView;

    /**
     * Becomes null if the intent has no "mediaFileName" extra, because getStringExtra returns null
     * for an absent key.
     */
    private String mediaFileName = "";
    /**
     * Empty means local playback. It is replaced only when the intent carries "mediaURL", and
     * several checks compare it with "".
     */
    String mediaUrl = "";

    private Button downloadButton;
    private BroadcastReceiver mediaReceiver;
    private BroadcastReceiver audioReceiver;
    private SeekBar volumeBar;

    private final String ownerName = "DevUser";
    /**
     * Defaults to 3, which is also the only value that keeps the download button visible; it also
     * selects the local download folder.
     */
    private int folderNum = 3;

    AudioManager audioManager = null;
    private int maxVolume = 0;
    /**
     * Volume-bar percent per system volume index, computed in onCreate from volumeScale and the
     * stream maximum.
     */
    int volumeStep = 0;
    private final int volumeScale = 100;

    /**
     * Set true right after the data source is set and preparation is started (URL) or finished
     * (local file); cleared in onDestroy.
     */
    boolean prepared = false;
    /**
     * True between onPause and onResume.
     */
    boolean paused = false;

    /* schedule progress update */
    private void scheduleProgressUpdate() {
        // Each call posts a single run 100 ms later. onStopTrackingTouch removes any pending run
        // first, so only one stays queued.
        handler.postDelayed(progressUpdater, 100);
    }

    /**
     * Sent after each play or pause toggle; MusicPauseReceiver and the video player's MediaReceiver
     * handle it.
     */
    static void sendMusicPauseBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.nexle.com.media");
        // Static, so it sends through DownloadState.activity (the main tab activity), which
        // MainTabActivity.onCreate must already have set.
        DownloadState.activity.sendBroadcast(intent);
    }

    final void sendAudioBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.nexle.com.audio");
        sendBroadcast(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // stop() runs only on a playing player, as it throws on one that is idle or still
        // preparing; release() always runs.
        if (mediaPlayer.isPlaying())
            mediaPlayer.stop();
        // The Handler was created on the main thread, so the pending progressUpdater cannot run
        // between release and removeCallbacks.
        mediaPlayer.release();

        handler.removeCallbacks(progressUpdater);
        prepared = false;

        /* unregister receivers */
        unregisterReceiver(orientationReceiver);
        unregisterReceiver(mediaReceiver);
        unregisterReceiver(audioReceiver);

        DownloadUtils.logMemoryUsage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        return super.onKeyDown(keyCode, msg);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /* periodic progress update */
    private Runnable progressUpdater = new MusicProgressRunnable(this);

    /* on create activity */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mediaplayer);

        // The cast requires this activity to run as a child of a TabGroupActivity, as
        // startChildActivity starts it.
        tabGroup = (TabGroupActivity) getParent();

        /* receiver to listen the orientation event */
        orientationReceiver = new MusicOrientationReceiver(this);
        registerReceiver(orientationReceiver, new IntentFilter("com.nexle.com.orientation"));

        mediaLayout = (RelativeLayout) findViewById(R.id.medialayout);
        mediaLayout.requestFocus();
        mediaLayout.setFocusableInTouchMode(true);

        /* get ui controls */
        progressBar = (ProgressBar) findViewById(R.id.progressBarMusic);
        // Multiplies the spinner drawable by the given ARGB colour.
        progressBar.getIndeterminateDrawable().setColorFilter(0xFF0051CA, PorterDuff.Mode.MULTIPLY);

        /* player controls */
        playButton = (ImageButton) findViewById(R.id.btnPlay);
        forwardButton = (ImageButton) findViewById(R.id.btnForward);
        backwardButton = (ImageButton) findViewById(R.id.btnBackward);
        songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);

        durationText = (TextView) findViewById(R.id.txtMediaDuration);
        mediaNameText = (TextView) findViewById(R.id.txtMediaName);
        currentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
        totalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);

        volumeBar = (SeekBar) findViewById(R.id.volumeProgressBar);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // calculate percent per volume
        volumeStep = volumeScale / maxVolume;

        volumeBar.setProgress(50);
        // default set to 50
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (50 + volumeStep - 1) / volumeStep, AudioManager.FLAG_VIBRATE);

        volumeBar.setOnSeekBarChangeListener(new MusicVolumeListener(this));

        downloadButton = (Button) findViewById(R.id.btnDownload);

        /* read media info from the intent */
        try {
            // Every extra is read inside the try, so a failure keeps the defaults: mediaUrl "" and
            // folderNum 3.
            mediaFileName = getIntent().getStringExtra("mediaFileName");

            if (getIntent().hasExtra("mediaURL"))
                mediaUrl = getIntent().getStringExtra("mediaURL");

            folderNum = getIntent().getIntExtra("foldernum", 3);

            if (folderNum != 3) {
                downloadButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //if get data from online
        if (!mediaUrl.equals(""))
            progressBar.setVisibility(View.VISIBLE);

        videoView = (VideoView) findViewById(R.id.surface_view);
        // The shared player layout's video surface is hidden; sound goes only through mediaPlayer.
        videoView.setVisibility(View.GONE);

        /* initialize audio player */
        mediaPlayer = new MediaPlayer();

        /* broadcast audio event */
        sendAudioBroadcast();

        /* media and audio receivers */
        mediaReceiver = new MusicPauseReceiver(this);
        audioReceiver = new MusicAudioPauseReceiver(this);

        registerReceiver(mediaReceiver, new IntentFilter("com.nexle.com.media"));
        registerReceiver(audioReceiver, new IntentFilter("com.nexle.com.audio"));

        // Only the URL path needs a prepared listener, because the local path prepares
        // synchronously and starts directly.
        if (!mediaUrl.equals("")) {
            mediaPlayer.setOnPreparedListener(new MusicPreparedListener(this));
        }

        songProgressBar.setOnSeekBarChangeListener(this);

        /* listen for completion event */
        mediaPlayer.setOnCompletionListener(this);

        /* record statistic views */
        if (!DownloadState.viewFileId.equals(""))
            DownloadUtils.postRequest("http://media-stats.example/admin/services/pview/YOUR_APP_KEY/" + DownloadState.viewFileId);

        try {
            // reset returns the player to idle so setDataSource is allowed. If any step in this
            // block throws, the rest of it is skipped, so no progress updates are scheduled and
            // prepared stays false.
            mediaPlayer.reset();

            if (!mediaUrl.equals("")) {
                mediaPlayer.setDataSource(mediaUrl);
                mediaPlayer.prepareAsync();
            } else {
                String mediaFileUrl = DownloadUtils.getDownloadFolder(folderNum) + mediaFileName;

                mediaPlayer.setDataSource(mediaFileUrl);

                mediaPlayer.prepare();
                mediaPlayer.start();

                // On the drive tab (index 3), playback resumes at DownloadState.lastTime when it
                // is non-zero and shorter than the track. For example, 30000 with a 180000 ms
                // track seeks to 30 s.
                if (DownloadState.tabHost.getCurrentTab() == 3) {
                    if ((DownloadState.lastTime != 0) && (DownloadState.lastTime < mediaPlayer.getDuration())) {
                        mediaPlayer.seekTo((int) DownloadState.lastTime);
                    }
                }
            }

            prepared = true;
            mediaNameText.setText(mediaFileName);
            playButton.setImageResource(R.drawable.btn_pause);

            songProgressBar.setProgress(0);
            // The bar range is 0–100, a percent of the duration, not milliseconds.
            songProgressBar.setMax(100);
            scheduleProgressUpdate();
        } catch (Exception e) {
        }

        //assign event handlers
        playButton.setOnClickListener(new MusicPlayToggleListener(this));
        forwardButton.setOnClickListener(new MusicForwardListener(this));
        backwardButton.setOnClickListener(new MusicRewindListener(this));

        DownloadUtils.logMemoryUsage();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the periodic updates so they do not move the thumb while the user drags it.
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressUpdater);
        int duration = mediaPlayer.getDuration();

        //based on current progress
        int seekTo = DownloadUtils.scaleByPercent(seekBar.getProgress(), duration);

        mediaPlayer.seekTo(seekTo);
        scheduleProgressUpdate();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        /* on completion, set to play button */
        playButton.setImageResource(R.drawable.btn_play);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;

        DownloadUtils.logMemoryUsage();
    }

    public void btnBack_Clicked(View view) {
        // Going back through the group lets it pop this child from its own history.
        tabGroup.onBackPressed();
    }

    /* queue the current media for download */
    public void btnDownload_Clicked(View view) {
        // Playback is paused and the play icon shown before any check, so playback stays paused
        // even when the download is refused.
        mediaPlayer.pause();
        playButton.setImageResource(R.drawable.btn_play);


        DownloadState.folderType = 0;

        // The checks run in order (online, storage present, enough space); the first failure shows
        // its message and nothing is queued.
        if (!DownloadUtils.isOnline(this)) {
            DownloadUtils.showAlertDialog(getParent(), getResources().getString(R.string.message_AlertDialog));
        } else {
            if (!DownloadUtils.isStorageAvailable()) {
                DownloadUtils.showAlertDialog(getParent(), getResources().getString(R.string.messageFailedDownloadNoSdCard));
            } else if (!DownloadUtils.hasEnoughSpace()) {
                DownloadUtils.showAlertDialog(getParent(), getResources().getString(R.string.messageFailedDownloadFullSdCard));
            } else {
                DownloadUtils.showAlertDialog(getParent(), getResources().getString(R.string.messageDownloading));

                // A name already queued is not added again. The URL is added alongside it, so
                // queuedFiles and queuedUrls stay index-aligned.
                if (!DownloadUtils.isInQueue(mediaFileName)) {
                    DownloadState.queuedFiles.add(mediaFileName);
                    DownloadState.queuedUrls.add(mediaUrl);
                }

                // Runs when exactly one entry is queued after this press: either this file was
                // just added to an empty queue, or it is the only one already there. With more
                // entries, nothing is started here.
                if (DownloadState.queuedFiles.size() == 1)
                    DownloadUtils.startDownloadQueue(getParent());
            }
        }
    }
}
