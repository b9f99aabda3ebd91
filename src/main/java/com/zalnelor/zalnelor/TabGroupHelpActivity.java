/*
 * Opens the help tab's stack with HelpActivity as its root child under the id "TabHelp".
 */
package com.zalnelor.zalnelor;

import android.content.Intent;
import android.os.Bundle;

public class TabGroupHelpActivity extends TabGroupActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startChildActivity("TabHelp", new Intent(this, HelpActivity.class));
    }
}
