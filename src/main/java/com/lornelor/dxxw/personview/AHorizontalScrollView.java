/*
 * Horizontal scroll view that reports when scrolling stops. startScrollerTask records the scroll
 * offset and posts a check 100 ms later. The check compares the current offset with the recorded
 * one and calls the listener's onScrollStoped when they match; otherwise it records the new offset
 * and checks again.
 */
package com.lornelor.dxxw.personview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class AHorizontalScrollView extends HorizontalScrollView {
	private int newCheck = 100;

	private int intitPosition;// 手指抬起时,控制的横向滚动视图停止时的位置
	private int childWidth = 0;

	public interface OnScrollListner {
		public void onScrollStoped();
	}

	OnScrollListner onScrollListner;

	public OnScrollListner getOnScrollListner() {
		return onScrollListner;
	}

	public void setOnScrollListner(OnScrollListner onScrollListner) {
		this.onScrollListner = onScrollListner;
	}

	public AHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private Runnable scrollerTask = new Runnable() {

		public void run() {

			int newPosition = getScrollX();
			// For example, offset 300 then 300 after 100 ms counts as stopped, while 300 then 420
			// records 420 and re-posts the check.
			if (intitPosition - newPosition == 0) {//停止了

				// With no listener set, polling ends here silently.
				if (onScrollListner == null) {
					return;
				}
				onScrollListner.onScrollStoped();
				Rect bounds = new Rect();
				AHorizontalScrollView.this.getDrawingRect(bounds);

			} else {

				intitPosition = AHorizontalScrollView.this.getScrollX();
				AHorizontalScrollView.this.postDelayed(scrollerTask, newCheck);
			}

		}
	};

	public void startScrollerTask() {// 开始调用这个runnable,检查是否真的滑动停止了
		intitPosition = getScrollX();
		AHorizontalScrollView.this.postDelayed(scrollerTask, newCheck);
	}
}
