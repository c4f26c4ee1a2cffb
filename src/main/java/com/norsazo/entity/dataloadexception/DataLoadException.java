package com.norsazo.entity.dataloadexception;

/**
 * Thrown when market data cannot be loaded; the splash screen then stays in place.
 */
public class DataLoadException extends Exception {

    public DataLoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
