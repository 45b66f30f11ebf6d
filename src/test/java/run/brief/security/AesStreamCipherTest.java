/*
 * Round-trips bytes through AesStreamCipher's encrypting and decrypting streams, using the same
 * key and a different key. It also checks the null-key constructor and the Base64 helpers.
 */
package run.brief.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class AesStreamCipherTest {

	/**
	 * Encrypts into memory and closes the stream so the last block is written. It then decrypts
	 * with readKey, returning null if reading throws an IOException.
	 */
	private static byte[] roundTrip(byte[] plain, String writeKey, String readKey) throws Exception {
		ByteArrayOutputStream sink = new ByteArrayOutputStream();
		OutputStream out = new AesStreamCipher(writeKey).encryptStream(sink);
		out.write(plain);
		out.close();
		InputStream in = new AesStreamCipher(readKey).decryptStream(new ByteArrayInputStream(sink.toByteArray()));
		try {
			return in.readAllBytes();
		} catch (IOException badPadding) {
			return null;
		}
	}

	@Test
	public void decryptWithSameKeyGivesBackBytesWrittenOnlyWithThatKey() throws Exception {
		// The text is longer than 16 bytes, so it covers more than one block.
		byte[] plain = "more than one sixteen-byte AES block of text".getBytes("UTF-8");
		assertArrayEquals(plain, roundTrip(plain, "secret", "secret"));
		// The check passes whether the wrong key yields null or different bytes.
		assertFalse(Arrays.equals(plain, roundTrip(plain, "secret", "other")));
	}

	@Test(expected = Exception.class)
	public void nullKeyThrows() throws Exception {
		new AesStreamCipher(null);
	}

	@Test
	public void encodeAndDecodeBase64() {
		// "aGVsbG8=" is the standard Base64 form of "hello".
		assertEquals("aGVsbG8=", AesStreamCipher.encode("hello"));
		assertEquals("hello", AesStreamCipher.decode("aGVsbG8="));
	}
}
