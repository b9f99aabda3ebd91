package com.zalnelor.zalnelor;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): runs the app in Robolectric as the launcher would, with the media server
 * stand-in, and prints what the screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Starts the app as the launcher would and prints the tab titles and the first tab's list.
     */
    @Test
    public void start() throws Exception {
        Host.install();
        MainTabActivity main = Host.launch();
        StringBuilder screen = new StringBuilder("Tabs:");
        TabWidget tabs = main.getTabWidget();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            screen.append(" [").append(((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.title)).getText()).append("]");
        }
        CateoryDetailsActivity list = (CateoryDetailsActivity) Host.shown(main);
        screen.append("\n").append(((TextView) list.findViewById(R.id.txtTitleHeaderSimple)).getText()).append(" list:");
        ListView listView = (ListView) list.findViewById(R.id.lvFiles);
        ListAdapter adapter = listView.getAdapter();
        // The adapter check lets the print work when the list has no adapter set.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView);
            screen.append("\n  ").append(((TextView) row.findViewById(R.id.fileName)).getText());
        }
        System.out.println(screen);
    }
}
