package pelnevan;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of the strings passed to update, given as lower-case hex.
 */
public final class Md5Digest {

    private MessageDigest digest;

    public Md5Digest() {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to be reached.
            throw new InternalError();
        }
    }

    public void update(String s) {
        digest.update(s.getBytes());
    }

    /**
     * Finishes the digest, so the next update starts a new one.
     */
    public String hexDigest() {
        byte[] hash = digest.digest();
        StringBuffer hex = new StringBuffer();

        for (int i = 0; i < hash.length; i++) {
            // The high nibble goes first, then the low one. A byte 0x0a gives "0a", so each of the
            // 16 bytes yields two digits and leading zeros stay.
            hex.append(Character.forDigit((hash[i] >> 4) & 0xf, 16));
            hex.append(Character.forDigit(hash[i] & 0xf, 16));
        }

        return hex.toString();
    }
}
