/*
 * Callback through which MyScollView reports scroll position changes.
 */
package com.lornelor.dxxw.personview;

public interface ScrollViewListener {

    void onScrollChanged(MyScollView scrollView,
                         int x, int y, int oldx, int oldy);

}
