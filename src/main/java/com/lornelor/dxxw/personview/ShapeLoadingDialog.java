/*
 * The private constructor takes everything from the Builder: its context, a fixed style and
 * layout, and the text set through loadText.
 */
package com.lornelor.dxxw.personview;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.lornelor.dxxw.R;

/**
 * A loading indicator with a line of text, made through its Builder.
 */
public class ShapeLoadingDialog extends Dialog {

    private ShapeLoadingDialog(Builder builder) {
        super(builder.context, R.style.my_loading_dialog);
        setContentView(R.layout.dialog_shape_loading);
        ((TextView) findViewById(R.id.loadtext)).setText(builder.loadText);
    }

    public static class Builder {
        private final Context context;
        private String loadText;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Returns the builder so calls can be chained; if loadText is never called, null is passed
         * to setText, which shows no text.
         */
        public Builder loadText(String loadText) {
            this.loadText = loadText;
            return this;
        }

        public ShapeLoadingDialog build() {
            return new ShapeLoadingDialog(this);
        }
    }
}
