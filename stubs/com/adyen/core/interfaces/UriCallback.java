// Stand-in for Adyen Checkout 1.x (com.adyen.checkout core 1.x is not served): hands the URI the shopper came back on after a redirect.
package com.adyen.core.interfaces;

import android.net.Uri;

public interface UriCallback {
    void completionWithUri(Uri uri);
}
