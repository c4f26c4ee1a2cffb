// Stand-in for Adyen client-side encryption (adyen-cse-android, not served). serialize encrypts the card's JSON
// with a fresh AES-GCM key, which is itself RSA-encrypted with the public key ("exponent|modulus" in hex).
package adyen.com.adyencse.pojo;

import android.util.Base64;

import adyen.com.adyencse.encrypter.exception.EncrypterException;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class Card {
    private String number, cardHolderName, cvc, expiryMonth, expiryYear;
    private Date generationTime;

    public void setNumber(String number) { this.number = number; }
    public void setCardHolderName(String cardHolderName) { this.cardHolderName = cardHolderName; }
    public void setCvc(String cvc) { this.cvc = cvc; }
    public void setExpiryMonth(String expiryMonth) { this.expiryMonth = expiryMonth; }
    public void setExpiryYear(String expiryYear) { this.expiryYear = expiryYear; }
    public void setGenerationTime(Date generationTime) { this.generationTime = generationTime; }

    public String serialize(String publicKey) throws EncrypterException {
        try {
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            JSONObject json = new JSONObject().put("number", number).put("holderName", cardHolderName).put("cvc", cvc)
                    .put("expiryMonth", expiryMonth).put("expiryYear", expiryYear).put("generationtime", iso.format(generationTime));
            String[] parts = publicKey.split("\\|");
            RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(parts[1], 16), new BigInteger(parts[0], 16));
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(spec));
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            SecretKey key = generator.generateKey();
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            // AES runs in GCM mode here, unlike Adyen's client-side encryption library, which
            // seals the card JSON with AES in CCM mode under a 12-byte nonce, so a server
            // expecting that library's format cannot open this output.
            Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
            aes.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            byte[] sealed = aes.doFinal(json.toString().getBytes(StandardCharsets.UTF_8));
            byte[] ivAndSealed = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, ivAndSealed, 0, iv.length);
            System.arraycopy(sealed, 0, ivAndSealed, iv.length, sealed.length);
            return "adyenan0_1_1$" + Base64.encodeToString(rsa.doFinal(key.getEncoded()), Base64.NO_WRAP) + "$"
                    + Base64.encodeToString(ivAndSealed, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new EncrypterException("card encryption failed", e);
        }
    }
}
