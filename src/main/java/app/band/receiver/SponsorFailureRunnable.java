/*
 * Runs one of two follow-up actions on the dialog held as callback.delegate. Kind 0 shows a
 * network error and re-enables submit so the user can retry. Any other kind dismisses the dialog.
 */
package app.band.receiver;

import app.report.CompatWrapper;

/**
 * SponsorUnlockDialog 的回调 Runnable
 * kind 0: 显示网络错误并重新启用提交按钮；其它: 关闭对话框
 */
public final class SponsorFailureRunnable implements Runnable {

    public final int kind;
    public final CompatWrapper callback;

    public SponsorFailureRunnable(CompatWrapper callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                // The delegate must be a SponsorUnlockDialog, or this cast throws
                // ClassCastException.
                SponsorUnlockDialog dialog = (SponsorUnlockDialog) callback.delegate;
                dialog.showError("网络错误，请检查网络后重试");
                dialog.submitButton.setEnabled(true);
                break;
            }
            default: {
                SponsorUnlockDialog dialog2 = (SponsorUnlockDialog) callback.delegate;
                dialog2.dismiss();
                break;
            }
        }
    }
}
