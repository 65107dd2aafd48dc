package com.lornelor.dxxw.adapter;

/**
 * Message list adapter. MyMsgsActivity only declares a field of this type; its list is shown
 * through NewworkListviewAdapter.
 */
public class XiaoxiListViewAdapter {
}
