/*
 * Opens the drive tab's stack with DriveActivity as its root child under the id "TabDownload".
 */
package com.zalnelor.zalnelor;

import android.content.Intent;
import android.os.Bundle;

public class TabGroupDownloadActivity extends TabGroupActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startChildActivity("TabDownload", new Intent(this, DriveActivity.class));
    }
}
