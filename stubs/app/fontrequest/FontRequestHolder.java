package app.fontrequest;

import androidx.core.provider.FontsContractCompat;

/**
 * Stands in for androidx core's font-request holder (CallbackWithHandler, not public) as
 * app.tasks.TaskRunnable uses it: it holds the callback that the typeface is handed to.
 */
public class FontRequestHolder {
    public FontsContractCompat.FontRequestCallback callback;
}
