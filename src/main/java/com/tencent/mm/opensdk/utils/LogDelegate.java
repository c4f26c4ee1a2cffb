/*
 * Receives SdkLog output at info, error and debug level once installed.
 */
package com.tencent.mm.opensdk.utils;

public interface LogDelegate {

    void info(String tag, String msg);
    void error(String tag, String msg);
    void debug(String tag, String msg);
}
