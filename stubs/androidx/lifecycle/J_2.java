package androidx.lifecycle;

/**
 * Stands in for the static read that comes before the ReportFragment injection in an activity's
 * onCreate: b is ReportFragment's companion, so reading it initialises ReportFragment.
 */
public final class J_2 {
    public static final ReportFragment.Companion b = ReportFragment.Companion;

    private J_2() {
    }
}
