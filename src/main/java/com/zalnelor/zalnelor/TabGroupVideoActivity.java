/*
 * Opens the video tab's stack with CateoryDetailsActivity as its root child under the id
 * "TabVideo".
 */
package com.zalnelor.zalnelor;

import android.content.Intent;
import android.os.Bundle;

public class TabGroupVideoActivity extends TabGroupActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startChildActivity("TabVideo", new Intent(this, CateoryDetailsActivity.class));
	}
}
