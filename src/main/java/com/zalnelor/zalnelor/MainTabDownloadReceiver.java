/*
 * Advances the shared download queue when the download manager reports a completed download. It
 * looks up the stored download id. On success it broadcasts "nexle.com.zalnelor.download", drops
 * the head entry from both queuedFiles and queuedUrls, and starts the queue again. On failure it
 * shows an alert for missing or full storage. queuedFiles and queuedUrls stay in step because
 * index 0 is removed from each together.
 */
package com.zalnelor.zalnelor;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.zalnelor.zalnelor.download.DownloadState;
import com.zalnelor.zalnelor.download.DownloadUtils;

final class MainTabDownloadReceiver extends BroadcastReceiver {
    
    final MainTabActivity activity;
    
    MainTabDownloadReceiver(MainTabActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        
        String action = intent.getAction();
        Cursor cursor = null;
        
        try {
            // With no queue or an empty queue, a completion broadcast is ignored.
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)
                    && (DownloadState.queuedFiles != null)
                    && (DownloadState.queuedFiles.size() > 0)) {
                
                // The query uses the stored downloadId, not the broadcast's id.
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(DownloadState.downloadId);
                
                if ((DownloadState.queuedFiles != null) && (DownloadState.queuedFiles.size() > 0)) {
                    cursor = DownloadState.downloadManager.query(query);
                    
                    // If no row exists for that id, no handling takes place.
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        
                        if (DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(columnIndex)) {
                            String uri = cursor.getString(cursor
                                    .getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            
                            if (DownloadState.queuedFiles.size() > 0) {
                                
                                Intent statusIntent = new Intent();
                                
                                statusIntent.setAction("nexle.com.zalnelor.download");
                                // The status broadcast goes out before the head entries are
                                // removed.
                                context.sendBroadcast(statusIntent);
                                DownloadState.queuedFiles.remove(0);
                                DownloadState.queuedUrls.remove(0);
                                
                                // Called only after both lists have lost their head entry.
                                DownloadUtils.startDownloadQueue(activity);
                            } else if (DownloadManager.STATUS_PENDING == cursor.getInt(columnIndex)) {
                                
                                if (DownloadUtils.isOnline(activity)) {
                                    
                                } else {
                                    for (int i = 0; i < DownloadState.queuedFiles.size(); i++) {
                                        DownloadState.queuedFiles.remove(i);
                                    }
                                }
                            }
                        } else if (DownloadManager.STATUS_FAILED == cursor.getInt(columnIndex)) {
                            // The two storage checks are separate, so one failure can show both
                            // alerts.
                            if (!DownloadUtils.isStorageAvailable()) {
                                DownloadUtils.showAlertDialog(activity, activity.getResources().getString(R.string.messageFailedDownloadNoSdCard));
                            }
                            if (!DownloadUtils.hasEnoughSpace()) {
                                DownloadUtils.showAlertDialog(activity, activity.getResources().getString(R.string.messageFailedDownloadFullSdCard));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            // cursor stays null when the query is never made, so it is checked before closing;
            // exceptions in the body are swallowed.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
}
