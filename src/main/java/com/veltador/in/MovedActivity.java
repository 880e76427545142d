package com.veltador.in;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

/**
 * Tells the user that the app now lives under another package. MainActivity's database check
 * stores "Moveddownloadurl" in the preferences named after the package before it starts this.
 */
public class MovedActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moved);
        final String downloadUrl = getSharedPreferences(getPackageName(), MODE_PRIVATE)
                .getString("Moveddownloadurl", "");
        findViewById(R.id.movedbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
            }
        });
    }
}
