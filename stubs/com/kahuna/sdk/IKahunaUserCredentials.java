// Stand-in for the Kahuna SDK, which no registry serves: user credentials for login.
package com.kahuna.sdk;

public interface IKahunaUserCredentials {
    void add(String key, String value);
}
