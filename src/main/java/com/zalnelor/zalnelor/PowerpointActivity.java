/*
 * Shows a document as a swipeable slide gallery with a page seek bar, inside a tab group. onCreate
 * picks the portrait or landscape layout from DownloadState.mode and runs setupViews to find views
 * and hook the gallery and seek listeners. loadData then fills a SlideshowAdapter from the "Arab"
 * and "ArabEn" string arrays in the intent. Each tab has one slot in DownloadState.toasts: a
 * viewer claims its tab's slot when it is empty, frees it on destroy, and can cancel the toasts of
 * other tabs. The download button starts a DownloadTask directly instead of using the shared
 * queue.
 */
package com.zalnelor.zalnelor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zalnelor.zalnelor.adapter.SlideshowAdapter;
import com.zalnelor.zalnelor.download.DownloadState;
import com.zalnelor.zalnelor.download.DownloadUtils;
import com.zalnelor.zalnelor.customcontrol.CustomGallery;
import com.zalnelor.zalnelor.task.DownloadTask;

public class PowerpointActivity extends Activity {
    SeekBar pageControl;
    Toast toast;

    int tabIndex;
    CustomGallery slideshow;
    private TextView nameText;
    private ToggleButton pptToggle;
    /**
     * Set by onConfigurationChanged and cleared when loadData builds the adapter.
     */
    boolean configChanged = false;

    private String[] arabicSlides;
    private String[] arabicEnglishSlides;

    private BroadcastReceiver orientationReceiver;
    private Bundle extras;

    private SlideshowAdapter slideshowAdapter;
    private String mediaFileName = "";
    private final String viewType = "text";

    private TabGroupActivity tabGroup;
    private Intent documentIntent;
    private Button downloadButton;

    Handler handler;
    /**
     * Slide selected when the gallery is filled; 0 on a fresh creation.
     */
    int currentSlide = 0;

    /* load data from previous activity */
    final void loadData() {
        // Uses nameText, pageControl, slideshow and extras, so setupViews and the assignment of
        // extras must come first, as they do in onCreate.
        if (getIntent().hasExtra("mediaFileName")) {
            mediaFileName = getIntent().getStringExtra("mediaFileName");
        }

        // The key is checked on the intent but read from extras, the bundle taken from that same
        // intent in onCreate.
        if (getIntent().hasExtra("Arab"))
            arabicSlides = extras.getStringArray("Arab");

        if (getIntent().hasExtra("ArabEn"))
            arabicEnglishSlides = extras.getStringArray("ArabEn");

        // Both arrays are needed; if either is missing, no slides are shown and the toggle is left
        // alone.
        if ((arabicSlides != null) && (arabicEnglishSlides != null)) {
            nameText.setText(mediaFileName);
            slideshowAdapter = new SlideshowAdapter(getParent(), arabicSlides, arabicEnglishSlides);

            // Seek positions 0..n−1 map one-to-one to slide indexes; for example, 12 slides give a
            // range of 0..11.
            pageControl.setMax(arabicSlides.length - 1);

            slideshow.setAdapter(slideshowAdapter);
            slideshow.setSelection(currentSlide);

            configChanged = false;

            // The width compared here is the one MainTabActivity stored at startup.
            if (DownloadState.screenWidth == 320) {
                pptToggle.setBackgroundResource(R.drawable.togglebutton_selected);
            }

            pptToggle.setChecked(true);
        }
    }

    /* setup views */
    final void setupViews() {
        nameText = (TextView) findViewById(R.id.txtDocName);
        pptToggle = (ToggleButton) findViewById(R.id.btnPPT);

        slideshow = (CustomGallery) findViewById(R.id.slideshow);
        // Gallery spacing is in pixels, so −1 makes neighbouring slides overlap by one pixel.
        slideshow.setSpacing(-1);

        downloadButton = (Button) findViewById(R.id.btnDownload);
        pageControl = (SeekBar) findViewById(R.id.slidePageControl);

        // The view is posted each time views are set up, only when viewFileId is not "".
        if (!DownloadState.viewFileId.equals(""))
            DownloadUtils.postRequest("http://media-stats.example/admin/services/pview/YOUR_APP_KEY/" + DownloadState.viewFileId);

        /* register ppt item selected */
        slideshow.setOnItemSelectedListener(new PowerpointItemSelectedListener(this));

        /* seek listener */
        pageControl.setOnSeekBarChangeListener(new PowerpointSeekListener(this));
    }

    /* cancel the toasts of the other tabs */
    static void cancelOtherToasts(PowerpointActivity activity) {
        // Every slot is visited, skipping this viewer's own tab and slots that hold no toast.
        for (int i = 0; i < DownloadState.toasts.length; i++) {
            if (i != activity.tabIndex && DownloadState.toasts[i] != null) {
                DownloadState.toasts[i].cancel();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        toast.cancel();
        configChanged = true;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read from the shared TabHost at creation: the tab this viewer opens in, and the index of
        // its toast slot.
        tabIndex = DownloadState.tabHost.getCurrentTab();
        tabGroup = (TabGroupActivity) getParent();

        // Mode is the value MainTabActivity sets on rotation: 1 selects the portrait layout and 2
        // the landscape one.
        if (DownloadState.mode == 1) {
            setContentView(R.layout.document_powerpoint_viewer);
            setupViews();
        } else if (DownloadState.mode == 2) {
            setContentView(R.layout.documentpowepoint_landscape);
            setupViews();
        }

        documentIntent = new Intent(this, DocumentActivity.class);

        /* hide download on the drive tab */
        if (tabIndex == 3) {
            downloadButton.setVisibility(View.GONE);
        }

        // An empty long toast created with the tab group as its context.
        toast = Toast.makeText(getParent(), "", Toast.LENGTH_LONG);

        extras = getIntent().getExtras();

        // Only the first viewer on a tab claims the slot; later ones keep their toast without
        // registering it.
        if (DownloadState.toasts[tabIndex] == null) {
            DownloadState.toasts[tabIndex] = toast;
        }

        /* register orientation change of this activity */
        orientationReceiver = new PowerpointOrientationReceiver(this);
        registerReceiver(orientationReceiver, new IntentFilter("com.nexle.com.orientation"));

        try {
            // Any exception while loading is dropped, leaving the viewer without slides.
            loadData();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        /* free memory */
        slideshowAdapter = null;
        arabicSlides = null;
        arabicEnglishSlides = null;

        unregisterReceiver(orientationReceiver);
        toast.cancel();

        // Frees the slot, if this viewer's toast holds it, so the next viewer on this tab can
        // register its toast.
        if (DownloadState.toasts[tabIndex] == toast)
            DownloadState.toasts[tabIndex] = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        toast.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /* go back */
    public void btnText_Clicked(View view) {
        // Back goes through the tab group, so the group pops this child.
        tabGroup.onBackPressed();
    }

    /* select slide view */
    public void btnPPT_Clicked(View view) {
        if (DownloadState.screenWidth == 320) {
            pptToggle.setBackgroundResource(R.drawable.togglebutton_selected);
        }

        // The toggle is forced to checked on every press, so tapping it never unchecks it.
        pptToggle.setChecked(true);
    }

    /* download source */
    public void btnDownload_Clicked(View view) {
        if (!DownloadUtils.isOnline(this)) {
            DownloadUtils.showAlertDialog(getParent(), getResources().getString(R.string.message_AlertDialog));
        } else {
            if (!DownloadUtils.isStorageAvailable()) {
                DownloadUtils.showAlertDialog(getParent(), getResources().getString(R.string.messageFailedDownloadNoSdCard));
            } else if (!DownloadUtils.hasEnoughSpace()) {
                DownloadUtils.showAlertDialog(getParent(), getResources().getString(R.string.messageFailedDownloadFullSdCard));
            } else {
                DownloadUtils.showAlertDialog(getParent(), getResources().getString(R.string.messageDownloading));

                /* download directly */
                new DownloadTask(getParent()).execute(mediaFileName);
            }
        }
    }
}
