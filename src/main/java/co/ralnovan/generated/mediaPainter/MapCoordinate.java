package co.ralnovan.generated.mediaPainter;

/** A map point, longitude first. */
public final class MapCoordinate {

    /*package*/ final double mLongitude;

    /*package*/ final double mLatitude;

    public MapCoordinate(
            double longitude,
            double latitude) {
        this.mLongitude = longitude;
        this.mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    @Override
    public String toString() {
        return "MapCoordinate{" +
                "mLongitude=" + mLongitude +
                "," + "mLatitude=" + mLatitude +
                "}";
    }

}
