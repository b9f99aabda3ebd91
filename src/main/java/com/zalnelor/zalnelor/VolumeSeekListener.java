package com.zalnelor.zalnelor;

import android.media.AudioManager;
import android.widget.SeekBar;

final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener
{
	private final VideoActivity videoActivity;

	VolumeSeekListener(final VideoActivity activity)
	{
		this.videoActivity = activity;
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Zero sets the volume to 0 directly. Other values round up to a stream index: with
		// volumeStep 6, progress 30 gives (30 + 5) / 6 = 5.
		if (progress == 0)
			videoActivity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_VIBRATE);
		else
			videoActivity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (progress + videoActivity.volumeStep - 1) / videoActivity.volumeStep,
					AudioManager.FLAG_VIBRATE);
	}

	public void onStartTrackingTouch(SeekBar seekBar)
	{

	}

	public void onStopTrackingTouch(SeekBar seekBar)
	{

	}
}
