/*
 * Bottom dialog with save and close texts. The constructor applies the bottom style, full width
 * and content height. show(OnSave) stores the callback before the dialog appears, so the save text
 * calls whichever callback the last show passed.
 */
package com.lornelor.dxxw.m_mine;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lornelor.dxxw.R;

/**
 * Bottom dialog offering to save an image. The save callback dismisses the dialog itself;
 * cancel or a touch outside only dismisses.
 */
public class PopupForSave extends Dialog implements View.OnClickListener {

    OnSave onSave;

    public interface OnSave {
        void onSave();
    }

    public PopupForSave(Activity activity) {
        super(activity, R.style.dialog_bottom_pop);
        setOwnerActivity(activity);
        setContentView(R.layout.pop_save);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        findViewById(R.id.savetext).setOnClickListener(this);
        findViewById(R.id.closetext).setOnClickListener(this);
    }

    public void show(OnSave onSave) {
        // Each call replaces the previous callback; the inherited show() keeps the old one, or
        // none.
        this.onSave = onSave;
        super.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.savetext:
                // With no callback, save does nothing and the dialog stays open.
                if (onSave != null)
                    onSave.onSave();
                break;
            case R.id.closetext:
                dismiss();
                break;
        }
    }
}
