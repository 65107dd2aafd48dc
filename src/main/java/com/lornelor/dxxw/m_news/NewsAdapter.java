/*
 * Declares an abstract BaseAdapter subclass that adds no members.
 */
package com.lornelor.dxxw.m_news;

import android.widget.BaseAdapter;

public abstract class NewsAdapter extends BaseAdapter {
}
