/*
 * A centred dialog with three radio buttons for picking a text size. show() checks the button that
 * matches the given index, stores the caller's listener and displays the dialog. The group's own
 * listener passes each change on to whichever listener show() last stored, so callers can swap it
 * without registering again.
 */
package com.lornelor.dxxw.m_mine;

import android.app.Activity;
import android.app.Dialog;
import android.widget.RadioGroup;

import com.lornelor.dxxw.R;

public class PopupForTextSize extends Dialog {

    /**
     * Index values accepted by show(): 1, 2 and 3 check radio1, radio2 and radio3. Any other index
     * leaves the current selection as it is.
     */
    public final static int NORMAL_TEXT_INDEX = 1;
    public final static int LARGER_TEXT_INDEX = 2;
    public final static int LARGEST_TEXT_INDEX = 3;
    RadioGroup radioGroup;
    RadioGroup.OnCheckedChangeListener onCheckedChangeListener;

    public PopupForTextSize(Activity activity) {
        super(activity, R.style.dialog_pop_center);
        this.setOwnerActivity(activity);
        setContentView(R.layout.pop_textsize);
        // Tapping outside the dialog dismisses it.
        setCanceledOnTouchOutside(true);
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The null check covers changes that happen before any show() call has stored a
                // listener.
                if (onCheckedChangeListener != null)
                    onCheckedChangeListener.onCheckedChanged(group, checkedId);
            }
        });
    }

    public void show(RadioGroup.OnCheckedChangeListener listener, int index) {

        if (index == NORMAL_TEXT_INDEX) {
            radioGroup.check(R.id.radio1);
        } else if (index == LARGER_TEXT_INDEX) {
            radioGroup.check(R.id.radio2);
        } else if (index == LARGEST_TEXT_INDEX) {
            radioGroup.check(R.id.radio3);
        }

        // The radio is checked before this listener is stored. On the first show, the preselection
        // is therefore not passed to the caller.
        this.onCheckedChangeListener = listener;
        super.show();
    }


}
