/*
 * A centred dialog with a title, a text field and two buttons. btn1 dismisses the dialog, and btn2
 * passes the field's text to the ConfirmListener without closing. resetTitle sets the title and
 * empties the field, so one instance can be reused for different prompts.
 */
package com.lornelor.dxxw.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lornelor.dxxw.R;

public class StrInputDialog extends Dialog implements View.OnClickListener {
    private ConfirmListener confirm;
    private EditText textContent;
    private Button button2;
    private TextView titletext;

    public StrInputDialog(Activity activity) {
        super(activity, R.style.dialog_pop_center);
        setOwnerActivity(activity);
        setContentView(R.layout.dialoglayout_str_input);
        getWindow().setBackgroundDrawableResource(R.drawable.alertback);
        titletext = (TextView) findViewById(R.id.titletext);
        textContent = (EditText) findViewById(R.id.edittext);
        findViewById(R.id.btn1).setOnClickListener(this);
        button2 = (Button) findViewById(R.id.btn2);
        button2.setOnClickListener(this);
        setCanceledOnTouchOutside(true);
    }

    public void resetTitle(String title) {
        titletext.setText(title);
        textContent.setText(null);
    }

    /**
     * Must be set before btn2 is clicked, since onClick calls the listener without a null check.
     */
    public void setConfirm(ConfirmListener confirm) {
        this.confirm = confirm;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn1) {
            dismiss();
        } else if (v.getId() == R.id.btn2) {
            // The dialog is not dismissed here.
            confirm.onComfirm(textContent.getText().toString());
        }
    }

    /**
     * Receives the field's text as typed, which may be empty.
     */
    public interface ConfirmListener {
        void onComfirm(String text);

    }
}
