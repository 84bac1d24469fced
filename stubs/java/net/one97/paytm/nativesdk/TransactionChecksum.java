/*
 * Stand-in for the Paytm payment SDK, which is not served here: the checksum with which the
 * payment stand-in signs a transaction it approved, an HMAC-SHA256 (hex) of the fields joined by
 * "|". Its key is made at random once per JVM and kept in a system property, the one place that
 * the stand-in servers (started outside Robolectric's sandboxes) and this stand-in (loaded again
 * in each sandbox) see alike. The key is never sent: no client of the servers can make the checksum.
 * A UPI payment it approved is kept there too, with the link's reference, until a server takes it.
 */
package net.one97.paytm.nativesdk;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.HexFormat;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class TransactionChecksum {
    private static final String KEY = "stubs.paytm.key";
    /** Where a UPI payment the stand-in approved is kept, under its transaction id, until a server takes it. */
    private static final String UPI = "stubs.paytm.upi.";

    private TransactionChecksum() {
    }

    static String sign(String... fields) {
        if (System.getProperty(KEY) == null) {
            byte[] key = new byte[32];
            new SecureRandom().nextBytes(key);
            System.getProperties().putIfAbsent(KEY, HexFormat.of().formatHex(key));
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(System.getProperty(KEY).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return HexFormat.of().formatHex(mac.doFinal(String.join("|", fields).getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A UPI payment approved for a link's reference (tr) and amount (am): its transaction id, the checksum
     * of "reference|amount|TXN_SUCCESS", kept with its reference as the bank tells the payee.
     */
    static String approveUpi(String reference, String amount) {
        String txnId = sign(reference, amount, "TXN_SUCCESS");
        System.setProperty(UPI + txnId, reference);
        return txnId;
    }

    /**
     * The reference of the UPI payment that the stand-in approved with this transaction id at this amount,
     * or null; taken once, as a payee counts a payment once.
     */
    public static String takeUpiReference(String txnId, String amount) {
        String reference = (String) System.getProperties().remove(UPI + txnId);
        return reference != null && verify(txnId, reference, amount, "TXN_SUCCESS") ? reference : null;
    }

    /** Whether a posted checksum is the one the payment stand-in made over these fields. */
    public static boolean verify(String checksum, String... fields) {
        return sign(fields).equalsIgnoreCase(checksum);
    }
}
