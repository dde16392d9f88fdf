package app.screen;

/**
 * Stands in for androidx.fragment's DefaultSpecialEffectsController.AnimationInfo under the name
 * MixedTask kind 4 uses: finish() completes its operation.
 */
public class AnimationInfo {
    public final ViewOperation operation;

    public AnimationInfo(ViewOperation operation) {
        this.operation = operation;
    }

    public void finish() {
        operation.complete();
    }
}
