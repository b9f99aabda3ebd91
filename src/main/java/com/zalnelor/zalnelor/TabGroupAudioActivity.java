/*
 * Opens the audio tab's stack with CateoryDetailsActivity as its root child under the id
 * "TabAudio".
 */
package com.zalnelor.zalnelor;

import android.content.Intent;
import android.os.Bundle;

public class TabGroupAudioActivity extends TabGroupActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startChildActivity("TabAudio", new Intent(this, CateoryDetailsActivity.class));
    }
}
