package com.zalnelor.zalnelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/* Job 13: the Help tab shows its three pages. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    @Test
    public void helpOpensOnAboutUsAndEachToggleLoadsItsPageAndChecksItselfAlone() throws Exception {
        Host.install();
        MainTabActivity main = Host.launch();
        main.getTabHost().setCurrentTab(4);
        Host.settle();
        HelpActivity help = (HelpActivity) Host.shown(main);
        WebView web = (WebView) help.findViewById(R.id.webHelp);
        int[] toggles = { R.id.btnAboutUs, R.id.btnSupport, R.id.btnContactUs };
        String[] pages = { "AboutUs/aboutus.html", "Support/support.html", "ContactUs/contactus.html" };
        assertEquals("file:///android_asset/" + pages[0], shadowOf(web).getLastLoadedUrl());
        assertTrue(((ToggleButton) help.findViewById(toggles[0])).isChecked());
        // The toggles are clicked in reverse, 2, 1 and then 0, so every click changes the page,
        // including the return to the first one; each page must also exist among the assets and
        // not be empty.
        for (int i = 2; i >= 0; i--) {
            help.findViewById(toggles[i]).performClick();
            assertEquals("file:///android_asset/" + pages[i], shadowOf(web).getLastLoadedUrl());
            for (int j = 0; j < 3; j++) {
                assertEquals(i == j, ((ToggleButton) help.findViewById(toggles[j])).isChecked());
            }
            assertTrue(help.getAssets().open(pages[i]).available() > 0);
        }
    }
}
