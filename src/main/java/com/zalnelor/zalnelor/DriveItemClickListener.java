/*
 * Handles a tap on a file in the Drive list. After checking that storage is present and has room,
 * it records the chosen name and position in shared download state and opens the matching music,
 * video or document screen as a child of the tab group. A file still in the download queue gets an
 * alert instead of opening. When storage is missing or full, an alert is shown and the list's
 * adapter is removed.
 */
package com.zalnelor.zalnelor;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalnelor.zalnelor.download.DownloadState;
import com.zalnelor.zalnelor.download.DownloadUtils;

final class DriveItemClickListener implements AdapterView.OnItemClickListener {
    
    final DriveActivity activity;
    
    DriveItemClickListener(DriveActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (DownloadUtils.isStorageAvailable()) {
            if (DownloadUtils.hasEnoughSpace()) {
                try {
                    // position indexes fileNames directly, so the adapter must list names in the
                    // same order as this array.
                    activity.selectedFileName = activity.fileNames[position];
                    
                    // The slot index is the current tab plus the Drive folder, so the array must
                    // be large enough for both together.
                    DownloadState.selectedPositions[(DownloadState.tabHost.getCurrentTab() + DownloadState.driveFolder)] = position;
                    
                    if (!DownloadUtils.isInQueue(activity.selectedFileName)) {
                        // The selected and last song are recorded only in the music folder.
                        if (DownloadState.driveFolder == 0) {
                            DownloadState.selectedSongName = activity.selectedFileName;
                            
                            // Choosing a different song than last time resets the saved position
                            // lastTime to 0; tapping the same song again keeps it.
                            if (!DownloadState.lastSongName.equals(DownloadState.selectedSongName)) {
                                DownloadState.lastSongName = DownloadState.selectedSongName;
                                DownloadState.lastTime = 0;
                            }
                        }
                        
                        // Media type 0 opens music, 1 video, 2 documents; for any other type
                        // intent and currentFolder keep their previous values.
                        if (DownloadUtils.getMediaType(activity.selectedFileName) == 0) {
                            activity.intent = new Intent(activity.getParent(), MusicActivity.class);
                            activity.currentFolder = 0;
                        } else if (DownloadUtils.getMediaType(activity.selectedFileName) == 1) {
                            activity.intent = new Intent(activity.getParent(), VideoActivity.class);
                            activity.currentFolder = 1;
                        } else if (DownloadUtils.getMediaType(activity.selectedFileName) == 2) {
                            activity.intent = new Intent(activity.getParent(), DocumentActivity.class);
                            activity.currentFolder = 2;
                        }
                        
                        // The extras pass the file name and folder number to the opened screen;
                        // currentFolder also stays changed on this activity afterwards.
                        activity.intent.putExtra("mediaFileName", activity.selectedFileName);
                        activity.intent.putExtra("foldernum", activity.currentFolder);
                        
                        // The activity name is stored in shared state before the child screen is
                        // started.
                        DownloadState.backPressActivity = activity.activityName;
                        
                        activity.tabGroup.startChildActivity(activity.activityName, activity.intent);
                    } else {
                        DownloadUtils.showAlertDialog(activity.getParent(), activity.getResources()
                                .getString(R.string.messageDriveDownloading));
                    }
                } catch (Exception e) {
                    // Any exception, such as a position beyond fileNames, is printed, and the tap
                    // does nothing more.
                    e.printStackTrace();
                }
            } else {
                DownloadUtils.showAlertDialog(activity.getParent(), activity.getResources().getString(R.string.messageFailedDownloadFullSdCard));
                // Removing the adapter leaves the list empty until it is set up again.
                activity.fileListView.setAdapter(null);
            }
        } else {
            DownloadUtils.showAlertDialog(activity.getParent(), activity.getResources().getString(R.string.messageFailedDownloadNoSdCard));
            activity.fileListView.setAdapter(null);
        }
    }
    
}
