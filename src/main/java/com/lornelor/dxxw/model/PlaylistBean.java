package com.lornelor.dxxw.model;

/**
 * A playlist for MediaPlayService; the service keeps one but nothing fills it yet.
 */
public class PlaylistBean {
}
