package app.screen;

import androidx.fragment.app.Fragment;

/**
 * Stands in for androidx.fragment's SpecialEffectsController.Operation (package-private there)
 * under the name MixedTask kinds 3/4 and ResultHandler.onCancel use: the fragment it moves, the
 * state its view ends in, and complete().
 */
public class ViewOperation {
    public final Fragment fragment;
    public final ViewState finalState;
    public boolean completed;

    public ViewOperation(Fragment fragment, ViewState finalState) {
        this.fragment = fragment;
        this.finalState = finalState;
    }

    public void complete() {
        completed = true;
    }
}
