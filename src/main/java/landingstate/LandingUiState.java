/*
 * Builds an immutable bundle of texts, resolved colours, a drawable id and visibility flags for
 * the landing device card from one BandScanUiState. The static from method resolves the display
 * name once, then picks one of six layouts by connection state. Each layout keeps the secondary
 * row visible. The action row is shown for INITIALIZED, ERROR and the default case, and hidden for
 * CONNECTED, CONNECTING and SCANNING.
 */
package landingstate;

import android.content.Context;

import androidx.core.content.ContextCompat;

import app.band.receiver.ColorResources;
import app.band.receiver.DrawableResources;

import band.viewmodel.BandScanUiState;

import com.quadalor.BandManager.ConnectionState;
import com.quadalor.mikun.R;

/**
 * What the landing tab's device card shows for one BandScanUiState: the status chip, the device
 * line, the hint line and which rows are visible. LandingObserver kind 0 applies it.
 */
public final class LandingUiState {
    public final String badgeText;
    /**
     * A drawable resource id for the chip, not a colour; the colour fields hold resolved colour
     * ints.
     */
    public final int badgeBackground;
    public final int badgeTextColor;
    /**
     * The device line: a device name, or a fallback label when no name is known.
     */
    public final String statusText;
    public final int statusTextColor;
    /**
     * True only in the INITIALIZED layout.
     */
    public final boolean statusBold;
    /**
     * Empty, with hintVisible false, in the INITIALIZED layout; set and visible in every other
     * layout.
     */
    public final String hintText;
    public final int hintTextColor;
    public final boolean hintVisible;
    public final boolean secondaryRowVisible;
    /**
     * Empty actionText goes with a hidden action row; each visible row carries a label.
     */
    public final boolean actionRowVisible;
    /** Label of the connect / disconnect action. */
    public final String actionText;

    /**
     * Stores each argument as given, without defaults or checks.
     */
    public LandingUiState(String badgeText, int badgeBackground, int badgeTextColor, String statusText,
            int statusTextColor, boolean statusBold, String hintText, int hintTextColor, boolean hintVisible,
            boolean secondaryRowVisible, boolean actionRowVisible, String actionText) {
        this.badgeText = badgeText;
        this.badgeBackground = badgeBackground;
        this.badgeTextColor = badgeTextColor;
        this.statusText = statusText;
        this.statusTextColor = statusTextColor;
        this.statusBold = statusBold;
        this.hintText = hintText;
        this.hintTextColor = hintTextColor;
        this.hintVisible = hintVisible;
        this.secondaryRowVisible = secondaryRowVisible;
        this.actionRowVisible = actionRowVisible;
        this.actionText = actionText;
    }

    /**
     * Maps the view model's state to the card. The device line is the connected band's name, else
     * the cached device's name; the action is shown only when a tap can connect or disconnect.
     */
    public static LandingUiState from(Context context, BandScanUiState state) {
        ConnectionState connection = state.getConnectionState();
        // The name found while scanning wins when it is non-empty. Otherwise the state's device
        // name is used, so a found "" and a device "Band 9" give "Band 9".
        String name = !state.getFoundBandName().isEmpty() ? state.getFoundBandName() : state.getDeviceName();
        boolean known = !name.isEmpty();
        // known is false only when both names are empty, and then the device line falls back to
        // the disconnected text.
        String deviceLine = known ? name : context.getString(R.string.dashboard_device_disconnected);
        int white = ContextCompat.getColor(context, ColorResources.white);
        int black = ContextCompat.getColor(context, ColorResources.black);
        int gray = ContextCompat.getColor(context, ColorResources.deep_gray);
        switch (connection) {
            case INITIALIZED:
                // Authenticated: an unnamed device shows the my-device label instead of the
                // disconnected text. The line is bold, the hint is hidden and the action
                // disconnects.
                return new LandingUiState(context.getString(R.string.app_manage_device_connected), DrawableResources.bg_status_chip_green, white,
                        known ? name : context.getString(R.string.landing_my_device), black, true, "", gray, false,
                        true, true, context.getString(R.string.app_manage_device_disconnect));
            // CONNECTED uses the same blue connecting chip as CONNECTING and differs only in the
            // authenticating hint. No action is offered while the link settles.
            case CONNECTED:
                return new LandingUiState(context.getString(R.string.landing_status_connecting), DrawableResources.bg_status_chip_blue, white,
                        deviceLine, black, false, context.getString(R.string.landing_hint_authenticating), gray, true,
                        true, false, "");
            case CONNECTING:
                return new LandingUiState(context.getString(R.string.landing_status_connecting), DrawableResources.bg_status_chip_blue, white,
                        deviceLine, black, false, context.getString(R.string.landing_hint_connecting), gray, true,
                        true, false, "");
            // Same shape as the connecting layouts, with the scanning chip text and hint.
            case SCANNING:
                return new LandingUiState(context.getString(R.string.landing_status_scanning), DrawableResources.bg_status_chip_blue, white,
                        deviceLine, black, false, context.getString(R.string.landing_hint_scanning), gray, true,
                        true, false, "");
            // The only layout whose hint is red, and whose action reads as reconnect instead of
            // connect.
            case ERROR:
                return new LandingUiState(context.getString(R.string.landing_status_failed), DrawableResources.bg_status_chip_red, white,
                        deviceLine, black, false, context.getString(R.string.landing_hint_failed),
                        ContextCompat.getColor(context, ColorResources.error_red), true,
                        true, true, context.getString(R.string.landing_action_reconnect));
            // Any other state, DISCONNECTED included, gets the gray chip and gray device text. A
            // known device gets the reconnect hint in gray; an unknown one gets the quick-connect
            // hint in blue.
            default:
                return new LandingUiState(context.getString(R.string.app_manage_device_not_connected), DrawableResources.bg_status_chip_gray, white,
                        deviceLine, gray, false,
                        context.getString(known ? R.string.landing_hint_reconnect : R.string.landing_hint_quick_connect),
                        ContextCompat.getColor(context, known ? ColorResources.deep_gray : ColorResources.blue), true,
                        true, true, context.getString(R.string.app_manage_device_connect));
        }
    }
}
