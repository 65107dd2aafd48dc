/*
 * Inflates a title bar into itself, fills its title and right-hand action from XML attributes, and
 * wires the back button to close the hosting screen. Callers can change the title later and reach
 * the right-hand views to attach their own handlers.
 */
package com.lornelor.dxxw.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelor.dxxw.R;

/**
 * A screen's title bar: back on the left (finishes the screen), the title in the middle, and an
 * optional text or image action on the right. The layout sets them with tl_title, tl_rightText
 * and tl_rightImg; an action without its attribute stays hidden.
 */
public class TitleLayout extends RelativeLayout {
    private final TextView titleText;
    private final TextView titleRightText;
    private final ImageView titleRightImg;

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as the root attaches the bar's views before the lookups below.
        LayoutInflater.from(context).inflate(R.layout.layout_titlebar, this);
        titleText = (TextView) findViewById(R.id.titlebar_text);
        titleRightText = (TextView) findViewById(R.id.titlerightText);
        titleRightImg = (ImageView) findViewById(R.id.titlerightImg);
        findViewById(R.id.titlebar_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button does nothing when the view's context is not an Activity.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleLayout);
        // A missing tl_title gives null, which leaves the title empty.
        titleText.setText(ta.getString(R.styleable.TitleLayout_tl_title));
        String rightText = ta.getString(R.styleable.TitleLayout_tl_rightText);
        if (rightText != null) {
            titleRightText.setText(rightText);
            titleRightText.setVisibility(VISIBLE);
        }
        // 0 is the default returned when no tl_rightImg was given, so it means there is no image
        // action.
        int rightImg = ta.getResourceId(R.styleable.TitleLayout_tl_rightImg, 0);
        if (rightImg != 0) {
            titleRightImg.setImageResource(rightImg);
            titleRightImg.setVisibility(VISIBLE);
        }
        // The TypedArray goes back to its pool once every attribute has been read.
        ta.recycle();
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public TextView getTitleRightText() {
        // Returned so a screen can set its own click handler and text on the right-hand action.
        return titleRightText;
    }

    public ImageView getTitleRightImg() {
        return titleRightImg;
    }
}
