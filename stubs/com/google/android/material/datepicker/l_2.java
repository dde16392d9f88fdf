package com.google.android.material.datepicker;

import androidx.fragment.app.DialogFragment;

/**
 * Stands in for a date-picker dialog fragment under its obfuscated name as ActionClickListener
 * kind 5 calls it: V() closes the picker.
 */
public class l_2 extends DialogFragment {
    public void V() {
        dismiss();
    }
}
