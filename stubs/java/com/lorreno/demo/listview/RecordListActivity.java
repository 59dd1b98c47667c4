// Stand-in for the Lechange demo's local and cloud record list screen: shows the channel it was handed.
package com.lorreno.demo.listview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class RecordListActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        TextView tv = new TextView(this);
        tv.setText(getString(i.getIntExtra("MEDIA_TITLE", 0)) + " " + i.getStringExtra("UUID") + " (TYPE " + i.getIntExtra("TYPE", 0) + ")");
        setContentView(tv);
    }
}
