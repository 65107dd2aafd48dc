/*
 * Adds nothing to SeekBar; it only passes the context and XML attributes to the base constructor.
 */
package com.lornelor.dxxw.personview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The players' progress bar.
 */
public class PlayerSeekBar extends SeekBar {

    public PlayerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
