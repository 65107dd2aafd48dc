// Stand-in for MobSDK: nothing to initialise.
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context) {
    }
}
