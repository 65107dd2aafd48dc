/*
 * An empty class with no fields or methods.
 */
package com.lornelor.dxxw.widgets;

public class MyVideoPlay {
}
