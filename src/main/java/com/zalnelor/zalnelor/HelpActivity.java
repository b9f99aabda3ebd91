/*
 * Shows one of three bundled HTML pages (about us, support, contact us) in a WebView, with three
 * toggle buttons acting as tabs. Each click handler checks its own toggle, unchecks the other two
 * and loads its page. At a screen width of 320 it also swaps the toggle backgrounds. onCreate
 * opens the about-us page.
 */
package com.zalnelor.zalnelor;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ToggleButton;

import com.zalnelor.zalnelor.download.DownloadState;
import com.zalnelor.zalnelor.download.DownloadUtils;

public class HelpActivity extends Activity {

    private WebView helpWebView;
    private ToggleButton aboutUsButton;

    private ToggleButton supportButton;
    private ToggleButton contactUsButton;
    private final String aboutUsUrl = "file:///android_asset/AboutUs/aboutus.html";
    private final String supportUrl = "file:///android_asset/Support/support.html";
    private final String contactUsUrl = "file:///android_asset/ContactUs/contactus.html";

    public void btnAboutUs_Clicked(View sender) {

        // The custom toggle backgrounds apply only when the screen width is 320; otherwise only
        // checked states change.
        if (DownloadState.screenWidth == 320) {
            aboutUsButton
                    .setBackgroundResource(R.drawable.togglebutton_selected);

            supportButton.setBackgroundResource(R.drawable.togglebutton);
            contactUsButton.setBackgroundResource(R.drawable.togglebutton);

        }
        aboutUsButton.setChecked(true);
        supportButton.setChecked(false);
        contactUsButton.setChecked(false);
        helpWebView.loadUrl(aboutUsUrl);
    }

    public void btnContactUs_Clicked(View sender) {
        if (DownloadState.screenWidth == 320) {

            aboutUsButton.setBackgroundResource(R.drawable.togglebutton);

            supportButton.setBackgroundResource(R.drawable.togglebutton);
            contactUsButton
                    .setBackgroundResource(R.drawable.togglebutton_selected);

        }
        aboutUsButton.setChecked(false);
        supportButton.setChecked(false);
        contactUsButton.setChecked(true);
        helpWebView.loadUrl(contactUsUrl);
    }

    public void btnSupport_Clicked(View sender) {
        if (DownloadState.screenWidth == 320) {

            aboutUsButton.setBackgroundResource(R.drawable.togglebutton);

            supportButton
                    .setBackgroundResource(R.drawable.togglebutton_selected);
            contactUsButton.setBackgroundResource(R.drawable.togglebutton);

        }
        aboutUsButton.setChecked(false);
        supportButton.setChecked(true);
        contactUsButton.setChecked(false);
        helpWebView.loadUrl(supportUrl);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        aboutUsButton = (ToggleButton) findViewById(R.id.btnAboutUs);
        supportButton = (ToggleButton) findViewById(R.id.btnSupport);
        contactUsButton = (ToggleButton) findViewById(R.id.btnContactUs);
        helpWebView = (WebView) findViewById(R.id.webHelp);
        // A fully transparent ARGB value, so the layout behind the page shows through.
        helpWebView.setBackgroundColor(0x00000000);
        helpWebView.loadUrl(aboutUsUrl);

        // Only backgrounds are set here; the toggles' checked states are left as the layout
        // defines them.
        if (DownloadState.screenWidth == 320) {

            aboutUsButton
                    .setBackgroundResource(R.drawable.togglebutton_selected);

            supportButton.setBackgroundResource(R.drawable.togglebutton);
            contactUsButton.setBackgroundResource(R.drawable.togglebutton);

        }
        DownloadUtils.logMemoryUsage();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadUtils.logMemoryUsage();
        // Loading is stopped before the view and button references are dropped.
        helpWebView.stopLoading();
        helpWebView = null;
        aboutUsButton = null;
        contactUsButton = null;
        supportButton = null;

    }

    @Override
    protected void onResume() {
        super.onResume();

        DownloadUtils.logMemoryUsage();
    }
}
