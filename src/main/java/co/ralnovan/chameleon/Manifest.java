/*
 * Holds permission-name string constants for cloud-to-device messaging and for receiving map data.
 */
package co.ralnovan.chameleon;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.paintapp.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.example.paintapp.permission.MAPS_RECEIVE";
    }
}
