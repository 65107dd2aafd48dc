/*
 * Declares a BaseActivity subclass that adds no state or behavior.
 */
package com.lornelor.dxxw.activity;

import com.lornelor.dxxw.pysh.BaseActivity;

public class SelectorActivity  extends      BaseActivity {
}
