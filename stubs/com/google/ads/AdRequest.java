/*
 * Stand-in for the AdMob AdRequest (no ad service is here): the targeting an app asks a banner
 * for. Nothing is sent anywhere.
 */
package com.google.ads;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {

	public enum Gender {
		MALE
	}

	private final Set<String> keywords = new HashSet<String>();
	private Gender gender;

	public AdRequest addKeyword(String keyword) {
		keywords.add(keyword);
		return this;
	}

	public AdRequest setGender(Gender gender) {
		this.gender = gender;
		return this;
	}
}
