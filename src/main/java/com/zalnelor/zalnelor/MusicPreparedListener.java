/*
 * Starts playback once the media player is prepared, shows the pause icon and hides a visible
 * progress bar. This happens only when the device is online and mediaUrl is not empty; otherwise
 * the prepared player stays stopped.
 */
package com.zalnelor.zalnelor;

import android.media.MediaPlayer;
import android.view.View;

import com.zalnelor.zalnelor.download.DownloadUtils;

final class MusicPreparedListener implements MediaPlayer.OnPreparedListener {
    
    final MusicActivity activity;
    
    MusicPreparedListener(MusicActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onPrepared(MediaPlayer mp) {
        if (DownloadUtils.isOnline(activity.getParent()) && !activity.mediaUrl.equals("")) {
            activity.playButton.setImageResource(R.drawable.btn_pause);
            activity.mediaPlayer.start();
            
            if (activity.progressBar.getVisibility() == View.VISIBLE)
                activity.progressBar.setVisibility(View.INVISIBLE);
        }
    }
    
}
