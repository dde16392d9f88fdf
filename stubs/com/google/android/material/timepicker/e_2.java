package com.google.android.material.timepicker;

import android.view.View;

/**
 * Stands in for a time-picker part under its obfuscated name as DispatchRunnable kind 14 posts
 * it: m() redraws the picker's view.
 */
public class e_2 {
    public final View view;

    public e_2(View view) {
        this.view = view;
    }

    public void m() {
        view.invalidate();
    }
}
