/*
 * Carries a parsed error response as the failure handed to onFail.
 */
package com.cyderen.topsdk;

public class TopException extends Exception{
    private ErrorResponse errorResponse;

    public TopException(ErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }

    @Override
    public String getMessage() {
        // No message reaches the superclass, so without an error response this returns null.
        if (errorResponse != null) {
            return errorResponse.toString();
        }
        return super.getMessage();
    }
}
