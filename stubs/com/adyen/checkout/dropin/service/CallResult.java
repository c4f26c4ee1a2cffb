// Stand-in for the Adyen Checkout 3.x drop-in (com.adyen.checkout), which no registry serves.
// The outcome of a payments call: FINISHED carries the result code, ERROR a message.
package com.adyen.checkout.dropin.service;

public class CallResult {
    public enum ResultType { FINISHED, ACTION, ERROR }

    private final ResultType type;
    private final String content;

    public CallResult(ResultType type, String content) {
        this.type = type;
        this.content = content;
    }

    public ResultType getType() { return type; }
    public String getContent() { return content; }
}
