/*
 * Displays a text document as a list of lines and passes its parsed text on to PowerpointActivity.
 * onCreate takes the file name, address and folder number from the intent. If an address is given
 * and no copy exists in download folder 3, it may post a view request and runs
 * DocumentDownloadTask; otherwise it calls applyText at once. applyText loads the file into
 * textPairs a single time, builds the list adapter from the first list, and fills extras with
 * "Arab" and "ArabEn" arrays. btnPPT_Clicked sends those extras with the file name. The
 * orientation receiver is registered in onCreate, and the field is nulled when btnPPT_Clicked
 * unregisters it, so onDestroy skips it.
 */
package com.zalnelor.zalnelor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalnelor.zalnelor.adapter.TextListAdapter;
import com.zalnelor.zalnelor.download.DownloadState;
import com.zalnelor.zalnelor.download.DownloadUtils;
import com.zalnelor.zalnelor.task.DownloadTask;

import java.io.File;
import java.util.ArrayList;

public class DocumentActivity extends Activity {

    String mediaFileName = "";
    private TextView nameText;
    private ListView documentList;
    /**
     * Replaced by the "foldernum" extra, which defaults to 3; only 3 keeps the download button
     * visible.
     */
    int folderNum = 3;
    private String mediaUrl = "";
    /**
     * Raw list of three ArrayLists of String. It is null until applyText loads it and is dropped
     * again by btnPPT_Clicked and onDestroy.
     */
    private ArrayList textPairs;
    private TextListAdapter adapter;
    private ToggleButton textButton;
    private ToggleButton pptButton;
    private final String activityId = "powerpoint";
    private Intent pptIntent;
    /**
     * Filled by applyText and attached to pptIntent when the PPT button is pressed.
     */
    private Bundle extras;
    private TabGroupActivity tabGroup;
    ProgressBar loadingBar;
    private BroadcastReceiver orientationReceiver;
    private int currentTab;
    private Button downloadButton;
    File downloadedFile;
    final void applyText() {

        // Only a screen width of 320 gets the custom background; other widths change just the
        // checked state.
        if (DownloadState.screenWidth == 320) {
            textButton
                    .setBackgroundResource(R.drawable.togglebutton_selected);
        }
        textButton.setChecked(true);

        try {
            // textPairs holds three lists: the paired lines, the lines with Latin letters and the
            // lines without.
            if (textPairs == null || textPairs.size() == 0) {
                // Reached only when textPairs is null or empty, so later text-button clicks reuse
                // the adapter and extras built here.
                String textFile = DownloadUtils.getDownloadFolder(folderNum)
                        + mediaFileName;
                textPairs = DownloadUtils.loadTextPairs(textFile);
                // The list shows list 0, the paired lines.
                adapter = new TextListAdapter(getParent(),
                        (String[]) ((ArrayList) textPairs.get(0))
                                .toArray(new String[0]));
                // With no lines without Latin letters, even indices of list 1 become ArabEn and odd
                // ones Arab; five lines give three and two.
                if (((ArrayList) textPairs.get(2)).size() == 0) {
                    ArrayList arabList = new ArrayList();
                    ArrayList arabEnList = new ArrayList();
                    // Lines alternate between the transliterated and the Arabic text.
                    for (int i = 0; i < ((ArrayList) textPairs.get(1)).size(); i++) {
                        if (i % 2 == 0) {
                            arabEnList.add((String) ((ArrayList) textPairs
                                    .get(1)).get(i));
                        } else {
                            arabList.add((String) ((ArrayList) textPairs.get(1))
                                    .get(i));
                        }
                    }
                    extras.putStringArray("Arab",
                            (String[]) arabList.toArray(new String[0]));
                    extras.putStringArray("ArabEn",
                            (String[]) arabEnList.toArray(new String[0]));

                } else {
                    extras.putStringArray("Arab",
                            (String[]) ((ArrayList) textPairs.get(1))
                                    .toArray(new String[0]));
                    extras.putStringArray("ArabEn",
                            (String[]) ((ArrayList) textPairs.get(2))
                                    .toArray(new String[0]));

                }
            }

            // Set even when nothing was reloaded, so a reused adapter is reattached.
            documentList.setAdapter(adapter);
        } catch (Exception e) {

            // Any exception while loading or parsing lands here. If storage is present and has
            // enough space, no message is shown and the activity stays open.
            if (DownloadUtils.isStorageAvailable()) {
                if (!DownloadUtils.hasEnoughSpace()) {
                    DownloadUtils.showAlertDialog(getParent(),
                            "SDCard is not enough capacity");
                    finish();
                }
            } else {

                DownloadUtils.showAlertDialog(getParent(),
                        "SDCard is not exists. Please insert sdcard");
                finish();
            }
        }
    }

    final void bindViews() {
        // Must follow setContentView; both document layouts supply these ids.
        loadingBar = (ProgressBar) findViewById(R.id.progressBarDocument);
        nameText = (TextView) findViewById(R.id.txtDocName);
        documentList = (ListView) findViewById(R.id.listViewDocuments);
        textButton = (ToggleButton) findViewById(R.id.btnText);

        pptButton = (ToggleButton) findViewById(R.id.btnPPT);
        downloadButton = (Button) findViewById(R.id.btnDownload);
    }

    /* puts back what onCreate set, after a layout swap */
    final void updateViews() {
        nameText.setText(mediaFileName);
        // Same rule as in onCreate, applied again to the fresh views.
        if (folderNum != 3) {
            downloadButton.setVisibility(Button.INVISIBLE);
        }
        documentList.setAdapter(adapter);
    }

    /* called by DocumentDownloadTask once the file is in the temp folder */
    final void onDownloadComplete() {
        applyText();
        loadingBar.setVisibility(View.GONE);
    }

    public void btnDownload_Clicked(View view) {

        // Checks run in this order: network, storage, free space. The first one that fails picks
        // the message, and DownloadTask starts only after all pass and the downloading message is
        // shown.
        if (DownloadUtils.isOnline(this)) {
            if (DownloadUtils.isStorageAvailable()) {
                if (DownloadUtils.hasEnoughSpace()) {

                    DownloadUtils.showAlertDialog(getParent(),
                            getResources().getString(R.string.messageDownloading));
                    new DownloadTask(getParent()).execute(mediaFileName);
                } else {
                    DownloadUtils.showAlertDialog(getParent(),
                            getResources().getString(R.string.messageFailedDownloadFullSdCard));
                }
            } else {
                DownloadUtils.showAlertDialog(getParent(),
                        getResources().getString(R.string.messageFailedDownloadNoSdCard));
            }
        } else {
            DownloadUtils.showAlertDialog(getParent(),
                    getResources().getString(R.string.message_AlertDialog));
        }
    }

    public void btnPPT_Clicked(View view) {
        // Dropping textPairs and adapter makes the next applyText read the file again.
        if (textPairs != null) {
            if (textPairs.size() > 0)
                textPairs.clear();
            textPairs = null;
            adapter = null;
        }

        // Unregistered and nulled here so that onDestroy does not unregister it a second time,
        // which Android rejects with an exception.
        unregisterReceiver(orientationReceiver);
        orientationReceiver = null;
        // Carries whatever applyText stored; it is empty if applyText never completed.
        pptIntent.putExtras(extras);
        pptIntent.putExtra("mediaFileName", mediaFileName);
        tabGroup.startChildActivity(activityId, pptIntent);

    }

    public void btnText_Clicked(View view) {

        applyText();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DownloadUtils.logMemoryUsage();
        tabGroup = (TabGroupActivity) getParent();
        currentTab = DownloadState.tabHost.getCurrentTab();
        pptIntent = new Intent(this, PowerpointActivity.class);
        extras = new Bundle();
        // Mode 1 uses documentviewer and mode 2 uses documentviewer_landscape; any other value
        // sets no layout and binds no views.
        if (DownloadState.mode == 1) {
            setContentView(R.layout.documentviewer);
            bindViews();
        } else if (DownloadState.mode == 2) {
            setContentView(R.layout.documentviewer_landscape);
            bindViews();
        }

        try {
            mediaFileName = this.getIntent().getStringExtra("mediaFileName");
            // The existing copy is always looked for in folder 3, whatever the foldernum extra
            // says.
            downloadedFile = new File(DownloadUtils.getDownloadFolder(3) + mediaFileName);
            if (this.getIntent().hasExtra("mediaURL"))
                mediaUrl = this.getIntent().getStringExtra("mediaURL");
            folderNum = this.getIntent().getIntExtra("foldernum", 3);
            if(folderNum!=3){
                downloadButton.setVisibility(Button.INVISIBLE);
            }
            nameText.setText(mediaFileName);

            // textPairs is null on a fresh instance, so mediaUrl decides the branch: with no
            // address, applyText reads the local file.
            if (textPairs == null && !mediaUrl.equals("")) {
                if (!downloadedFile.exists()) {
                    // The view request is posted only when DownloadState.viewFileId is non-empty;
                    // DriveActivity clears it when it is created.
                    if (!DownloadState.viewFileId.equals("")) {
                        DownloadUtils
                                .postRequest("http://media-files.example/admin/services/pview/YOUR_VIEW_KEY/"
                                        + DownloadState.viewFileId);
                    }
                    // The progress bar stays visible until onDownloadComplete hides it.
                    new DocumentDownloadTask(this).execute(new String[] { mediaUrl });
                } else {
                    applyText();
                    loadingBar.setVisibility(View.GONE);
                }

            } else {
                applyText();
                loadingBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
        // Registered even when the steps above threw, because their exceptions are caught and
        // dropped.
        orientationReceiver = new OrientationReceiver(this);
        registerReceiver(orientationReceiver, new IntentFilter(
                "com.nexle.com.orientation"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the parsed lines and the adapter that holds them.
        if (textPairs != null) {
            if (textPairs.size() > 0)
                textPairs.clear();
            textPairs = null;
            adapter = null;
        }
        // Still registered unless the PPT button released it.
        if (orientationReceiver != null)
            unregisterReceiver(orientationReceiver);
        DownloadUtils.logMemoryUsage();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshed on every resume from the shared tab host.
        currentTab = DownloadState.tabHost.getCurrentTab();
        DownloadUtils.logMemoryUsage();

    }

    @Override
    public void onUserInteraction() {

        super.onUserInteraction();

    }

}
