/*
 * Push provider names as a closed set: the private constructor leaves GCM and BAIDU as the only
 * instances, so they can be compared by reference.
 */
package com.htc.lib1.cs.push;

import android.text.TextUtils;

public class ProviderType {
	public static final ProviderType GCM = new ProviderType("gcm");
	public static final ProviderType BAIDU = new ProviderType("baidu");

	private String name;

	private ProviderType(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * Null or empty input yields null; otherwise the match is exact and case-sensitive, so "gcm"
	 * gives GCM but "GCM" throws IllegalArgumentException.
	 */
	public static ProviderType fromString(String substance) {
		if (TextUtils.isEmpty(substance)) {
			return null;
		} else if (GCM.name.equals(substance)) {
			return GCM;
		} else if (BAIDU.name.equals(substance)) {
			return BAIDU;
		}
		throw new IllegalArgumentException("Invalid provider type '" + substance + "'");
	}
}
