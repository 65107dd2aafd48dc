package com.lornelor.dxxw.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Empty activity that adds nothing to AppCompatActivity's default behaviour.
 */
public class PodcastSonActivity extends AppCompatActivity {
}
