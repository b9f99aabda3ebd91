/*
 * Plays a downloaded file or a streamed URL on a video surface, with custom controls for play,
 * seek, volume, full screen and download. onCreate reads the intent extras, binds the views, sets
 * the volume, registers three broadcast receivers and creates the MediaPlayer, but playback begins
 * only when SurfaceCallback sees the surface created and calls startPlayback. A local file is
 * prepared synchronously and started there, while a stream uses prepareAsync and
 * MediaPreparedListener starts it. The listener and runnable classes read and change the
 * package-private fields directly. onDestroy releases the player, stops the progress loop and
 * unregisters the receivers.
 */
package com.zalnelor.zalnelor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.zalnelor.zalnelor.download.DownloadState;
import com.zalnelor.zalnelor.download.DownloadUtils;

public class VideoActivity extends Activity implements MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener
{
	private TabGroupActivity tabGroup;
	private final String ownerTag = "DevUser";
	MediaPlayer mediaPlayer = null;
	private SurfaceHolder surfaceHolder = null;
	Handler handler = new Handler();
	Handler controlsHandler = new Handler();
	/**
	 * Step in milliseconds for ForwardClickListener and BackwardClickListener.
	 */
	int seekForwardMs = 5000;
	int seekBackwardMs = 5000;
	private String mediaFileName = "";
	private VideoView surfaceView;
	TextView totalDurationLabel;
	TextView mediaDurationLabel;
	TextView currentDurationLabel;
	private TextView mediaNameLabel;
	ImageButton playButton;
	private ImageButton forwardButton;
	private ImageButton backwardButton;
	private ImageButton fullScreenButton;
	SeekBar progressBar;
	private SeekBar volumeProgressBar;
	private Button downloadButton;
	private ViewGroup.LayoutParams videoLayoutParams;
	/**
	 * Set true by startPlayback and false in onDestroy; ProgressUpdateRunnable keeps reposting
	 * only while it is true.
	 */
	boolean isPlaying = false;
	/**
	 * Flipped by FullScreenClickListener; updateVideoLayout uses it to pick the height limit.
	 */
	boolean isFullScreen = false;
	LinearLayout mediaNameLayout;
	FrameLayout mediaController;
	private RelativeLayout mediaLayout;
	private BroadcastReceiver orientationReceiver;
	LinearLayout header;
	/**
	 * Delay in milliseconds before the hide that VideoTouchListener posts runs.
	 */
	final int hideDelayMs = 7000;
	private View contentView;
	AudioManager audioManager = null;
	private BroadcastReceiver mediaReceiver;
	private BroadcastReceiver audioReceiver;
	private int maxVolume = 0;
	/**
	 * Seek bar units per stream volume index, set in onCreate from progressMax and the stream
	 * maximum.
	 */
	int volumeStep = 0;
	private final int progressMax = 100;
	/**
	 * Stays 3 unless the intent says otherwise; any other value hides the download button, and it
	 * also picks the download folder for local playback.
	 */
	private int folderNum = 3;
	private String mediaUrl = "";
	/**
	 * True between onPause and onResume; AudioFocusReceiver pauses playback only while it is set.
	 */
	boolean isPaused = false;
	ProgressBar musicProgressBar;

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mediaplayer);
		// The parent must be a TabGroupActivity, since btnBack_Clicked sends the back press to it.
		tabGroup = (TabGroupActivity) getParent();

		orientationReceiver = new VideoOrientationReceiver(this);
		// Stays registered for the activity's whole life; onDestroy unregisters it.
		registerReceiver(orientationReceiver, new IntentFilter("com.nexle.com.orientation"));
		musicProgressBar = ((ProgressBar) findViewById(R.id.progressBarMusic));
		// tint the indeterminate spinner
		musicProgressBar.getIndeterminateDrawable().setColorFilter(0xFF0051CA, PorterDuff.Mode.MULTIPLY);
		playButton = (ImageButton) findViewById(R.id.btnPlay);
		forwardButton = (ImageButton) findViewById(R.id.btnForward);
		backwardButton = (ImageButton) findViewById(R.id.btnBackward);
		fullScreenButton = (ImageButton) findViewById(R.id.btnFullScreen);
		progressBar = (SeekBar) findViewById(R.id.songProgressBar);
		volumeProgressBar = (SeekBar) findViewById(R.id.volumeProgressBar);
		currentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
		totalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
		mediaDurationLabel = (TextView) findViewById(R.id.txtMediaDuration);
		mediaNameLabel = (TextView) findViewById(R.id.txtMediaName);
		downloadButton = (Button) findViewById(R.id.btnDownload);
		try
		{
			mediaFileName = getIntent().getStringExtra("mediaFileName");
			// Without a mediaURL extra, mediaUrl stays empty and the file is played from the
			// download folder.
			if (getIntent().hasExtra("mediaURL"))
			{
				mediaUrl = getIntent().getStringExtra("mediaURL");
			}
			folderNum = getIntent().getIntExtra("foldernum", 3);
			if (folderNum != 3)
				downloadButton.setVisibility(View.GONE);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// The spinner shows only for a stream; MediaPreparedListener and MediaErrorListener change
		// it later.
		if (!mediaUrl.equals(""))
		{
			musicProgressBar.setVisibility(View.VISIBLE);
		}
		mediaNameLayout = (LinearLayout) findViewById(R.id.medianame);
		header = (LinearLayout) findViewById(R.id.header);
		mediaNameLayout.setVisibility(View.VISIBLE);
		mediaController = (FrameLayout) findViewById(R.id.mediacontroller);
		mediaLayout = (RelativeLayout) findViewById(R.id.medialayout);
		// get the audio manager
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Integer division: a stream maximum of 15 gives 100 / 15 = 6.
		volumeStep = progressMax / maxVolume;
		volumeProgressBar.setProgress(50);
		// Sets the slider to 50 and rounds that up to a stream index. With volumeStep 6,
		// (50 + 5) / 6 = 9.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (50 + volumeStep - 1) / volumeStep, AudioManager.FLAG_VIBRATE);

		// Created before the touch listener is set, so the first touch already has a runnable to
		// post.
		hideControlsRunnable = new HideControlsRunnable(this);
		mediaLayout.setOnTouchListener(new VideoTouchListener(this));
		// Controls start hidden; a touch on the media layout shows them.
		hideControls();
		surfaceView = (VideoView) findViewById(R.id.surface_view);
		videoLayoutParams = surfaceView.getLayoutParams();
		// The surface starts at 1 by 1, so nothing shows until updateVideoLayout sizes it from the
		// video.
		videoLayoutParams.height = 1;
		videoLayoutParams.width = 1;
		contentView = findViewById(R.id.content);
		mediaPlayer = new MediaPlayer();
		broadcastMediaEvent();

		mediaReceiver = new MediaReceiver(this);
		audioReceiver = new AudioFocusReceiver(this);
		registerReceiver(mediaReceiver, new IntentFilter("com.nexle.com.media"));
		registerReceiver(audioReceiver, new IntentFilter("com.nexle.com.audio"));

		// The error, buffering and prepared listeners are set only for streams, because only
		// streams use prepareAsync.
		if (!mediaUrl.equals(""))
		{
			mediaPlayer.setOnErrorListener(new MediaErrorListener(this));
			mediaPlayer.setOnBufferingUpdateListener(new BufferingListener(this));
			mediaPlayer.setOnPreparedListener(new MediaPreparedListener(this));
		}

		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(new SurfaceCallback(this));
		fullScreenButton.setVisibility(View.VISIBLE);
		progressBar.setOnSeekBarChangeListener(this);
		// onCompletion resets the button to the play icon when playback ends.
		mediaPlayer.setOnCompletionListener(this);
		volumeProgressBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));
		playButton.setOnClickListener(new PlayPauseListener(this));
		forwardButton.setOnClickListener(new ForwardClickListener(this));
		backwardButton.setOnClickListener(new BackwardClickListener(this));
		fullScreenButton.setOnClickListener(new FullScreenClickListener(this));
		DownloadUtils.logMemoryUsage();
	}

	void hideControls()
	{
		mediaController.setVisibility(View.INVISIBLE);
	}

	Runnable hideControlsRunnable;

	void broadcastMediaEvent()
	{
		Intent intent = new Intent();
		intent.setAction("com.nexle.com.media");
		this.sendBroadcast(intent);
	}

	/**
	 * Fits the video to the screen width and keeps its aspect ratio, then caps the height: at the
	 * screen height in full screen, otherwise at what remains below the tab bar, header and name
	 * row, less 5 pixels. The width is then scaled to the capped height. Errors are caught and
	 * printed, and the old layout stays.
	 */
	final void updateVideoLayout()
	{
		try
		{
			if (mediaPlayer != null)
			{
				int videoWidth = mediaPlayer.getVideoWidth();
				int videoHeight = mediaPlayer.getVideoHeight();
				int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
				int screenHeight = getWindowManager().getDefaultDisplay().getHeight();

				videoLayoutParams.width = screenWidth;
				// A 640 by 360 video on a 480-wide screen gives 360 / 640 * 480 = 270.
				videoLayoutParams.height = (int) ((float) videoHeight / videoWidth * videoLayoutParams.width);

				if (isFullScreen)
				{
					if (videoLayoutParams.height > screenHeight)
					{
						videoLayoutParams.height = screenHeight;
						videoLayoutParams.width = (int) ((float) screenHeight / videoHeight * videoWidth);
					}
				} else
				{
					int tabHeight = DownloadState.tabHost.getTabWidget().getChildAt(0).getLayoutParams().height;
					int mediaLabelHeight = mediaNameLayout.getHeight();
					int headerHeight = header.getHeight();
					// With screen height 800, tab 60, name row 40 and header 50: 800 - 60 - 40 -
					// 50 - 5 = 645.
					int maxHeight = screenHeight - tabHeight - mediaLabelHeight - headerHeight - 5;

					if (videoLayoutParams.height > maxHeight)
					{
						videoLayoutParams.height = maxHeight;
						// For a 480 by 640 video on a 720-wide screen the height is 960; capped at
						// 645, the width becomes 645 / 640 * 480, truncated to 483.
						videoLayoutParams.width = (int) ((float) videoLayoutParams.height / videoHeight * videoWidth);
					}
				}

				surfaceView.setLayoutParams(videoLayoutParams);
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Posts ProgressUpdateRunnable once after 100 ms; from then on it reposts itself.
	 */
	private void scheduleProgressUpdate()
	{
		handler.postDelayed(progressUpdater, 100);
	}

	private Runnable progressUpdater = new ProgressUpdateRunnable(this);

	public final void startPlayback()
	{
		// When ItemClickListener has set a file id, a view request for it is posted before
		// playback starts.
		if (!DownloadState.viewFileId.equals(""))
			DownloadUtils.postRequest("http://media-portal.example/admin/services/pview/API_KEY_PLACEHOLDER/" + DownloadState.viewFileId);
		// Any exception in these steps is swallowed, so a failed prepare leaves every later step
		// undone, including isPlaying and the progress loop.
		try
		{
			// reset returns the player to its idle state, which setDataSource requires.
			mediaPlayer.reset();
			mediaPlayer.setDisplay(surfaceHolder);
			if (!mediaUrl.equals(""))
			{
				// For a stream, preparation runs in the background and MediaPreparedListener
				// starts the player.
				mediaPlayer.setDataSource(mediaUrl);
				mediaPlayer.prepareAsync();
			} else
			{
				// A local file is read from the folder for folderNum plus the file name, and
				// prepare blocks until it is ready.
				mediaPlayer.setDataSource(DownloadUtils.getDownloadFolder(folderNum) + mediaFileName);
				mediaPlayer.prepare();
				showContentBackground();
			}
			updateVideoLayout();
			header.bringToFront();
			// A stream is started by MediaPreparedListener once it is prepared.
			if (mediaUrl.equals(""))
				mediaPlayer.start();
			isPlaying = true;
			mediaNameLabel.setText(mediaFileName);
			playButton.setImageResource(R.drawable.btn_pause);
			progressBar.setProgress(0);
			// A maximum of 100 matches the percentage ProgressUpdateRunnable writes to this bar.
			progressBar.setMax(100);
			scheduleProgressUpdate();
		} catch (Exception e)
		{
		}
	}

	/**
	 * Makes the content area visible with a black background; it runs after a local prepare and
	 * after a stream is prepared.
	 */
	final void showContentBackground()
	{
		contentView.setVisibility(View.VISIBLE);
		contentView.setBackgroundColor(Color.BLACK);
		header.getHeight();
		header.getLayoutParams();
	}

	public void btnBack_Clicked(View v)
	{
		// Sends the back press to the parent tab group.
		tabGroup.onBackPressed();
	}

	/**
	 * Pauses playback and, if the device is online with storage present and enough space, shows a
	 * downloading message and queues this file's name and URL; each failed check shows its own
	 * alert instead.
	 */
	public void btnDownload_Clicked(View v)
	{
		mediaPlayer.pause();
		playButton.setImageResource(R.drawable.btn_play);
		// The folder type is set to 1 before any check, so it changes even when the download is
		// refused.
		DownloadState.folderType = 1;
		if (DownloadUtils.isOnline(VideoActivity.this))
		{
			if (DownloadUtils.isStorageAvailable())
			{
				if (DownloadUtils.hasEnoughSpace())
				{
					DownloadUtils.showAlertDialog(getParent(), getResources().getString(R.string.messageDownloading));
					// A name already in the queue is not added again, so a repeat click queues
					// nothing new.
					if (!DownloadUtils.isInQueue(mediaFileName))
					{
						DownloadState.queuedFiles.add(mediaFileName);
						DownloadState.queuedUrls.add(mediaUrl);
					}
					// The queue is started here only when this file is the sole entry.
					if (DownloadState.queuedFiles.size() == 1)
						DownloadUtils.startDownloadQueue(getParent());
				} else
				{
					DownloadUtils.showAlertDialog(getParent(), getResources().getString(R.string.messageFailedDownloadFullSdCard));
				}
			} else
			{
				DownloadUtils.showAlertDialog(getParent(), getResources().getString(R.string.messageFailedDownloadNoSdCard));
			}
		} else
		{
			DownloadUtils.showAlertDialog(getParent(), getResources().getString(R.string.message_AlertDialog));
		}
	}

	public void onCompletion(MediaPlayer mp)
	{
		playButton.setImageResource(R.drawable.btn_play);
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Resizes the video after a configuration change such as rotation.
		updateVideoLayout();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mediaPlayer.release();
		handler.removeCallbacks(progressUpdater);
		// Clearing isPlaying keeps any ProgressUpdateRunnable that is still running from
		// reposting.
		isPlaying = false;
		unregisterReceiver(orientationReceiver);
		unregisterReceiver(mediaReceiver);
		unregisterReceiver(audioReceiver);
		DownloadUtils.logMemoryUsage();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		isPaused = true;
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch)
	{
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		isPaused = false;
		DownloadUtils.logMemoryUsage();
	}

	public void onStartTrackingTouch(SeekBar seekBar)
	{
		// Stops the progress loop while the user drags, so the updater does not move the thumb
		// under the finger.
		handler.removeCallbacks(progressUpdater);
	}

	public void onStopTrackingTouch(SeekBar seekBar)
	{
		handler.removeCallbacks(progressUpdater);
		int totalDuration = mediaPlayer.getDuration();
		// The bar's 0 to 100 progress and the total duration go to scaleByPercent, and its result
		// is the seek target in milliseconds.
		int currentPosition = DownloadUtils.scaleByPercent(seekBar.getProgress(), totalDuration);
		mediaPlayer.seekTo(currentPosition);
		// The loop restarts only after the seek.
		scheduleProgressUpdate();
	}
}
