/*
 * Builds a SpannableStringBuilder that colors parts of a string. fillColor paints the first
 * occurrence of one substring, and fillColors paints the first occurrence of each substring with
 * the matching entry in colors. Each instance owns one builder, which getResult hands out
 * directly. A fill call that gets past its empty check clears and refills that builder, so a
 * result taken earlier changes too.
 */
package com.lornelor.dxxw.m_share.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

public class TextColorSpan {

    private String wholeStr;
    private String highlightStr;
    private int color;


    private String[] highlightStrs;
    private int[] colors;

    private SpannableStringBuilder spBuilder;

    public TextColorSpan(String wholeStr, String highlightStr, int color) {
        this.wholeStr = wholeStr;
        this.highlightStr = highlightStr;
        this.color = color;
        spBuilder = new SpannableStringBuilder();
    }

    public TextColorSpan(String wholeStr, String[] highlightStrs, int[] colors) {
        this.wholeStr = wholeStr;
        this.highlightStrs = highlightStrs;
        this.colors = colors;
        spBuilder = new SpannableStringBuilder();
    }

    public TextColorSpan() {
        spBuilder = new SpannableStringBuilder();
    }

    public TextColorSpan fillColor() {
        spBuilder.clear();
        // With no text or no highlight the builder is left cleared, so getResult returns empty
        // text even when wholeStr is set.
        if (TextUtils.isEmpty(wholeStr) || TextUtils.isEmpty(highlightStr)) return this;
        int startIndex = 0;
        int endIndex = 0;
        // Only the first occurrence is colored: in "Total: 42", highlighting "42" gives a span
        // from 7 to 9. If the highlight is absent, both indices stay 0 and the zero-length span
        // colors nothing.
        if (wholeStr.contains(highlightStr)) {
            startIndex = wholeStr.indexOf(highlightStr);
            endIndex = startIndex + highlightStr.length();
        }
        spBuilder.append(wholeStr);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        spBuilder.setSpan(span, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public TextColorSpan fillColors() {
        // Expects the array constructor: wholeStr, highlightStrs and colors must be non-null, and
        // colors must be at least as long as highlightStrs. An empty wholeStr returns before
        // clearing, so the previous result stays in place.
        if (wholeStr.isEmpty()) return this;
        spBuilder.clear();
        spBuilder.append(wholeStr);
        for (int i = 0; i < highlightStrs.length; i++) {
            // Empty or absent entries are skipped, and the same index in colors is simply not
            // used.
            if (TextUtils.isEmpty(highlightStrs[i])|| !wholeStr.contains(highlightStrs[i]) ) continue;
            int startIndex = wholeStr.indexOf(highlightStrs[i]);
            int endIndex = startIndex + highlightStrs[i].length();
            ForegroundColorSpan span = new ForegroundColorSpan(colors[i]);
            spBuilder.setSpan(span, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public SpannableStringBuilder getResult() {
        return spBuilder;
    }
}
