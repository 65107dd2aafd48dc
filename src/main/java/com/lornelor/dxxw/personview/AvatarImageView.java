package com.lornelor.dxxw.personview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A user or account icon, drawn round.
 */
public class AvatarImageView extends RoundImageView {

    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
