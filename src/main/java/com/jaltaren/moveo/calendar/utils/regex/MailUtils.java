package com.jaltaren.moveo.calendar.utils.regex;

import java.util.regex.Pattern;

public class MailUtils {

	/**
	 * A local part of letters, digits and . _ % + - then @ and a domain of dot-separated labels
	 * ending in a top-level domain of two or more letters.
	 */
	private static final Pattern MAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@([A-Za-z0-9](?:[A-Za-z0-9-]*[A-Za-z0-9])?\\.)+[A-Za-z]{2,}$");

	/**
	 * @return true when mail is a well-formed address, false otherwise
	 */
	public static boolean checkIfMailIsCorrect(String mail) {
		return MAIL.matcher(mail).matches();
	}
}
