package com.lornelor.dxxw.data;

/**
 * A list of hot podcast stations; the station lists keep one, but nothing fills it yet.
 */
public class PodCastHotData {
    public static class Listbean {
    }
}
