/*
 * When the user drags the page seek bar, places a toast near the thumb that shows the one-based
 * page number, and moves the slide list to the chosen slide. The toast position depends on mode
 * and on a few exact screen sizes. On some screens the toast appears after a 500 ms delay through
 * PowerpointPageRunnable; on others it appears at once.
 */
package com.zalnelor.zalnelor;

import android.os.Handler;
import android.view.Gravity;
import android.widget.SeekBar;

import com.zalnelor.zalnelor.download.DownloadState;

final class PowerpointSeekListener implements SeekBar.OnSeekBarChangeListener {
    
    final PowerpointActivity activity;
    
    PowerpointSeekListener(PowerpointActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progressvalue,
            boolean fromUser) {
        // Progress set from code, such as by PowerpointItemSelectedListener, is ignored here, so
        // the two listeners do not keep calling each other.
        if (fromUser) {
            
            // currentSlide is left alone while configChanged is set.
            if (!activity.configChanged)
                activity.currentSlide = progressvalue;
            
            // x is the thumb's offset along the bar, width times progress over max; for example,
            // width 600, progress 5 and max 20 give 150.
            int x = (activity.pageControl.getRight() - activity.pageControl
                    .getLeft()) * activity.pageControl.getProgress()
                    / activity.pageControl.getMax();
            
            if (DownloadState.mode == 1) {
                
                x -= activity.pageControl.getLeft();
                
                // Offsets are tuned for specific screen height and width pairs; other values
                // use the default offset.
                if (DownloadState.screenHeight == 800
                        && DownloadState.screenWidth == 1280) {
                    x += activity.pageControl.getLeft() + 480;
                    
                    activity.toast.setGravity(Gravity.LEFT, x,
                            activity.pageControl.getTop() - 300);
                } else if (DownloadState.screenHeight == 800
                        && DownloadState.screenWidth == 480) {
                    activity.toast.setGravity(Gravity.LEFT, x,
                            activity.pageControl.getTop() - 300);
                } else
                    activity.toast.setGravity(Gravity.LEFT, x,
                            activity.pageControl.getTop() - 180);
            } else {
                
                // Outside mode 1, half the bar's left edge is added instead of subtracting the
                // edge.
                x += activity.pageControl.getLeft() / 2;
                
                if (DownloadState.screenHeight == 800
                        && DownloadState.screenWidth == 480)
                    activity.toast.setGravity(Gravity.LEFT, x,
                            activity.pageControl.getTop() - 150);
                else if (DownloadState.screenHeight == 800
                        && DownloadState.screenWidth == 1280)
                    activity.toast.setGravity(Gravity.LEFT, x + 400,
                            activity.pageControl.getTop() + 640);
                else
                    activity.toast.setGravity(Gravity.LEFT, x,
                            activity.pageControl.getTop() - 100);
            }
            
            // The toast is cancelled, along with others through cancelOtherToasts, before the new
            // page number is shown.
            activity.toast.cancel();
            
            PowerpointActivity.cancelOtherToasts(activity);
            
            String pageNum = String.valueOf(activity.pageControl.getProgress() + 1);
            
            // The delayed path applies when the height is 800 or the width is 320, whatever the
            // other dimension is.
            if ((DownloadState.screenHeight == 800)
                    || (DownloadState.screenWidth == 320)) {
                // The handler is created on first use and then reused for later drags.
                if (activity.handler == null)
                    activity.handler = new Handler();
                activity.handler.postDelayed(new PowerpointPageRunnable(this), 500);
            } else {
                activity.toast.setText(pageNum);
                activity.toast.show();
            }
            
            // The slide list moves to the same position as the bar.
            activity.slideshow.setSelection(progressvalue);
        }
    }
    
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }
    
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
    
}
