package pl.allelin.p24lib.data;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * Encodes the payment form and signs it.
 */
public class PaymentEncoder {

    /**
     * The form as "key=value&..." with URL-encoded keys and values, the body the payment form is
     * posted with.
     */
    public static String encode(Map params) throws UnsupportedEncodingException {
        StringBuilder body = new StringBuilder();
        for (Object entry : params.entrySet()) {
            Map.Entry param = (Map.Entry) entry;
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(String.valueOf(param.getKey()), "UTF-8"));
            body.append('=');
            body.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        return body.toString();
    }

    /**
     * MD5, in lower-case hex, of the five values joined with "|" in the order given.
     */
    public static String sign(String sessionId, String merchantId, String amount, String currency, String crc)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        String joined = sessionId + "|" + merchantId + "|" + amount + "|" + currency + "|" + crc;
        byte[] digest = MessageDigest.getInstance("MD5").digest(joined.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
