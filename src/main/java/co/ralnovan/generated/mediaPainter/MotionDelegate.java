package co.ralnovan.generated.mediaPainter;

import java.util.ArrayList;

/**
 * Implemented in Java and registered with native code, which calls it.
 */
public abstract class MotionDelegate {
    public abstract void start();

    public abstract void stop();

    public abstract ArrayList<Float> getDeviceAttitude();

}
