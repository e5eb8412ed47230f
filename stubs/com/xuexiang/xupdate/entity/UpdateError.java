// Stand-in for the XUpdate library (not served by any registry here), written from the app's calls.
package com.xuexiang.xupdate.entity;

/** A failed check or download: message for the user, cause for the log. */
public class UpdateError extends Exception {
    public UpdateError(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public String toString() {
        return super.toString() + " (" + getCause() + ")";
    }
}
