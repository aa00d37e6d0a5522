package com.example.other;

import android.view.View;

// A sample class outside the plugin tests' white list.
public class OtherClicker implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}
