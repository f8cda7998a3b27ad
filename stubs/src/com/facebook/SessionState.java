// Stand-in for the Facebook SDK 3.x SessionState: the state the app's sign-in sees.
package com.facebook;

public enum SessionState {
    /**
     * Only OPENED exists here; the SDK has more states.
     */
    OPENED;

    public boolean isOpened() {
        return this == OPENED;
    }
}
