/*
 * Defines four check states, each bound to a fixed numeric code, with 1099 set apart for idle.
 */
package com.galsavik.media.framework.services.external.network.state;

public enum CheckStatus {
    CHECK_STARTED(1001),
    CHECK_COMPLETED(1002),
    CHECK_ERROR(1003),
    CHECK_IDLE(1099);
    private int code;
    CheckStatus(int code) {
        this.code = code;
    }

}
