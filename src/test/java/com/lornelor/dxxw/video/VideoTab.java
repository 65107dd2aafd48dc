package com.lornelor.dxxw.video;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;

import com.lornelor.dxxw.HomeActivity;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.TestBackend;
import com.lornelor.dxxw.m_video.New_VradioFragment;

import org.robolectric.Robolectric;

/** Starts the home screen and taps its second bottom tab, the video tab, as a user does. */
final class VideoTab {

    final HomeActivity home;
    final New_VradioFragment tab;

    VideoTab() throws Exception {
        TestBackend.start();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tablayout_listen).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tab = find(home.getSupportFragmentManager(), New_VradioFragment.class);
    }

    /** The page of the given class among the fragments a manager holds, searched depth first. */
    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    <T extends Fragment> T page(Class<T> type) {
        return find(tab.getChildFragmentManager(), type);
    }

    /** Waits until the list inside the page has the given number of rows. */
    static ListView rows(Fragment page, int count) throws InterruptedException {
        ListView list = page.getView().findViewById(R.id.listview);
        TestBackend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }
}
