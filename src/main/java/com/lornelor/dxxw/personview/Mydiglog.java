package com.lornelor.dxxw.personview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lornelor.dxxw.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The sleep timer: the user picks a number of minutes on a wheel. Confirming sends arg1 10088 with
 * the minutes in arg2 to the handler; cancelling sends arg1 10086. The handler closes the dialog.
 * The content is set in onCreate, so callers may still request window features before show().
 */
public class Mydiglog extends Dialog implements View.OnClickListener {
    private static final int[] MINUTES = {10, 20, 30, 45, 60, 90, 120};
    private final Handler handler;
    private WeelView weelView;

    public Mydiglog(Context context, Handler handler) {
        super(context, R.style.dialog_pop_center);
        this.handler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_timing);
        weelView = (WeelView) findViewById(R.id.weelview);
        List<String> items = new ArrayList<>();
        for (int minutes : MINUTES) {
            items.add(minutes + "分钟");
        }
        weelView.setItems(items);
        findViewById(R.id.btn1).setOnClickListener(this);
        findViewById(R.id.btn2).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Message message = handler.obtainMessage();
        if (v.getId() == R.id.btn2) {
            message.arg1 = 10088;
            message.arg2 = MINUTES[weelView.getSelectedIndex()];
        } else {
            message.arg1 = 10086;
        }
        handler.sendMessage(message);
    }
}
