/*
 * Declares a screen that adds nothing of its own to BaseActivity.
 */
package com.lornelor.dxxw.activity;

import com.lornelor.dxxw.pysh.BaseActivity;

public class VodActivity extends BaseActivity {
}
