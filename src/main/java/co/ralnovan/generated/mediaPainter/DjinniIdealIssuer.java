/*
 * Immutable value for one issuer entry: a short index, an id, a name, a logo URL string and a
 * selected flag, all stored as passed and returned by getters.
 */
package co.ralnovan.generated.mediaPainter;

public final class DjinniIdealIssuer {

    /*package*/ final short mIdx;

    /*package*/ final String mId;

    /*package*/ final String mName;

    /*package*/ final String mLogoURL;

    /*package*/ final boolean mSelected;

    public DjinniIdealIssuer(
            short idx,
            String id,
            String name,
            String logoURL,
            boolean selected) {
        // idx is a short, so an int outside -32768..32767 needs a narrowing cast before it can be
        // passed.
        this.mIdx = idx;
        this.mId = id;
        this.mName = name;
        this.mLogoURL = logoURL;
        // The selected flag is fixed at construction; a different selection needs a new instance.
        this.mSelected = selected;
    }

    public short getIdx() {
        return mIdx;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getLogoURL() {
        return mLogoURL;
    }

    public boolean getSelected() {
        return mSelected;
    }

    @Override
    public String toString() {
        // Fields appear in declaration order.
        return "DjinniIdealIssuer{" +
                "mIdx=" + mIdx +
                "," + "mId=" + mId +
                "," + "mName=" + mName +
                "," + "mLogoURL=" + mLogoURL +
                "," + "mSelected=" + mSelected +
                "}";
    }

}
