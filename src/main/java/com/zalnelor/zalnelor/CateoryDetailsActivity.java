/*
 * Shows the files of one media category as a list inside a tab group and opens a chosen file in a
 * viewer. The category comes from the current tab of DownloadState.tabHost, where 0 is audio, 1 is
 * video and 2 is text, and it also picks the header title. Each onResume hides the list and shows
 * the progress bar. It then starts CategoryListTask when DownloadState.isListTaskIdle is true, and
 * OfflineListTask when stored files existed at creation. A long press offers one menu entry, and
 * choosing it loads the file's download address off the UI thread before openFileWithUrl starts
 * the matching viewer as a child of the tab group.
 */
package com.zalnelor.zalnelor;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalnelor.zalnelor.adapter.IconTextAdapter;
import com.zalnelor.zalnelor.download.DownloadState;
import com.zalnelor.zalnelor.download.DownloadUtils;

public class CateoryDetailsActivity extends Activity {
    ListView fileListView;
    String[] fileIds;
    String[] fileNames;
    String[] urls;
    IconTextAdapter adapter;
    ProgressBar loadingBar;
    /**
     * Index of the current tab, read again in onCreate and onResume, and used by openFileWithUrl
     * to pick the viewer.
     */
    int folderNum = 0;
    private final String category1Url = "http://media-files.example/admin/services/get_files_by_category/YOUR_LIST_KEY/1";
    private final String category2Url = "http://media-files.example/admin/services/get_files_by_category/YOUR_LIST_KEY/2";
    private final String category3Url = "http://media-files.example/admin/services/get_files_by_category/YOUR_LIST_KEY/3";
    private ProgressDialog loadingDialog;
    private TextView titleText;
    private TabGroupActivity tabGroup;
    /**
     * Set by onContextItemSelected before the load starts, then passed to the viewer as the
     * "mediaFileName" extra.
     */
    String mediaFileName = "";
    private String mediaUrl = "";
    /**
     * Child id under which the viewer is started through the tab group.
     */
    private String activityId = "CategoryDetailsActivity";
    /**
     * Set once in onCreate from whether the file database holds stored files; while true, every
     * onResume also starts OfflineListTask.
     */
    private boolean pendingLoad = false;

    // Open a media file with specified link.
    final void openFileWithUrl(String link) {
        // The viewer receives the value parsed from the link argument, not the link itself.
        mediaUrl = DownloadUtils.parseResponseMessage(link);
        Intent intent = null;
        // Only folderNum 0, 1 and 2 create an intent, and the putExtra calls below need one of
        // them.
        switch (folderNum) {
        case 0:

            intent = new Intent(getParent(), MusicActivity.class);
            break;
        case 1:
            intent = new Intent(getParent(), VideoActivity.class);
            break;
        case 2:
            intent = new Intent(getParent(), DocumentActivity.class);
            // DocumentActivity reads this as its folderNum: 3 keeps its download button visible
            // and makes applyText read from download folder 3.
            intent.putExtra("foldernum", 3);
            break;
        }
        intent.putExtra("mediaFileName", mediaFileName);
        intent.putExtra("mediaURL", mediaUrl);
        tabGroup.startChildActivity(activityId, intent);

    }

    // Shows the loaded list and hides the progress bar.
    static void showFileList(CateoryDetailsActivity activity) {
        activity.fileListView.setVisibility(View.VISIBLE);
        activity.loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        // The chosen file opens in the viewer of the current tab's folderNum.
        mediaFileName = fileNames[info.position];

        // The file name is appended to the address as it is, with no encoding.
        String response = "http://media-files.example/admin/services/download/YOUR_DOWNLOAD_KEY/"
                + fileNames[info.position];
        // Fetched off the UI thread; ContentLoadTask then calls openFileWithUrl.
        new ContentLoadTask(this).execute(new String[] { response });
        return true;
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details);

        fileListView = (ListView) findViewById(R.id.lvFiles);
        DownloadUtils.logMemoryUsage();
        titleText = (TextView) findViewById(R.id.txtTitleHeaderSimple);
        // The parent must be a TabGroupActivity, or this cast throws.
        tabGroup = (TabGroupActivity) getParent();

        loadingBar = (ProgressBar) findViewById(R.id.progressLoadingList);
        loadingBar.getIndeterminateDrawable().setColorFilter(0XFF0051CA,
                PorterDuff.Mode.MULTIPLY);
        // Computed only here and not refreshed on resume.
        pendingLoad = DownloadState.fileDatabase.hasStoredFiles();
        folderNum = DownloadState.tabHost.getCurrentTab();

        // Any other tab value leaves the title that the layout sets.
        if (folderNum == 0) {
            titleText.setText(getResources().getString(R.string.title_tabAudio));
        } else if (folderNum == 1) {
            titleText.setText(getResources().getString(R.string.title_tabVideo));
        } else if (folderNum == 2) {
            titleText.setText(getResources().getString(R.string.title_tabText));
        }

        fileListView.setOnScrollListener(new ScrollListener(this));

        fileListView.setOnItemClickListener(new ItemClickListener(this));
        // Needed so that a long press on a row calls onCreateContextMenu.
        registerForContextMenu(fileListView);

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        switch (v.getId()) {
        case R.id.lvFiles:
            // A single entry with item id and order 0; onContextItemSelected does not check the
            // id.
            String[] titles = new String[] { getResources().getString(
                    R.string.title_tabDownload) };
            for (int i = 0; i < titles.length; i++) {
                menu.add(Menu.NONE, i, i, titles[i]);
            }
            break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case 0:
            // Only id 0 builds a dialog. It is attached to the parent activity, shown here as well
            // as returned, and can be cancelled with back.
            loadingDialog = new ProgressDialog(getParent());
            loadingDialog.setMessage("Loading");
            loadingDialog.setIndeterminate(false);
            loadingDialog.setMax(100);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.setCancelable(true);
            loadingDialog.show();
            return loadingDialog;
        default:
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadUtils.logMemoryUsage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read because the selected tab may have changed since onCreate.
        folderNum = DownloadState.tabHost.getCurrentTab();
        // The list stays hidden behind the progress bar until showFileList reverses these two
        // settings.
        fileListView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        if (DownloadState.isListTaskIdle == true) {
            CategoryListTask task = new CategoryListTask(this);
            // All three category addresses are passed, whatever the current tab is.
            task.execute(new String[] { category2Url, category3Url, category1Url });
        }
        if (pendingLoad) {
            OfflineListTask taskPending = new OfflineListTask(this);
            // The folder number travels as a string, the task's only argument.
            taskPending.execute(new String[] { String.valueOf(folderNum) });
        }

        DownloadUtils.logMemoryUsage();
        // The tab bar is made visible again on each resume.
        DownloadState.tabHost.getTabWidget().setVisibility(View.VISIBLE);
        
        DownloadUtils.isOnline(getParent());

    }
}
