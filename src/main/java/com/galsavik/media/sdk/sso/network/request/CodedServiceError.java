/*
 * Passes a description, error code, details and optional HTTP status straight to SSOException,
 * giving these errors their own type for catch clauses and instanceof checks.
 */
package com.galsavik.media.sdk.sso.network.request;

import com.galsavik.media.sdk.sso.network.SSOException;

public class CodedServiceError extends SSOException {
    public CodedServiceError(String errorDescription, SSOException.ErrorCode errorCode, String details) {
        super(errorDescription,errorCode,details);
    }


    public CodedServiceError(String errorDescription, SSOException.ErrorCode errorCode, String details, int httpStatus) {
        super(errorDescription,errorCode,details,httpStatus);
    }
}
