/*
 * Builds the whole dialog in its constructor: a centred style, a fixed layout and background, the
 * message text, and both buttons wired to this class's onClick. Either listener may be null, and
 * then that button only closes the dialog. A touch outside also closes it without calling any
 * listener.
 */
package com.lornelor.dxxw.personview;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lornelor.dxxw.R;

/**
 * A message with two buttons: btn2 confirms and btn1 cancels. Each button calls its listener (if
 * any) and then closes the dialog.
 */
public class AlerDialog extends Dialog implements View.OnClickListener {
    private DialogInterface.OnClickListener confirm;
    private DialogInterface.OnClickListener dismiss;

    public AlerDialog(Activity context, String content) {
        // With neither listener, both buttons only close the dialog.
        this(context, content, null, null);
    }

    public AlerDialog(Activity context, String content, DialogInterface.OnClickListener confirm) {
        this(context, content, confirm, null);
    }

    public AlerDialog(Activity context, String content, DialogInterface.OnClickListener confirm,
                      DialogInterface.OnClickListener dismiss) {
        super(context, R.style.dialog_pop_center);
        // Records the activity so that getOwnerActivity returns it.
        setOwnerActivity(context);
        setContentView(R.layout.dialog_alert);
        getWindow().setBackgroundDrawableResource(R.drawable.alertback);
        this.confirm = confirm;
        this.dismiss = dismiss;
        TextView textContent = (TextView) findViewById(R.id.textView);
        textContent.setText(content);
        Button button1 = (Button) findViewById(R.id.btn1);
        button1.setOnClickListener(this);
        Button button2 = (Button) findViewById(R.id.btn2);
        button2.setOnClickListener(this);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        // btn1 passes which=1 to the cancel listener and btn2 passes 2 to the confirm listener.
        if (v.getId() == R.id.btn1) {
            if (dismiss != null) {
                dismiss.onClick(this, 1);
            }
        } else if (v.getId() == R.id.btn2) {
            if (confirm != null) {
                confirm.onClick(this, 2);
            }
        }
        // A listener may already have dismissed the dialog, so it is closed only if it is still
        // showing.
        if (isShowing()) {
            dismiss();
        }
    }
}
