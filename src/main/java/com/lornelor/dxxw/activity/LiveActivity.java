/*
 * An empty activity whose behaviour comes entirely from BaseActivity.
 */
package com.lornelor.dxxw.activity;

import com.lornelor.dxxw.pysh.BaseActivity;

public class LiveActivity extends BaseActivity {


}
