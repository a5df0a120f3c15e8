/*
 * Checks that checkIfMailIsCorrect accepts local parts with dots, underscores, percent, plus and
 * hyphens and domains of several labels, and rejects each malformed address listed.
 */
package com.jaltaren.moveo.calendar.utils.regex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MailUtilsTest {

	@Test
	public void acceptsWellFormedAddressesOnly() {
		for (String good : new String[] { "rider@club.example", "a.b_c%d+e-f@mx-1.club.example.org" })
			assertTrue(good, MailUtils.checkIfMailIsCorrect(good));
		// The rejected cases cover a missing part, a top-level label of one letter or of digits, a
		// hyphen at a label edge, an empty label, a comma, and spaces, including a trailing one.
		for (String bad : new String[] { "rider", "rider@", "@club.example", "rider@club", "rider@club.e",
				"rider@club.12", "rider @club.example", "rider@-club.example", "rider@club-.example",
				"rider@club..example", "ri,der@club.example", "rider@club.example " })
			assertFalse(bad, MailUtils.checkIfMailIsCorrect(bad));
	}
}
