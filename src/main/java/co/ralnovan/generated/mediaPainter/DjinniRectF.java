/*
 * Immutable rectangle given by two DjinniVectorF2 corners, min and max, stored as passed with no
 * check on their order.
 */
package co.ralnovan.generated.mediaPainter;

public final class DjinniRectF {

    /*package*/ final DjinniVectorF2 mMin;

    /*package*/ final DjinniVectorF2 mMax;

    public DjinniRectF(
            DjinniVectorF2 min,
            DjinniVectorF2 max) {
        this.mMin = min;
        this.mMax = max;
    }

    public DjinniVectorF2 getMin() {
        return mMin;
    }

    public DjinniVectorF2 getMax() {
        return mMax;
    }

    @Override
    public String toString() {
        // Both corners print through DjinniVectorF2's toString.
        return "DjinniRectF{" +
                "mMin=" + mMin +
                "," + "mMax=" + mMax +
                "}";
    }

}
