/*
 * A loading dialog whose image background is a frame animation that is started in show and stopped
 * in dismiss, so it runs only while the dialog is visible. Touching outside cancels it.
 */
package com.lornelor.dxxw.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_share.utils.LogUtils;

public class LoadingDialog extends Dialog {
    private final AnimationDrawable animationDrawable;
    private ImageView animImg;

    public LoadingDialog(Activity activity) {
        super(activity, R.style.my_loading_dialog);
        setOwnerActivity(activity);
        setContentView(R.layout.dialog_loading_fram);
        getWindow().setBackgroundDrawableResource(R.drawable.loadingback);
        animImg = (ImageView) findViewById(R.id.animImg);
        // The layout must give this image an AnimationDrawable background, or the cast fails
        // during construction.
        animationDrawable = (AnimationDrawable) animImg.getBackground();
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        super.show();
        LogUtils.i("fjlkdsjaflkdsa","show");
        animationDrawable.start();
    }

    @Override
    public void dismiss() {
        // Cancelling by touching outside also ends here, since Dialog.cancel calls dismiss, so the
        // animation stops on every close path.
        animationDrawable.stop();
        super.dismiss();
    }
}
