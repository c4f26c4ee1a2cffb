package co.ralnovan.generated.mediaPainter;

/**
 * Implemented in Java and registered with native code, which calls it.
 */
public abstract class NavigationDelegate {
    public abstract void promptUserToExitApp(String prompt);

}
