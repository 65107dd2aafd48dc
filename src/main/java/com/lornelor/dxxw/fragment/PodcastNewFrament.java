package com.lornelor.dxxw.fragment;

import android.support.v4.app.Fragment;

/**
 * A simple {@link Fragment} subclass.
 */
public class PodcastNewFrament extends Fragment {

}
