package app.screen;

import android.view.ViewGroup;

/**
 * Stands in for androidx.fragment's DefaultSpecialEffectsController under the name MixedTask
 * kind 4 uses: the container whose view transition it ends.
 */
public class EffectsController {
    public final ViewGroup container;

    public EffectsController(ViewGroup container) {
        this.container = container;
    }
}
