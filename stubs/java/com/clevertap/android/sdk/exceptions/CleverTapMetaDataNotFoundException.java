/* Stand-in for CleverTap 3.x: thrown by CleverTapAPI.getInstance when the SDK cannot be set up. */
package com.clevertap.android.sdk.exceptions;

public class CleverTapMetaDataNotFoundException extends Exception {
    public CleverTapMetaDataNotFoundException(String message) {
        super(message);
    }
}
