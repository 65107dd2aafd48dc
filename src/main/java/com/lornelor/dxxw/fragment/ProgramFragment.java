package com.lornelor.dxxw.fragment;

import android.app.Fragment;

/**
 * A simple {@link Fragment} subclass.
 */
public class ProgramFragment extends Fragment {
}
