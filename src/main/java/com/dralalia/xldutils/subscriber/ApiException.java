/*
 * Checked exception that carries a numeric error code beside the message or cause; the
 * message-only constructor sets the code to -1.
 */
package com.dralalia.xldutils.subscriber;

public final class ApiException extends Exception {

    private int errorCode;

    public ApiException(String message) {
        super(message);
        this.errorCode = -1;
    }

    public ApiException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ApiException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public ApiException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

}
