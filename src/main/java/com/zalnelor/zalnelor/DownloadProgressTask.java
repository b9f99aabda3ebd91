/*
 * Polls the download manager in the background for the download id held in DownloadState. It
 * copies that download's status and title into the activity and, while the download is running,
 * shows its size and percent in the message text of the matching list row. Polling repeats with no
 * pause until queuedFiles is empty. The activity's isDownloading flag is true from before the
 * first poll until after the loop ends.
 */
package com.zalnelor.zalnelor;

import android.app.DownloadManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.zalnelor.zalnelor.download.DownloadState;

final class DownloadProgressTask extends AsyncTask {
    
    /**
     * Total size in bytes from the latest poll, read by onProgressUpdate on the UI thread to build
     * the size text.
     */
    private int totalSize = 0;
    private boolean downloading = false;
    
    final DriveActivity activity;
    Cursor cursor;
    View itemView;
    int childIndex;
    int bytesSoFar;
    
    DownloadProgressTask(DriveActivity activity) {
        this.activity = activity;
    }
    
    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        
        // Set on the UI thread before doInBackground starts, so the flag is already true during
        // the first poll.
        activity.isDownloading = true;
    }
    
    @Override
    protected final Object doInBackground(Object... params) {
        return queryDownloads();
    }
    
    @Override
    protected final void onProgressUpdate(Object... values) {
        Integer[] percent = (Integer[]) values;
        
        activity.messageText.setText("");
        // totalSize/(1024*1024) is integer division, so Math.floor gets a whole number and the
        // text always ends in .0; for example, 5,500,000 bytes shows "5.0MB,".
        activity.messageText.setText(Math.floor(totalSize / (1024 * 1024)) + "MB," + percent[0] + "% downloaded");
    }
    
    @Override
    protected final void onPostExecute(Object unused) {
        activity.isDownloading = false;
    }
    
    private Void queryDownloads() {
        while (DownloadState.queuedFiles.size() > 0) {
            DownloadManager.Query query = new DownloadManager.Query();
            // Only the queued download is read, in any status.
            query.setFilterById(DownloadState.downloadId);
            query.setFilterByStatus(DownloadManager.STATUS_FAILED | DownloadManager.STATUS_PAUSED
                    | DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING
                    | DownloadManager.STATUS_SUCCESSFUL);
            
            try {
                cursor = DownloadState.downloadManager.query(query);
                
                if (cursor.moveToFirst()) {
                    activity.status = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_STATUS));
                    totalSize = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    bytesSoFar = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    activity.title = cursor.getString(cursor
                            .getColumnIndex(DownloadManager.COLUMN_TITLE));
                    // childIndex locates the list row of the queued file, and that row's message
                    // text receives the progress.
                    childIndex = DriveActivity.findQueuedFileIndex(activity);
                    
                    if (activity.status == DownloadManager.STATUS_SUCCESSFUL) {
                        activity.loadingBar.setVisibility(View.GONE);
                    } else if (activity.status == DownloadManager.STATUS_PAUSED) {
                    } else if (activity.status == DownloadManager.STATUS_RUNNING) {
                        downloading = true;
                        // getChildAt counts only the rows currently laid out in the list, so
                        // childIndex must point at a visible row.
                        itemView = activity.fileListView.getChildAt(childIndex);
                        activity.messageText = (TextView) itemView
                                .findViewById(R.id.txtDownloadMessage);
                        
                        // The long product keeps large byte counts from overflowing; for example,
                        // 2,500,000 of 5,000,000 bytes gives 50, which onProgressUpdate shows.
                        publishProgress(new Integer[] { (int) (bytesSoFar * 100L / totalSize) });
                    }
                }
            } catch (Exception e) {
                
            } finally {
                // The cursor is closed after every poll, whether or not the poll threw.
                cursor.close();
            }
        }
        
        return null;
    }
}
