package co.ralnovan.generated.mediaPainter;

/** Two floats, x and y. */
public final class DjinniVectorF2 {

    /*package*/ final float mX;

    /*package*/ final float mY;

    public DjinniVectorF2(
            float x,
            float y) {
        this.mX = x;
        this.mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    @Override
    public String toString() {
        return "DjinniVectorF2{" +
                "mX=" + mX +
                "," + "mY=" + mY +
                "}";
    }

}
