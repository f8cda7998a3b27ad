// Stand-in for the Facebook SDK 3.x SessionState: the states the app's sign-in sees.
package com.facebook;

public enum SessionState {
    CREATED, OPENING, OPENED, CLOSED, CLOSED_LOGIN_FAILED;

    public boolean isOpened() {
        return this == OPENED;
    }
}
