/*
 * Base fragment that implements GlobalConfigChangeInterface with empty handlers for reconnects,
 * text size and location, plus an empty onSelect hook, so subclasses override only what they need.
 */
package com.lornelor.dxxw;

import android.content.Context;
import android.support.v4.app.Fragment;

public class ModuleFragment extends Fragment implements GlobalConfigChangeInterface {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onNetReconnect() {

    }

    @Override
    public void onTextSizeChanged() {

    }

    @Override
    public void onLocation(String city) {

    }

    /**
     * 监听 Fragment 被选中的事件
     */
    public void onSelect() {

    }
}
