/*
 * Opens the text tab's stack with CateoryDetailsActivity as its root child under the id "TabText".
 */
package com.zalnelor.zalnelor;

import android.content.Intent;
import android.os.Bundle;

public class TabGroupTextActivity extends TabGroupActivity {
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startChildActivity("TabText", new Intent(this, CateoryDetailsActivity.class));
    }    
}
