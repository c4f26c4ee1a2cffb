// Stand-in for Adyen client-side encryption (adyen-cse-android, not served): the card could not be encrypted.
package adyen.com.adyencse.encrypter.exception;

public class EncrypterException extends Exception {
    public EncrypterException(String message, Throwable cause) {
        super(message, cause);
    }
}
