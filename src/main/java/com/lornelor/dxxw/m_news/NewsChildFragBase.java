package com.lornelor.dxxw.m_news;

import android.support.v4.app.Fragment;

/**
 * Base of the pages NewsFragment creates per channel (NewsMultiTypeFrag, NewsDxFrag, NewsGzFrag).
 * Each page receives its channel as the Parcelable argument "EXTRA" and overrides the hooks below
 * to react to a restored network or a changed text size.
 */
public abstract class NewsChildFragBase extends Fragment {

    /**
     * Called by NewsFragment when the network is back.
     */
    public void onNetReconnect() {

    }

    /**
     * Called when the user changes the text size, so the page can resize its own texts.
     */
    public void onTextSizeChanged() {

    }
}
