/*
 * Shows the feedback layout and then immediately asks the feedback SDK's FeedbackAPI to open its
 * own feedback screen.
 */
package com.lornelor.dxxw.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.lornelor.dxxw.R;

public class UserfeedbackActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userfeedback);
        FeedbackAPI.openFeedbackActivity();

    }
}
