// Stand-in for Gigya Socialize 3 (proprietary, not served): receives the answer to a call.
package com.gigya.socialize;

public interface GSResponseListener {
    void onGSResponse(String method, GSResponse response, Object context);
}
