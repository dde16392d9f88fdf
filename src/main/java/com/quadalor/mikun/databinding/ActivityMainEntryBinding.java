/*
 * Inflates or wraps the main entry layout and looks up its navigation host container and its
 * bottom navigation bar. It fails at once with the resource name when either view is absent.
 */
package com.quadalor.mikun.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quadalor.mikun.R;

/**
 * View binding of activity_main_entry, as the Android build would generate it: one field per view
 * with an id.
 */
public final class ActivityMainEntryBinding {
    private final LinearLayout rootView;
    public final FragmentContainerView navHostFragmentActivityMainEntry;
    public final BottomNavigationView navView;

    private ActivityMainEntryBinding(LinearLayout rootView,
            FragmentContainerView navHostFragmentActivityMainEntry, BottomNavigationView navView) {
        this.rootView = rootView;
        this.navHostFragmentActivityMainEntry = navHostFragmentActivityMainEntry;
        this.navView = navView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityMainEntryBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is not
        // attached.
        return inflate(inflater, null, false);
    }

    public static ActivityMainEntryBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Always inflates unattached and then adds the view by hand, so parent must be non-null
        // whenever attachToParent is true.
        View root = inflater.inflate(R.layout.activity_main_entry, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMainEntryBinding bind(View rootView) {
        String missingId;
        FragmentContainerView navHostFragmentActivityMainEntry =
                rootView.findViewById(R.id.nav_host_fragment_activity_main_entry);
        // A missing view throws NullPointerException with the full resource name. This happens,
        // for example, when the id is renamed in the layout but not here.
        if (navHostFragmentActivityMainEntry == null) {
            missingId = rootView.getResources().getResourceName(R.id.nav_host_fragment_activity_main_entry);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        BottomNavigationView navView = rootView.findViewById(R.id.nav_view);
        if (navView == null) {
            missingId = rootView.getResources().getResourceName(R.id.nav_view);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast requires the layout's root to be a LinearLayout; any other root throws
        // ClassCastException.
        return new ActivityMainEntryBinding((LinearLayout) rootView, navHostFragmentActivityMainEntry, navView);
    }
}
