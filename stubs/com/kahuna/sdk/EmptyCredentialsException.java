// Stand-in for the Kahuna SDK, which no registry serves: thrown when login gets no credentials.
package com.kahuna.sdk;

public class EmptyCredentialsException extends Exception {
    public EmptyCredentialsException(String message) {
        super(message);
    }
}
