package storage;

import android.content.Context;

/**
 * Stands in for a library helper built over a Context and an int (the code names no more of it
 * than this constructor).
 */
public class UserScoreStore {
    public final Context context;
    public final int kind;

    public UserScoreStore(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }
}
