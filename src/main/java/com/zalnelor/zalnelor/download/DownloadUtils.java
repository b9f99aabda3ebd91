/*
 * Static helpers behind the download feature: they lay out per-media folders under the storage
 * root, read server JSON into the file database, hand the head of the download queue to Android's
 * DownloadManager, and format times and text for display. Server text comes from fetchUrlContent
 * and goes to parseFileListJson or parseResponseMessage, which also record the reply's status and
 * key in the shared api fields. Queue state lives in DownloadState's queuedFiles and queuedUrls
 * lists, read by isInQueue, listFilesInFolder and startDownloadQueue. Type codes 0 to 3 pick the
 * folder in getDownloadFolder, and getMediaType returns codes 0 to 2 from the same scheme.
 */
package com.zalnelor.zalnelor.download;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;

import com.zalnelor.zalnelor.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadUtils {

	/**
	 * Overwritten by each JSON parse with the reply's status and key; apiMessage changes only when
	 * parseFileListJson sees a message field, so it can still hold an older reply's text.
	 */
	public static String apiStatus="", apiKey="", apiMessage="";

	public static int progressPercent(long currentSize, long totalSize){
		double percent = 0;	
		// Both sizes are truncated to whole thousands before dividing, so totalSize under 1000
		// divides by zero in double arithmetic and yields Infinity or NaN, which the cast turns
		// into a clamped int or 0. Example: 2500 of 10000 gives 2/10*100 = 20, not 25.
		percent = (double) (int) (currentSize/1000) / (int) (totalSize/1000) * 100;

		return (int) percent;
	}

	/**
	 * Uses the _ExternalSD folder under external storage when it exists as a directory, otherwise
	 * the external storage root; the result has no trailing slash.
	 */
	public static String getStoragePath() {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();					

		File file = new File(path + "/_ExternalSD");		
		if (file.exists() && file.isDirectory())
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/_ExternalSD";
		else path = Environment.getExternalStorageDirectory().getAbsolutePath();

		return path;
	}

	/**
	 * Returns a path ending in a slash so callers can append a bare file name; the folder is
	 * created if it is missing.
	 */
	public static String getDownloadFolder(int type){
		String temp = getStoragePath() + "/Downloads/Zalnelor/";		
		// Type 0 is music, 1 video, 2 documents, 3 temp; any other value uses the Zalnelor
		// folder itself.
		switch(type){
		case 0: temp += "Music/"; break;
		case 1: temp += "Videos/"; break;
		case 2: temp += "Documents/"; break;
		case 3: temp += "Temp/"; break;
		default: break;
		}

		File file = new File(temp);
		if (!file.exists()){
			file.mkdirs();
		}		
		return temp;
	}

	/**
	 * Splits a length in milliseconds into h:m:ss, dropping the hour part when it is zero and
	 * never padding minutes. Example: 3725000 ms is 1 hour, 2 minutes and 5 seconds, giving
	 * "1:2:05"; 65000 gives "1:05".
	 */
	public static String formatDuration(long duration) {

		int hours = (int) (duration / (1000*60*60));
		int minutes = (int) ((duration % (1000*60*60)) / (1000*60));
		int seconds = (int) (((duration % (1000*60*60)) % (1000*60)) / 1000);		

		String str;		

		str = hours > 0 ? hours + ":" : "";

		if (seconds<10){				
			str += minutes + ":" + "0" + seconds;				
		}  
		else {	
			str += minutes + ":" + seconds;
		}	

		return str;
	}

	/**
	 * Shows a dialog with the app's alert title and a single OK button whose listener only
	 * dismisses it.
	 */
	public static void showAlertDialog(Context context, String text){
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(context.getResources().getString(R.string.title_AlertDialog));
		alertDialog.setMessage(text);		
		alertDialog.setButton("OK", new DialogDismissListener(alertDialog));		
		alertDialog.show();
	}

	public static void logMemoryUsage(){
		// Native heap bytes divided by 1048576 gives whole mebibytes, rounded down.
		long usedSize = Debug.getNativeHeapAllocatedSize();

		String msg = " memory used : " + " " + (int) (usedSize/1048576L);

	}

	/**
	 * Resolves the name against the folder for type and deletes it only when it exists and its
	 * canonical path stays inside that folder, so a name such as ../x is ignored.
	 */
	public static void deleteDownloadedFile(String name, int type){
		String folder = getDownloadFolder(type);
		File file = new File(folder + name);

		if (file.exists() && isInsideFolder(new File(folder), file)) {			

			file.delete();	
		}
	}

	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath();
			// The trailing separator stops a sibling such as Music2 from passing as inside Music;
			// a path that cannot be resolved counts as outside.
			if (!base.endsWith(File.separator)) base += File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm =
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	public static boolean isInQueue(String file){
		boolean isQueued = false; 

		// A null or empty queue returns false without looping; a match needs exact, case-sensitive
		// equality.
		if (!(DownloadState.queuedFiles == null || DownloadState.queuedFiles.size() == 0)) {
			for (int i = 0; i < DownloadState.queuedFiles.size(); i++){
				if ( DownloadState.queuedFiles.get(i).equals(file)) {
					isQueued = true; break;
				}
			}
		}

		return isQueued;
	}

	/**
	 * Reads a UTF-8 text file and splits its non-blank trimmed lines into Latin and other lines,
	 * then pairs them. The result holds three lists in order: pairs, Latin lines, other lines; a
	 * missing or unreadable file still yields the three lists, filled only with what was read.
	 */
	public static ArrayList loadTextPairs(String path){

		File file = new File(path);
		FileInputStream fis;
		String strLine;
		BufferedReader in = null;
		ArrayList results = new ArrayList();
		ArrayList<String> textArab = new ArrayList<String>();
		ArrayList<String> textArabEN = new ArrayList<String>();
		ArrayList<String> textPairs = new ArrayList<String>();

		// Matches a single ASCII letter, A to Z or a to z, so accented letters and other scripts
		// do not count as Latin.
		Pattern latinPattern = Pattern.compile("[[A-Z][a-z]]", Pattern.UNICODE_CASE);

		//check if text file has two languages
		try {			
			fis = new FileInputStream(file);
			//read as UTF-8
			in = new BufferedReader(new InputStreamReader(fis, "utf8"));

			while ((strLine = in.readLine()) != null)   {

				strLine = strLine.trim();
				if (strLine.equals("")) continue;

				//lines containing a latin letter go to textArabEN, the rest to textArab
				boolean flag = false; 
				for (int i= 0; i < strLine.length(); i++){

					flag = latinPattern.matcher(Character.toString(strLine.charAt(i))).matches();					

					if (flag == true) {

						textArabEN.add(strLine);
						break;
					} 
				}

				if (flag == false) {
					textArab.add(strLine);
				}
			}
		} catch (IOException e) {	
		} finally	{
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {

			//if english only, combine line by line
			if (textArab.size() == 0){

				//combine two lines into one; a lone last line stays unpaired
				for (int i = 0; i + 1 < textArabEN.size(); i=i+2){
					textPairs.add(textArabEN.get(i).trim()+"\n\n"+textArabEN.get(i+1).trim());
				}				
			} else {
				// Mixed text pairs the n-th other line with the n-th Latin line, stopping at the
				// shorter list; with 3 other lines and 2 Latin lines, 2 pairs result and the third
				// other line is left out of the pairs.
				int count = textArabEN.size() <= textArab.size()?textArabEN.size():textArab.size();
				for (int i = 0; i < count; i++){					
					textPairs.add(textArab.get(i).trim() + "\n\n" + textArabEN.get(i).trim());
				}			

			}

			results.add(textPairs);				
			results.add(textArabEN);
			results.add(textArab);				

		} catch (Exception e) {

			e.printStackTrace();
		}

		return results;
	}

	/**
	 * Takes the text after the last dot, or the whole name when there is no dot, and compares it
	 * case-sensitively: mp3 gives 0, mp4, flv or 3gp give 1, and anything else, including MP3,
	 * gives 2.
	 */
	public static int getMediaType(String file)	{

		int type = 2;

		int index = file.lastIndexOf(".")+1;			
		String ext = file.substring(index, file.length());

		if (ext.equals("mp3")) return 0;

		if (ext.equals("mp4") || ext.equals("flv") || ext.equals("3gp")) return 1;

		return type;
	}

	/**
	 * The base is cut to whole thousands before scaling and the product truncated, so results are
	 * multiples of 1000. Example: 75 percent of 3500 uses 3, gives 2.25, truncates to 2 and
	 * returns 2000.
	 */
	public static int scaleByPercent(int percent, int base) {
		int scaledValue = 0;

		scaledValue = (int) ((double)(percent/100.0) * ((double)(base/1000))) * 1000;

		return scaledValue;
	}

	/**
	 * The default location counts as available only when its state is mounted; the _ExternalSD
	 * location only when a LOST.DIR entry exists in it.
	 */
	public static boolean isStorageAvailable(){

		boolean isAvailable = true;

		//check external storage availability
		if (getStoragePath().equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

				return false;
			}
		} else {	

			File sdFile;
			try {
				sdFile = new File(getStoragePath() + "/LOST.DIR");

				if (!sdFile.exists()) {					
					return false;
				}
			} catch (Exception e) {
				return false;
			}					
		}		
		return isAvailable;
	}

	/**
	 * Returns the names in the type's folder and, for types other than 2, also appends queued
	 * names not yet on disk whose media type equals type. Type 3 never gains queued names, since
	 * getMediaType returns only 0 to 2.
	 */
	public static String[] listFilesInFolder(int type){

		String[] fileNames = null;

		try {
			File f = new File(getDownloadFolder(type));		
			// list returns null when the folder is unreadable, and the method then returns null.
			fileNames = f.list();	

		} catch (Exception e) {
			return null;
		}	

		if (type == 2) return fileNames;

		//add file name from queue if not null		
		try {
			// A LinkedList copy is needed because the list from Arrays.asList is backed by the
			// array and cannot grow.
			List templist = new LinkedList(Arrays.asList(fileNames));

			boolean found = false;
			if (DownloadState.queuedFiles.size() > 0){	
				for (int j = 0; j < DownloadState.queuedFiles.size();j++) {

					found = false;
					//check if file currently downloaded not yet in list
					for (int i = 0; i < fileNames.length;i++) {

						if (DownloadState.queuedFiles.get(j).equals(fileNames[i])) found = true;
					}

					//add file name to list if not yet in list and same media type only
					if (found == false){
						if (getMediaType((String) DownloadState.queuedFiles.get(j)) == type)
							templist.add((String) DownloadState.queuedFiles.get(j));
					}
				}

				// Replaced only when the merge completes; an exception inside the loop leaves the
				// plain folder listing to be returned.
				fileNames = (String[]) templist.toArray(new String[0]);
			}

		} catch (Exception e) {
		}

		return fileNames;
	}
	/**
	 * Returns the body of a GET with a 5 s connect and a 7 s read timeout, its lines joined with
	 * no separators. A non-200 status gives an empty string, and an error midway returns what was
	 * read so far.
	 */
	public static String fetchUrlContent(String URL) {

		StringBuilder sb = new StringBuilder();

		//get settings for connection		
		BasicHttpParams httpParameters = new BasicHttpParams();		
		int timeoutConnection = 5000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = 7000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		HttpClient client = new DefaultHttpClient(httpParameters);		
		HttpGet httpGet = new HttpGet(URL);		

		try {
			HttpResponse getResponse = client.execute(httpGet);
			final int statusCode = getResponse.getStatusLine().getStatusCode();

			if (statusCode == HttpStatus.SC_OK) {

				InputStream content = getResponse.getEntity().getContent();	
				// No charset is passed, so the reader uses the platform default.
				BufferedReader reader = new BufferedReader(new InputStreamReader(content));

				String line;
				while((line = reader.readLine()) != null) sb.append(line);

			}

		} catch(Exception e) {

			e.printStackTrace();
		} finally {
			// A new client is made per call, so its connection manager is shut down each time,
			// success or failure.
			client.getConnectionManager().shutdown();
		}
		return sb.toString();
	}


	/**
	 * Enqueues only the head of the queue, with queuedUrls index 0 as the source and queuedFiles
	 * index 0 as the name, so both lists must stay in step. The file goes to the folder for
	 * DownloadState.folderType, and the download id is stored in DownloadState.downloadId.
	 */
	public static void startDownloadQueue(Context context) {	
		//activate download manager

		try {
			DownloadState.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);	

			if (DownloadState.queuedFiles.size() >0) {

				DownloadManager.Request request = new DownloadManager.Request(Uri.parse((String) DownloadState.queuedUrls.get(0)));
				String folder = DownloadUtils.getDownloadFolder(DownloadState.folderType);
				File file = new File(folder + DownloadState.queuedFiles.get(0));

				// A name resolving outside the folder stops here without enqueuing; otherwise any
				// earlier file of that name is removed before the download starts.
				if (!isInsideFolder(new File(folder), file)) {
					return;
				}

				if (file.exists()) {					
					file.delete();
				}

				request.setDestinationUri(Uri.fromFile(file));	

				//hide download progress
				request.setShowRunningNotification(false);

				// Any exception, such as no URL for the head file, is swallowed, and downloadId
				// keeps its previous value.
				DownloadState.downloadId = DownloadState.downloadManager.enqueue(request);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Free space must exceed 20 MiB. Example: 5000 free blocks of 4096 bytes is 20480000 bytes,
	 * which divides down to 19 and returns false.
	 */
	public static boolean hasEnoughSpace() {

		//get available space
		StatFs stat = new StatFs(getStoragePath());

		long availableBlocks = stat.getAvailableBlocks();
		long blockSize = stat.getBlockSize();
		long bytesAvailable = availableBlocks * blockSize;
		long spaceLeft = bytesAvailable/1048576L;

		return spaceLeft > 20;		
	}

	/**
	 * Parses a file-list reply, records its status, key and message, and for a success reply with
	 * data inserts one row per entry into DownloadState.fileDatabase. fileIds is cleared first, so
	 * a failed parse leaves it holding only the ids read before the failure.
	 */
	public static void parseFileListJson(String data, int contentType) {		

		JSONObject json;
		DownloadState.fileIds = "";

		try {
			json = new JSONObject(data);

			// A missing status or key throws JSONException, caught below, so nothing is inserted;
			// a bad entry later stops the loop with the earlier rows already inserted.
			apiStatus = json.getString("status");
			apiKey = json.getString("key");

			if (json.has("message")) apiMessage = json.getString("message");

			if (apiStatus.equals("error")) return;

			if (json.has("data") && apiStatus.equals("success")) {

				json = json.getJSONObject("data");	

				//loop through items in the json
				for (Iterator iterator = json.keys(); iterator.hasNext();) {

					String name="", url="";

					String key = (String) iterator.next();

					JSONObject jsonFile = json.getJSONObject(key);

					String fileId = jsonFile.getString("file_id"); //file
					DownloadState.fileIds += String.valueOf(fileId) + ",";

					if (contentType == 2) name = jsonFile.getString("group_name"); //document
					else name = jsonFile.getString("file_name"); //video, audio

					// The download URL is a fixed service prefix followed by the file id.
					url = "http://files.example/admin/services/download/YOUR_API_KEY/" + fileId;

					String date = jsonFile.getString("file_created_at");					
					String updatedDate = jsonFile.getString("file_updated_at");					

					// The content type is stored as its decimal string.
					DownloadState.fileDatabase.insertFile(Long.parseLong(fileId), name, url, String.valueOf(contentType), date, updatedDate);	

				}
			} //end parsing
		}
		catch (JSONException e)
		{			
			e.printStackTrace();
		}
		return;
	}

	/**
	 * Sends an empty POST and discards the response; failures are only printed, and the client is
	 * shut down either way.
	 */
	public static void postRequest(String url) {
		// Create a new HttpClient and Post Header
		HttpPost httppost = new HttpPost(url);
		HttpClient client = new DefaultHttpClient();
		try {			

			HttpResponse response = client.execute(httppost);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Records status and key like parseFileListJson but leaves apiMessage alone, and returns the
	 * message only when status is not error. Bad JSON, a missing status or key, or a missing
	 * message all return an empty string.
	 */
	public static String parseResponseMessage(String data) {

		JSONObject json;
		String resultMessage = "";

		try {
			json = new JSONObject(data);

			apiStatus = json.getString("status");
			apiKey = json.getString("key");

			if (!apiStatus.equals("error")) {
				if (json.has("message")) resultMessage = json.getString("message");
			}


		} catch (JSONException e) {			
			e.printStackTrace();
		}

		return resultMessage;
	}
}
