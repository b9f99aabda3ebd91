/*
 * When the download manager reports a finished download, rereads the file names of the activity's
 * current folder. The names are sorted and pushed into the list adapter so the list shows the new
 * file. Any other broadcast action is ignored.
 */
package com.zalnelor.zalnelor;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;

final class DriveDownloadReceiver extends BroadcastReceiver {
    
    final DriveActivity activity;
    
    DriveDownloadReceiver(DriveActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        
        
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            // listFolderFiles is called twice; a null result leaves the current names and adapter
            // untouched.
            if ((DriveActivity.listFolderFiles(activity.currentFolder)) != null) {
                activity.fileNames = DriveActivity.listFolderFiles(activity.currentFolder);
                // Case-insensitive order puts "b.mp3" before "C.mp3", while plain String order
                // would put "C.mp3" first.
                Arrays.sort(activity.fileNames, String.CASE_INSENSITIVE_ORDER);
                activity.adapter.setFileNames(activity.fileNames);
                activity.adapter.notifyDataSetChanged();
            }
        }
    }
    
}
