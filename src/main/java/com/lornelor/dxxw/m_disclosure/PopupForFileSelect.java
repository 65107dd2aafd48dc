/*
 * A bottom-sheet dialog that asks whether to attach images or a video. The caller passes a
 * callback to show. The image and video rows report MimeType.ofImage or ofVideo to that callback
 * and then close the dialog, while the close label or a tap on the root area closes it without a
 * choice.
 */
package com.lornelor.dxxw.m_disclosure;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.guoxiaoxing.phoenix.core.model.MimeType;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;

public class PopupForFileSelect extends Dialog implements View.OnClickListener {

    LayoutInflater inflater;
    /**
     * Set by each show call, so the most recent caller receives the choice.
     */
    OnSelectType onSelectType;
    public interface OnSelectType{
        void onSelect(int mineType);
    }
    /**
     * Full-width, wrap-height window anchored to the bottom of the screen, which closes on a touch
     * outside it.
     */
    public PopupForFileSelect(Activity activity) {
        super(activity, R.style.dialog_bottom_pop);
        setOwnerActivity(activity);
        setContentView(R.layout.pop_file_select);
        inflater = activity.getLayoutInflater();

        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Side margin is 14 scaled by screen density, as a fraction of the screen width.
        params.horizontalMargin=MyApp.myApp.density*14/activity.getResources().getDisplayMetrics().widthPixels;
        // With density 3 and a 1080-pixel-wide screen, the margin fraction is 42/1080, about 0.039
        // of the width on each side.
        window.setAttributes(params);
        findViewById(R.id.root).setOnClickListener(this);
        findViewById(R.id.closetext).setOnClickListener(this);
        findViewById(R.id.imagetext).setOnClickListener(this);
        findViewById(R.id.videotext).setOnClickListener(this);
    }

    public void show(PopupForFileSelect.OnSelectType onSelectType) {
        this.onSelectType=onSelectType;
        super.show();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imagetext:
                //选择图片
                if (onSelectType!=null)
                 onSelectType.onSelect(MimeType.ofImage());
                dismiss();
                break;
            case R.id.videotext:
                //选择视频
                if (onSelectType!=null)
                    onSelectType.onSelect(MimeType.ofVideo());
                dismiss();
                break;
            case  R.id.closetext:
            case R.id.root:
                dismiss();
                break;
        }
    }
}
