/*
 * Declares an activity that adds nothing to AppCompatActivity.
 */
package com.lornelor.dxxw.fragment;

import android.support.v7.app.AppCompatActivity;

public class NewLiveActivity extends AppCompatActivity {

}
