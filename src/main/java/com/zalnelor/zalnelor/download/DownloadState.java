/*
 * Holds the app's shared mutable state as public static fields that activities and download
 * helpers read and write directly. The queue fields are parallel lists: startDownloadQueue pairs
 * index 0 of queuedUrls with index 0 of queuedFiles. fileDatabase must be assigned before
 * parseFileListJson inserts rows.
 */
package com.zalnelor.zalnelor.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.widget.TabHost;
import android.widget.Toast;

import com.zalnelor.zalnelor.database.FileDatabase;

import java.util.ArrayList;

public final class DownloadState {
	
	public static boolean isListTaskIdle=true;
	
	//id of the enqueued download
	public static long downloadId;
	
	public static int driveFolder=0;
		
	public static DownloadManager downloadManager;
	
	public static String backPressActivity="";
	public static String viewFileId="";
	public static String selectedAudioName="";

	public static String selectedVideoName = "";

	public static int mode = 1;	

	public static boolean isEnabled = true;

	public static Toast[] toasts = new Toast[5]; 

	//files in the queue to make sure the file
	//in the queue is shown in the list of deletable files
	public static ArrayList queuedFiles = new ArrayList();
	public static ArrayList queuedUrls = new ArrayList();

	public static int folderType = 0;

	public static FileDatabase fileDatabase;

	public static String selectedSongName = "", lastSongName = ""; 

	public static long lastTime = 0;

	public static  Integer selectedPositions[] = {-1, -1, -1, -1, -1, -1};	

	/**
	 * Rebuilt by each parseFileListJson call as ids each followed by a comma, such as "12,15,".
	 */
	public static String fileIds ="";

	public static Activity activity;
	public static TabHost tabHost;
	public static int screenHeight;
	public static int screenWidth;	
	
}
