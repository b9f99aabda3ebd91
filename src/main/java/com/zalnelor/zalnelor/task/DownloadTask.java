package com.zalnelor.zalnelor.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.zalnelor.zalnelor.download.DownloadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves a document directly into the Documents folder: asks the download service for the file's
 * address by its name, then writes the file there.
 */
public final class DownloadTask extends AsyncTask {
    
    final Activity activity;
    
    public DownloadTask(Activity activity) {
        this.activity = activity;
    }
    
    /**
     * Always returns null, so the task hands no result on.
     */
    private String downloadFile(String name) {
        int count;
        
        try {
            String response = DownloadUtils.fetchUrlContent(
                    "http://media-files.example/admin/services/download/YOUR_DOWNLOAD_KEY/" + name);
            // The service replies with a message that parseResponseMessage turns into the file's
            // address.
            URL fileUrl = new URL(DownloadUtils.parseResponseMessage(response));
            HttpURLConnection urlConnection = (HttpURLConnection) fileUrl.openConnection();
            // Allows 15000 ms, that is 15 s, to connect; no read timeout is set.
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            
            //Write file to the documents folder
            FileOutputStream fileOutput = new FileOutputStream(new File(DownloadUtils.getDownloadFolder(2), name));
            
            //Read file from the URL
            InputStream inputStream = urlConnection.getInputStream();
            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            byte data[] = new byte[1024];
            
            while ((count = inputStream.read(data)) > 0) {
                fileOutput.write(data, 0, count);
            }
            
            //Close streams
            fileOutput.close();
            
        } catch (Exception e) {
        }
        
        return null;
    }
    
    @Override
    protected final Object doInBackground(Object... params) {
        // The first param is the document's file name.
        return downloadFile((String) params[0]);
    }
}
