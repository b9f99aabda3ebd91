/*
 * Shows a splash background that matches the orientation while SplashDelayRunnable runs on its own
 * thread. Before that thread starts, onCreate resets the selected audio and video names and marks
 * the list task as idle in DownloadState. Background selection is repeated on rotation and on
 * resume.
 */
package com.zalnelor.zalnelor;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.widget.LinearLayout;

import com.zalnelor.zalnelor.download.DownloadState;
import com.zalnelor.zalnelor.download.DownloadUtils;

public class SplashScreenActivity extends Activity {
    final int splashDelay = 1000;
    private LinearLayout splashLayout;
    private Thread loaderThread;

    /* change orientation */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only portrait and landscape change the background; other orientation values keep the
        // current one.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            splashLayout.setBackgroundResource(R.drawable.splash_screen);

        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            splashLayout.setBackgroundResource(R.drawable.splash_screen_landscape);
        }

        super.onConfigurationChanged(newConfig);
    }

    /* on create activity */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);

        splashLayout = (LinearLayout) findViewById(R.id.splashScreen);

        // The selections are reset before the tabs can read them.
        DownloadState.selectedAudioName = "";
        DownloadState.selectedVideoName = "";
        DownloadState.isListTaskIdle = true;

        // The runnable gets its own thread so onCreate returns and the splash is drawn. The thread
        // is not joined or interrupted here.
        loaderThread = new Thread(new SplashDelayRunnable(this));

        loaderThread.start();

        DownloadUtils.logMemoryUsage();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Display display = getWindowManager().getDefaultDisplay();

        // A square screen (width equal to height) counts as landscape.
        if (display.getWidth() < display.getHeight())
            splashLayout.setBackgroundResource(R.drawable.splash_screen);
        else
            splashLayout.setBackgroundResource(R.drawable.splash_screen_landscape);

        DownloadUtils.logMemoryUsage();
    }


}
