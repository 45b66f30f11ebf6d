/*
 * Turns a passphrase into an AES key and wraps byte streams so they are encrypted or decrypted
 * with AES in CBC mode with PKCS5 padding; it also offers static Base64 helpers that do not use
 * the key. encryptStream writes a fresh random IV ahead of the ciphertext, and decryptStream reads
 * that IV back from the start of its input, so the two form a matched stream format. Both
 * re-initialise the single shared Cipher, so finish one stream before opening another on the same
 * instance.
 */
package run.brief.security;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import run.brief.util.Base64;

public final class AesStreamCipher {

    private final Cipher cipher;
    private final SecretKeySpec keySpec;
    private final IvParameterSpec ivSpec;
    private static String hashAlgorithm = "SHA-512";
    private static final char[] alphabet = String.valueOf("ABC23DEFGghijklmnopqHIJKLMNOdefrsVWXYZabct68uvwxyz014PQRSTU579_").toCharArray();

    /**
     * A null passphrase fails at once with a bare Exception; any other string, including an empty
     * one, yields a key.
     */
    public AesStreamCipher(String key) throws Exception {
        if (key == null) {
            throw new Exception();
        }
        // 128-bit key taken from the start of the SHA-512 digest
        MessageDigest digest = MessageDigest.getInstance(hashAlgorithm);
        // Hashing UTF-8 bytes keeps the derived key independent of the platform's default charset.
        digest.update(key.getBytes("UTF-8"));
        // Sixteen bytes of the 64-byte digest give an AES-128 key.
        byte[] keyBytes128 = new byte[128 / 8];
        System.arraycopy(digest.digest(), 0, keyBytes128, 0, keyBytes128.length);

        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        keySpec = new SecretKeySpec(keyBytes128, "AES");
        ivSpec = new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
    }

    /**
     * Encodes the platform-default bytes of the token; any exception, such as a null token, is
     * swallowed and null returned.
     */
    public static String encode(String tokenToEncode) {
        String encoded = null;
        try {
            encoded = Base64.encodeToString(tokenToEncode.getBytes(), true);
        } catch (Exception e) {
        }
        return encoded;
    }

    /**
     * @param token The token to decode.
     * @return The decoded string, or null on any errors.
     */
    public static String decode(String token) {
        String decoded = null;
        try {
            decoded = new String(Base64.decode(token.toCharArray()));
        } catch (Exception e) {
        }
        return decoded;
    }

    public InputStream decryptStream(InputStream is) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException {
        // AES has a 16-byte block, so exactly that many leading bytes are taken as the IV.
        byte[] iv = new byte[cipher.getBlockSize()]; // pull in initial vector
        //noinspection ResultOfMethodCallIgnored
        is.read(iv);
        IvParameterSpec ivParams = new IvParameterSpec(iv);

        // The IV has to be read before wrapping, so that the cipher stream sees only ciphertext.
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParams);
        CipherInputStream cis = new CipherInputStream(is, cipher);
        return cis;
    }

    public OutputStream encryptStream(OutputStream os) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException {
        byte[] iv = new byte[cipher.getBlockSize()]; // the IV is written in plaintext ahead of the encrypted data

        // A new random IV on each call makes the same plaintext encrypt differently each time.
        new SecureRandom().nextBytes(iv);
        IvParameterSpec ivParams = new IvParameterSpec(iv);

        // The IV is written directly to the raw stream so that it stays readable for
        // decryptStream.
        os.write(iv);

        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParams);
        // The final padded block is written only when the returned stream is closed.
        CipherOutputStream cos = new CipherOutputStream(os, cipher);
        return cos;
    }


}
