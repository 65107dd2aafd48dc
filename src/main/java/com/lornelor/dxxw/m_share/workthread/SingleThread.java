/*
 * Runs each runnable on its own new, unpooled thread, with an optional thread name.
 */
package com.lornelor.dxxw.m_share.workthread;

/**
 * 单线程
 * SingleThread.java

 */
public class SingleThread {

	public static void start(Runnable runnable) {
		new Thread(runnable).start();
	}
	public static void start(Runnable runnable,String name) {
		new Thread(runnable,name).start();
	}
}
