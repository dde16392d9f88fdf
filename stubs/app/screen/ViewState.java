package app.screen;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stands in for androidx.fragment's Operation.State: a(View) puts the view in that state.
 */
public enum ViewState {
    REMOVED, VISIBLE, GONE, INVISIBLE;

    public void a(View view) {
        switch (this) {
            case REMOVED:
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                return;
            case VISIBLE:
                view.setVisibility(View.VISIBLE);
                return;
            case GONE:
                view.setVisibility(View.GONE);
                return;
            default:
                view.setVisibility(View.INVISIBLE);
        }
    }
}
