package co.ralnovan.chameleon;

/**
 * The photo size wanted for this device, in pixels.
 */
public class DesiredPhotoResolution {
    public int width;
    public int height;

    public DesiredPhotoResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
