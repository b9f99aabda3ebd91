/*
 * Sets the mediaplayer layout as its content when created and handles nothing else.
 */
package com.zalnelor.zalnelor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MainMenuActivity extends Activity {

    private Intent intent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mediaplayer);

    }
}
