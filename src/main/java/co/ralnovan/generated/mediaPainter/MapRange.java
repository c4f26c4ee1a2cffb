package co.ralnovan.generated.mediaPainter;

/** Visible map area: its centre and its span. */
public final class MapRange {

    /*package*/ final MapCoordinate mCentre;

    /*package*/ final MapCoordinate mSpan;

    public MapRange(
            MapCoordinate centre,
            MapCoordinate span) {
        this.mCentre = centre;
        this.mSpan = span;
    }

    public MapCoordinate getCentre() {
        return mCentre;
    }

    public MapCoordinate getSpan() {
        return mSpan;
    }

    @Override
    public String toString() {
        return "MapRange{" +
                "mCentre=" + mCentre +
                "," + "mSpan=" + mSpan +
                "}";
    }

}
