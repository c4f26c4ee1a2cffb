/*
 * Immutable value for one payment method, pairing an index, name and type with a list of
 * DjinniIdealIssuer entries and a DjinniCardDetails.
 */
package co.ralnovan.generated.mediaPainter;

import java.util.ArrayList;

public final class DjinniPaymentMethod {

    /*package*/ final short mIdx;

    /*package*/ final String mName;

    /*package*/ final String mType;

    /*package*/ final ArrayList<DjinniIdealIssuer> mIdealIssuers;

    /*package*/ final DjinniCardDetails mCardDetails;

    public DjinniPaymentMethod(
            short idx,
            String name,
            String type,
            ArrayList<DjinniIdealIssuer> ideal_issuers,
            DjinniCardDetails card_details) {
        this.mIdx = idx;
        this.mName = name;
        this.mType = type;
        // The list reference is stored, not copied, so later changes through the caller's list or
        // through getIdealIssuers show up in this object.
        this.mIdealIssuers = ideal_issuers;
        this.mCardDetails = card_details;
    }

    public short getIdx() {
        return mIdx;
    }

    public String getName() {
        return mName;
    }

    public String getType() {
        return mType;
    }

    public ArrayList<DjinniIdealIssuer> getIdealIssuers() {
        return mIdealIssuers;
    }

    public DjinniCardDetails getCardDetails() {
        return mCardDetails;
    }

    @Override
    public String toString() {
        // The issuer list and card details print through their own toString methods, so the output
        // nests their fields.
        return "DjinniPaymentMethod{" +
                "mIdx=" + mIdx +
                "," + "mName=" + mName +
                "," + "mType=" + mType +
                "," + "mIdealIssuers=" + mIdealIssuers +
                "," + "mCardDetails=" + mCardDetails +
                "}";
    }

}
