/*
 * Sets the berth-map layout and a toolbar whose back arrow acts like the system back button; it
 * keeps no state and reads no extras.
 */
package com.veltador.in;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.rey.material.app.ToolbarManager;

/**
 * Shows the berth map of each coach class; the layout holds the maps.
 */
public class Seat extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seat);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.main_toolbar);
        // The same toolbar setup as the train search screen; the manager is made for its effect
        // and not stored.
        new ToolbarManager(this, mToolbar, 0, R.style.ToolbarRippleStyle, R.anim.abc_fade_in, R.anim.abc_fade_out);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
