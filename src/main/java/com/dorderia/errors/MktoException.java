/*
 * Throwable subclass for SDK errors that carries a message plus an optional numeric code and type
 * label; the shorter constructors leave the code at 0 and the type null.
 */
package com.dorderia.errors;

public class MktoException extends Throwable {
    public int errorCode = 0;
    public String errorType;

    public MktoException(String message) {
        super(message);
    }

    public MktoException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public MktoException(String message, String errorType, int errorCode) {
        super(message);
        this.errorType = errorType;
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorType() {
        return errorType;
    }
}
