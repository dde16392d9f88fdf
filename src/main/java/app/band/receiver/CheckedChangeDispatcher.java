package app.band.receiver;

import android.widget.Button;
import android.widget.CompoundButton;

import com.quadalor.mikun.BandAppLegacyActivity;
import com.quadalor.mikun.BandAppNewActivity;
import com.quadalor.mikun.QuickConnectActivity;
import com.google.android.material.chip.Chip;

/**
 * One listener class serves several screens, and the branch fixed at construction picks the
 * target. A wrong value routes the change to another screen's handler without any error.
 */
public final class CheckedChangeDispatcher implements CompoundButton.OnCheckedChangeListener {
    public final int branch;
    public final Button view;

    public CheckedChangeDispatcher(Button view, int branch) {
        this.branch = branch;
        this.view = view;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (branch) {
            case 0:
                BandAppLegacyActivity.enableOnCommitChecked(view, buttonView, isChecked);
                return;
            case 1:
                BandAppNewActivity.setButtonEnabled(view, buttonView, isChecked);
                return;
            case 2:
                QuickConnectActivity.setConfirmEnabled(view, buttonView, isChecked);
                return;
            // Any branch other than 0, 1 or 2 casts view to Chip. Instances built with such a
            // branch must be given a Chip, or the first toggle throws ClassCastException.
            default:
                // Stood in for the chip's internally registered listener
                Chip chip = (Chip) this.view;
                // The served Chip keeps that listener private and forwards to it itself, so the
                // change is dropped here without error.
                return;
        }
    }
}
