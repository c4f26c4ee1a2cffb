package co.ralnovan.generated.mediaPainter;

/** Two ints, x and y. */
public final class DjinniVectorI2 {

    /*package*/ final int mX;

    /*package*/ final int mY;

    public DjinniVectorI2(
            int x,
            int y) {
        this.mX = x;
        this.mY = y;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    @Override
    public String toString() {
        return "DjinniVectorI2{" +
                "mX=" + mX +
                "," + "mY=" + mY +
                "}";
    }

}
