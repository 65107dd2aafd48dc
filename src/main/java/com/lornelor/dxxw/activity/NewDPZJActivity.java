/*
 * Shows the activity_new_dpzj layout and does nothing else; the activity keeps no state of its own
 * and handles no user input.
 */
package com.lornelor.dxxw.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lornelor.dxxw.R;

public class NewDPZJActivity extends AppCompatActivity {
  
  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_dpzj);
    
    }
}
