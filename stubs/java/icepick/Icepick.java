// Stand-in for Icepick: it saves and restores @State fields, and the app has none, so both calls
// do nothing.
package icepick;

import android.os.Bundle;

public final class Icepick {
    private Icepick() {
    }

    public static <T> void saveInstanceState(T target, Bundle state) {
    }

    public static <T> void restoreInstanceState(T target, Bundle state) {
    }
}
