/*
 * Named HandlerThread whose looper-prepared hook only calls the superclass and adds no behaviour.
 */
package com.lornelor.dxxw.m_share.workthread;

import android.os.HandlerThread;

public class HandlerThreadImpl extends HandlerThread {
	
	public HandlerThreadImpl(String name) {
		super(name);
	}
	
    @Override
	protected void onLooperPrepared() {
		super.onLooperPrepared();
	}


}
