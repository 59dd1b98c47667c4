/*
 * Shows the activity_main_lecheng layout when the activity is created and holds no other logic.
 */
package com.lorreno.demo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.velvilia.IHome.R;

//乐橙
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_lecheng);
    }
}
