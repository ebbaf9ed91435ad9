/* Stand-in for CleverTap 3.x: thrown by CleverTapAPI.getInstance when a needed permission is missing. */
package com.clevertap.android.sdk.exceptions;

public class CleverTapPermissionsNotSatisfied extends Exception {
    public CleverTapPermissionsNotSatisfied(String message) {
        super(message);
    }
}
