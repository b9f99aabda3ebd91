/*
 * Lists the downloaded files of one folder (0 audio, 1 video, 2 text), sorted case-insensitively.
 * Three toggle buttons switch folders, and a context menu deletes files. The chosen folder is kept
 * in DownloadState.driveFolder and restored in onCreate when DownloadState.backPressActivity names
 * this activity. During onCreate the initializing flag stops the select methods from listing, so
 * onResume fills the list once and then clears the flag. While files are queued, onResume starts
 * DownloadProgressTask. A receiver for DownloadManager completion broadcasts stays registered from
 * onCreate until onDestroy.
 */
package com.zalnelor.zalnelor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalnelor.zalnelor.adapter.DriveListAdapter;
import com.zalnelor.zalnelor.download.DownloadState;
import com.zalnelor.zalnelor.download.DownloadUtils;

import java.io.File;
import java.util.Arrays;

public class DriveActivity extends Activity {
    ListView fileListView;
    String[] fileNames;
    DriveListAdapter adapter;
    String filePath;

    TabGroupActivity tabGroup;
    private ToggleButton audioButton;
    private ToggleButton videoButton;
    private ToggleButton textButton;
    ProgressBar loadingBar;
    private BroadcastReceiver downloadReceiver;
    TextView titleText;

    String selectedFileName;
    Intent intent = null;
    int currentFolder = 0;
    /**
     * Compared with DownloadState.backPressActivity in onCreate to decide whether to restore the
     * last folder.
     */
    String activityName = "DriveActivity";
    int selectedIndex = 0;
    /**
     * True from the start of onCreate to the end of the first onResume; while it is true, the
     * select methods skip initListView.
     */
    private boolean initializing = false;
    boolean active = false;
    // Read and written by DownloadProgressTask while it follows the running download.
    int status;
    String title;
    TextView messageText;
    boolean isDownloading = false;

    // Position in the list of the file at the head of the download queue, or -1.
    static int findQueuedFileIndex(DriveActivity activity) {
        int index = -1;
        // With a null or empty queue nothing matches and -1 is returned. When several names equal
        // the head entry, the last position wins: fileNames {a, b, a} with head a gives 2.
        if (DownloadState.queuedFiles != null) {
            for (int position = 0; position < activity.fileNames.length; position++) {
                for (int queued = 0; queued < DownloadState.queuedFiles.size(); queued++) {
                    if (((String) DownloadState.queuedFiles.get(0)).equals(activity.fileNames[position])) {
                        index = position;
                    }
                }
            }
            return index;
        }
        return index;
    }

    static String[] listFolderFiles(int folder) {
        // Plain pass-through to DownloadUtils for the given folder index.
        return DownloadUtils.listFilesInFolder(folder);
    }

    private void selectAudio() {
        if (DownloadState.screenWidth == 320) {
            audioButton.setBackgroundResource(R.drawable.togglebutton_selected);
            videoButton.setBackgroundResource(R.drawable.togglebutton);
            textButton.setBackgroundResource(R.drawable.togglebutton);
        }

        audioButton.setChecked(true);
        videoButton.setChecked(false);
        textButton.setChecked(false);

        currentFolder = 0;
        // driveFolder also records the chosen folder so it can be restored when the activity is
        // recreated.
        DownloadState.driveFolder = currentFolder;
        if (!initializing) {
            initListView();
        }

    }

    private void selectVideo() {
        if (DownloadState.screenWidth == 320) {
            audioButton.setBackgroundResource(R.drawable.togglebutton);
            videoButton.setBackgroundResource(R.drawable.togglebutton_selected);
            textButton.setBackgroundResource(R.drawable.togglebutton);
        }
        audioButton.setChecked(false);
        videoButton.setChecked(true);
        textButton.setChecked(false);
        // Folder 1 holds video and is stored in driveFolder the same way selectAudio does.
        currentFolder = 1;
        DownloadState.driveFolder = currentFolder;
        if (!initializing) {
            initListView();
        }

    }

    private void selectText() {
        if (DownloadState.screenWidth == 320) {

            audioButton.setBackgroundResource(R.drawable.togglebutton);
            videoButton.setBackgroundResource(R.drawable.togglebutton);
            textButton.setBackgroundResource(R.drawable.togglebutton_selected);

        }
        audioButton.setChecked(false);
        videoButton.setChecked(false);
        textButton.setChecked(true);

        currentFolder = 2;
        DownloadState.driveFolder = currentFolder;

        if (!initializing) {
            initListView();
        }

    }

    final void initListView() {

        // Without storage, an alert is shown and the list is emptied.
        if (DownloadUtils.isStorageAvailable()) {
            try {
                // The folder is listed twice; if it is null, the sort below throws and the catch
                // keeps the old list.
                if (DownloadUtils.listFilesInFolder(currentFolder) == null) {

                    fileListView.setAdapter(null);
                }
                fileNames = DownloadUtils.listFilesInFolder(currentFolder);
                Arrays.sort(fileNames, String.CASE_INSENSITIVE_ORDER);
                // Reusing the adapter keeps the list position when changing folders; a list view
                // whose adapter was cleared gets a new one.
                if (fileListView.getAdapter() == null) {
                    // A new adapter wraps fileNames; otherwise the existing one gets the new array
                    // and is told to redraw.
                    adapter = new DriveListAdapter(this, fileNames);
                    fileListView.setAdapter(adapter);
                } else {
                    adapter.setFileNames(fileNames);
                    adapter.notifyDataSetChanged();
                }

            } catch (Exception e) {
            }

        } else {
            // Clearing the adapter makes the next successful listing build a new one.
            DownloadUtils.showAlertDialog(getParent(), getResources().getString(R.string.messageFailedDownloadNoSdCard));
            fileListView.setAdapter(null);
        }

    }

    public void btnDownloadAudio_Clicked(View view) {
        selectAudio();
    }

    public void btnDownloadText_Clicked(View view) {
        selectText();
    }

    public void btnDownloadVideo_Clicked(View view) {
        selectVideo();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        // The pressed row's position indexes the sorted fileNames, which is the order the adapter
        // shows.
        String fileName = fileNames[info.position];
        if (DownloadState.queuedFiles != null
                && DownloadUtils.isInQueue(fileName)) {
            // A file still in the download queue is not offered for deletion.

        } else {
            AlertDialog.Builder editalert = new AlertDialog.Builder(getParent());
            editalert.setCancelable(true);
            editalert.setIcon(android.R.drawable.ic_delete);
            editalert.setTitle(fileName);
            editalert.setInverseBackgroundForced(true);
            editalert.setMessage("Are you sure want to delete this file?");

            // The file is deleted only if the user confirms, through DriveConfirmListener, which
            // gets this activity and the file name.
            editalert.setPositiveButton("Delete",
                    new DriveConfirmListener(this, fileName));
            editalert.setNegativeButton("No", new DriveDismissListener(this));

            editalert.create().show();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.download);
        // Must be set before the select calls below so they leave listing to onResume.
        initializing = true;
        DownloadUtils.logMemoryUsage();
        fileListView = (ListView) findViewById(R.id.lvFavorite);
        audioButton = (ToggleButton) findViewById(R.id.btnDownloadAudio);
        videoButton = (ToggleButton) findViewById(R.id.btnDownloadVideo);
        textButton = (ToggleButton) findViewById(R.id.btnDownloadText);
        loadingBar = (ProgressBar) findViewById(R.id.progressBarDownload);

        // Cleared so the document viewer posts no view request until something sets an id again.
        DownloadState.viewFileId = "";
        tabGroup = (TabGroupActivity) getParent();
        // When returning by back press, the saved folder is restored and the marker is cleared, so
        // the next fresh creation starts on audio. Any saved folder other than 0 or 1 selects
        // text.
        if (DownloadState.backPressActivity.equals(activityName)) {
            currentFolder = DownloadState.driveFolder;
            DownloadState.backPressActivity = "";

            if (currentFolder == 0) {

                selectAudio();

            } else if (currentFolder == 1) {

                selectVideo();

            } else {

                selectText();
            }
        } else {

            currentFolder = 0;
            DownloadState.driveFolder = currentFolder;
            selectAudio();
        }

        fileListView.setOnItemClickListener(new DriveItemClickListener(this));
        downloadReceiver = new DriveDownloadReceiver(this);
        // Unregistered in onDestroy.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        registerForContextMenu(fileListView);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int position = info.position;
        // The path is the current folder's download location followed by the filePath field.
        File downloadFile = new File(DownloadUtils.getDownloadFolder(currentFolder)
                + filePath);

        // In folder 0, the file whose name equals DownloadState.selectedSongName gets an alert
        // instead of a menu.
        if (DownloadState.driveFolder == 0
                && DownloadState.selectedSongName.equals(fileNames[position])) {
            DownloadUtils.showAlertDialog(getParent(), getResources().getString(R.string.messageCannotDelete));

        } else {

            // The delete entry is added only when downloadFile does not exist. The case has no
            // break and falls into default, which only breaks.
            if (downloadFile.exists() == false) {
                switch (v.getId()) {
                case R.id.lvFavorite:
                    String[] titles = new String[] { getResources().getString(
                            R.string.title_delete) };
                    for (int i = 0; i < titles.length; i++) {
                        menu.add(Menu.NONE, i, i, titles[i]);
                    }

                default:
                    break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
      // Pairs with the registerReceiver call in onCreate.
      unregisterReceiver(downloadReceiver);
        fileNames = null;
        adapter = null;
        DownloadUtils.logMemoryUsage();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started only while the queue is non-empty; any exception raised while starting it is
        // dropped.
        if (DownloadState.queuedFiles != null&&DownloadState.queuedFiles.size()>0) {
        	try{
        new DownloadProgressTask(this).execute();
        	}
        	catch(Exception e){}
        }
        // The first resume lists the folder chosen in onCreate. Clearing the flag afterwards lets
        // later button clicks list at once.
        initListView();
        initializing = false;
        DownloadState.tabHost.getTabWidget().setVisibility(View.VISIBLE);
        DownloadUtils.logMemoryUsage();
    }
}
