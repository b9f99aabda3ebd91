/*
 * Builds and runs the app's top-level tab bar. onCreate clears stale download folders and
 * initializes the shared FileDatabase. It then records the screen size and this activity in
 * DownloadState and adds five tabs, each hosting a TabGroupActivity subclass, before registering a
 * receiver for download completion. DownloadState.tabHost must be assigned before any addTab call,
 * because addTab builds every spec from it. On rotation it updates DownloadState.mode and the
 * background, then sends the orientation broadcast that the music and slide viewers listen for.
 * onDestroy unregisters the receiver and ends the whole process.
 */
package com.zalnelor.zalnelor;

import android.app.DownloadManager;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalnelor.zalnelor.database.FileDatabase;
import com.zalnelor.zalnelor.download.DownloadState;
import com.zalnelor.zalnelor.download.DownloadUtils;

import java.io.File;

public class MainTabActivity extends TabActivity {
    private int selectedTab = 0;
    private Resources resources;
    private BroadcastReceiver receiver;
    /**
     * Fetched once in onCreate and reused by onResume, which compares its width and height to pick
     * the background.
     */
    private Display display;

    private ImageView background;

    /**
     * Runtime.exec starts the command and returns without waiting for it or reading its output,
     * and any exception is dropped. A delete of a path that does not exist fails inside the child
     * process, and nothing here sees that.
     */
    private static void runShellCommand(String command) {
        Runtime runtime = Runtime.getRuntime();

        try {
            runtime.exec(command);
        } catch (Exception e) {
        }
    }

    /* add tab */
    private void addTab(String tabName, int tabIcon, Class<?> classInstance) {
        // The tab tag is "tab" followed by the display title. Because the content is an Intent,
        // the TabHost starts classInstance as that tab's activity.
        Intent intent = new Intent(this, classInstance);
        TabHost.TabSpec spec = DownloadState.tabHost.newTabSpec("tab" + tabName);

        // The indicator is inflated against the tab widget so it gets the widget's layout
        // parameters, but attachToRoot is false because setIndicator attaches it.
        View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
        TextView title = (TextView) tabIndicator.findViewById(R.id.title);
        title.setText(tabName);
        ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
        icon.setImageResource(tabIcon);
        spec.setIndicator(tabIndicator);
        spec.setContent(intent);

        // Tabs are indexed in the order they are added. Other viewers rely on these indexes, for
        // example index 3 being the drive tab.
        DownloadState.tabHost.addTab(spec);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Mode 1 means portrait and 2 means landscape; PowerpointActivity reads it to choose its
        // layout. Any other orientation leaves both the mode and the background unchanged, but the
        // broadcast below is still sent.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            DownloadState.mode = 1;
            background.setImageResource(R.drawable.background_portrait);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DownloadState.mode = 2;
            background.setImageResource(R.drawable.background_landscape);
        }

        // The broadcast is sent only after mode is updated, so receivers that read
        // DownloadState.mode see the new value.
        Intent intent = new Intent();
        intent.setAction("com.nexle.com.orientation");
        sendBroadcast(intent);
    }


    /* on create activity */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab);

        background = (ImageView) findViewById(R.id.bg_mainTab);

        /* allow network and disk access on the main thread */
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        /* create content for tab host */
        DownloadState.tabHost = getTabHost();

        // When the database file is missing, the whole download tree is removed, so no earlier
        // downloads stay on storage without the database that would list them.
        File sqliteFile = new File("/data/data/" + getPackageName() + "/databases/dropbox.db");

        if (!sqliteFile.exists()) {
            runShellCommand("rm -r " + DownloadUtils.getStoragePath() + "/Downloads/Zalnelor/");
        }

        // The Temp subfolder is removed on every start, whether or not the database exists.
        runShellCommand("rm -r " + DownloadUtils.getStoragePath() + "/Downloads/Zalnelor/Temp");

        // The database lives in static DownloadState and outlives this activity, so it is created
        // once per process, but initialize runs on every onCreate.
        if (DownloadState.fileDatabase == null)
            DownloadState.fileDatabase = new FileDatabase(this);

        DownloadState.fileDatabase.initialize();

        display = getWindowManager().getDefaultDisplay();

        /* store the screen size */
        int width = display.getWidth();
        // The size is read only at creation in the current orientation, so later rotations do not
        // change DownloadState.screenWidth or screenHeight.
        int height = display.getHeight();
        DownloadState.screenWidth = width;
        DownloadState.screenHeight = height;
        // MusicActivity.sendMusicPauseBroadcast sends through this stored activity, so this line
        // must run before any player broadcasts.
        DownloadState.activity = this;
        resources = getResources();

        /* add tabs */
        addTab(resources.getString(R.string.title_tabAudio), R.drawable.tab_audio, TabGroupAudioActivity.class);
        addTab(resources.getString(R.string.title_tabVideo), R.drawable.tab_video, TabGroupVideoActivity.class);
        addTab(resources.getString(R.string.title_tabText), R.drawable.tab_text, TabGroupTextActivity.class);
        addTab(resources.getString(R.string.title_tabDrive), R.drawable.tab_drive, TabGroupDownloadActivity.class);
        addTab(resources.getString(R.string.title_tabHelp), R.drawable.tab_help, TabGroupHelpActivity.class);

        /* register download receiver */
        receiver = new MainTabDownloadReceiver(this);
        // The receiver is paired with the unregisterReceiver in onDestroy.
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        DownloadUtils.logMemoryUsage();
    }

    /* on destroy activity */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(receiver);

        // Killing its own process also discards every static DownloadState field, so the next
        // launch starts from fresh values.
        android.os.Process.killProcess(android.os.Process.myPid());
        DownloadUtils.logMemoryUsage();
    }

    /* on resume activity */
    @Override
    protected void onResume() {
        super.onResume();

        // Portrait when the screen is narrower than it is tall, as the splash checks.
        if (display.getWidth() < display.getHeight()) {
            background.setBackgroundResource(R.drawable.background_portrait);
        } else {
            background.setBackgroundResource(R.drawable.background_landscape);
        }

        DownloadUtils.logMemoryUsage();
    }
}
