/*
 * Shows or hides the soft keyboard for a view. An instance watches the activity's decor view on
 * every global layout and measures the height between the visible frame's bottom and the root
 * view's bottom. When that height is above a fifth of the root height, the keyboard counts as
 * open. The shown field keeps the last state, so the listener hears only changes: one keyBoardShow
 * per opening and one keyBoardHide per closing.
 */
package com.lornelor.dxxw.pysh;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard, and tells a listener when it opens or closes: the window's
 * visible area shrinking by more than a fifth of the screen counts as the keyboard (its height).
 */
public class KeyBoardUtils {

    private final View rootView;
    private boolean shown;

    public KeyBoardUtils(Activity activity, final OnKeyBoardChangeListener listener) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();
                // With a root 2000 high and a frame bottom at 1200 this gives 800, above the 400
                // limit, so the keyboard counts as shown.
                int height = screenHeight - r.bottom;
                boolean nowShown = height > screenHeight / 5;
                if (nowShown && !shown) {
                    shown = true;
                    listener.keyBoardShow(height);
                } else if (!nowShown && shown) {
                    shown = false;
                    listener.keyBoardHide(height);
                }
            }
        });
    }

    public static void showKeyBoard(View view) {
        // Focus comes first, because the input method opens for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public interface OnKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
