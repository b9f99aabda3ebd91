package com.zalnelor.zalnelor.customcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The slide gallery of the slide viewer layouts.
 */
public class CustomGallery extends Gallery {
    /**
     * Layout inflation calls this two-argument constructor, so it has to stay.
     */
    public CustomGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
