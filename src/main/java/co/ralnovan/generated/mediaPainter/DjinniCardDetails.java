/*
 * Immutable value holding five card fields as strings; the constructor stores each argument as
 * given, without checks, and the getters return them unchanged.
 */
package co.ralnovan.generated.mediaPainter;

public final class DjinniCardDetails {

    /*package*/ final String mNumber;

    /*package*/ final String mName;

    /*package*/ final String mCvc;

    /*package*/ final String mExpiryMonth;

    /*package*/ final String mExpiryYear;

    /**
     * Parameters map in order to number, name, cvc, expiry month and expiry year; null is accepted
     * for any of them.
     */
    public DjinniCardDetails(
            String number,
            String name,
            String cvc,
            String expiry_month,
            String expiry_year) {
        this.mNumber = number;
        this.mName = name;
        this.mCvc = cvc;
        this.mExpiryMonth = expiry_month;
        this.mExpiryYear = expiry_year;
    }

    public String getNumber() {
        return mNumber;
    }

    public String getName() {
        return mName;
    }

    public String getCvc() {
        return mCvc;
    }

    public String getExpiryMonth() {
        return mExpiryMonth;
    }

    public String getExpiryYear() {
        return mExpiryYear;
    }

    @Override
    public String toString() {
        // Joins all five fields in declaration order, printing null for any null field.
        return "DjinniCardDetails{" +
                "mNumber=" + mNumber +
                "," + "mName=" + mName +
                "," + "mCvc=" + mCvc +
                "," + "mExpiryMonth=" + mExpiryMonth +
                "," + "mExpiryYear=" + mExpiryYear +
                "}";
    }

}
