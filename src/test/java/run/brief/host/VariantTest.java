/*
 * Checks that a Variant built from a string, int, long or double returns that value from its own
 * accessor, and "" or zero from the other three.
 */
package run.brief.host;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VariantTest {

	private static void assertViews(Variant v, String s, int i, long l, double d) {
		assertEquals(s, v.asString());
		assertEquals(i, v.asInt());
		assertEquals(l, v.asLong());
		// A delta of 0 demands an exact double match.
		assertEquals(d, v.asDouble(), 0);
	}

	@Test
	public void eachKindReadsBackAsItsOwnTypeAndEmptyOtherwise() {
		assertViews(new Variant("k", "text"), "text", 0, 0L, 0);
		assertViews(new Variant("k", 7), "", 7, 0L, 0);
		assertViews(new Variant("k", 8L), "", 0, 8L, 0);
		assertViews(new Variant("k", 2.5), "", 0, 0L, 2.5);
	}
}
