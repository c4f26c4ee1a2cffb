package co.ralnovan.generated.mediaPainter;

/**
 * Implemented in Java and registered with native code, which calls it.
 */
public abstract class SocialDelegate {
    public abstract boolean login(String socialPlatformName, SocialLoginHandler handler);

    public abstract boolean logout(SocialLogoutHandler handler);

    public abstract boolean isLoggedIn();

}
