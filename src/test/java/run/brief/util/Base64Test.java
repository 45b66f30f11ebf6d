/*
 * Checks the Base64 codec both ways, with line wrapping on and off. Input whose length is not a
 * multiple of four decodes to null.
 */
package run.brief.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class Base64Test {

	@Test
	public void encodesAndDecodesWithAndWithoutLineBreaks() {
		assertEquals("QUI=", Base64.encodeToString("AB".getBytes(), false));
		assertArrayEquals("AB".getBytes(), Base64.decode("QUI=".toCharArray()));
		byte[] long58 = new byte[58];
		// i * 7 spreads the 58 bytes over varied values, and the cast wraps values above 127.
		for (int i = 0; i < long58.length; i++) long58[i] = (byte) (i * 7);
		String wrapped = Base64.encodeToString(long58, true);
		// 58 bytes encode to 20 groups of 4, which is 80 characters. Wrapping after character 76
		// adds one "\r\n", giving 82.
		assertEquals(82, wrapped.length());
		assertEquals("\r\n", wrapped.substring(76, 78));
		// Decoding skips the line break and restores all 58 bytes.
		assertArrayEquals(long58, Base64.decode(wrapped.toCharArray()));
	}

	@Test
	public void inputNotMultipleOfFourGivesNull() {
		assertNull(Base64.decode("QUI".toCharArray()));
	}
}
