package co.ralnovan.generated.mediaPainter;

/** Four floats; colours use x,y,z for red, green, blue and w for alpha. */
public final class DjinniVectorF4 {

    /*package*/ final float mX;

    /*package*/ final float mY;

    /*package*/ final float mZ;

    /*package*/ final float mW;

    public DjinniVectorF4(
            float x,
            float y,
            float z,
            float w) {
        this.mX = x;
        this.mY = y;
        this.mZ = z;
        this.mW = w;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public float getZ() {
        return mZ;
    }

    public float getW() {
        return mW;
    }

    @Override
    public String toString() {
        return "DjinniVectorF4{" +
                "mX=" + mX +
                "," + "mY=" + mY +
                "," + "mZ=" + mZ +
                "," + "mW=" + mW +
                "}";
    }

}
