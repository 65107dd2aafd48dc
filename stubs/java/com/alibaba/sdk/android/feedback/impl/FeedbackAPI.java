// Stand-in for Alibaba feedback: there is no feedback service, so opening it only logs.
package com.alibaba.sdk.android.feedback.impl;

import android.util.Log;

public class FeedbackAPI {
    public static void openFeedbackActivity() {
        Log.i("FeedbackAPI", "feedback is not available");
    }
}
