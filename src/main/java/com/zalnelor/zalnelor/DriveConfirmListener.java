package com.zalnelor.zalnelor;

import android.content.DialogInterface;

import com.zalnelor.zalnelor.download.DownloadUtils;

/**
 * Confirms deletion of one downloaded file, then reloads the list before closing the dialog.
 */
final class DriveConfirmListener implements DialogInterface.OnClickListener {
    
    final DriveActivity activity;
    private final String path;
    
    DriveConfirmListener(DriveActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The file is removed from the folder given by the activity's currentFolder at click time.
        DownloadUtils.deleteDownloadedFile(path, activity.currentFolder);
        activity.initListView();
        dialog.dismiss();
    }
    
}
