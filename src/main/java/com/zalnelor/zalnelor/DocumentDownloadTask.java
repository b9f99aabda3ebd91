package com.zalnelor.zalnelor;

import android.os.AsyncTask;
import android.view.View;

import com.zalnelor.zalnelor.download.DownloadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Background download of a single document URL into the folder picked by the activity's folderNum,
 * showing the progress bar while bytes arrive.
 */
final class DocumentDownloadTask extends AsyncTask {
    
    final DocumentActivity activity;
    private boolean success = true;
    
    DocumentDownloadTask(DocumentActivity activity) {
        this.activity = activity;
    }
    
    private String downloadFile(String... urls)  {
        int count;
        
        try {
            URL fileUrl = new URL(urls[0]);
            HttpURLConnection urlConnection = (HttpURLConnection) fileUrl.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestMethod("GET");
            // No request body: on Android a body would turn the GET into a POST.
            urlConnection.setDoOutput(false);
            urlConnection.connect();
            
            int lengthOfFile = urlConnection.getContentLength();
            
            //Write file to the download folder
            FileOutputStream fileOutput;
            
            // folderNum 0 and 1 map straight to their download folders; any other value, including
            // 2 for documents, writes into folder 3.
            if(activity.folderNum <2)
                fileOutput = new FileOutputStream(new File(DownloadUtils.getDownloadFolder(activity.folderNum), activity.mediaFileName));
            else
                fileOutput = new FileOutputStream(new File(DownloadUtils.getDownloadFolder(3), activity.mediaFileName));
            
            //Read file from the URL
            InputStream inputStream = urlConnection.getInputStream();
            long total = 0;
            
            byte data[] = new byte[1024];
            
            
            // Progress is a whole percent of the reported length; for example 512000 of 1024000
            // bytes gives "50".
            while ((count = inputStream.read(data)) > 0) {
                total += count;
                // getContentLength returns -1 when the server sends no length, so the percent is
                // computed against that value as sent.
                publishProgress("" + (int) ((total * 100) / lengthOfFile));
                fileOutput.write(data, 0, count);
            }
            
            //Close streams
            fileOutput.close();
            
        } catch (Exception e) {
            // A failed download leaves no partial copy in the temp folder, and onPostExecute shows
            // no text.
            success = false;
            activity.downloadedFile.delete();
        }
        
        return null;
    }
    
    @Override
    protected final void onProgressUpdate(Object... values) {
        // The percent value passed in is not shown; each update only makes the bar visible.
        activity.loadingBar.setVisibility(View.VISIBLE);
    }
    
    @Override
    protected final Object doInBackground(Object... params) {
        // The first param is used as the URL to fetch.
        return downloadFile((String[]) params);
    }
    
    @Override
    protected final void onPostExecute(Object unused) {
        // Runs on the UI thread once downloadFile returns; the text is shown only if it succeeded.
        activity.loadingBar.setVisibility(View.INVISIBLE);
        if (success)
            activity.onDownloadComplete();
    }
    
}
