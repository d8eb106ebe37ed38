/*
 * Reads raw attribute strings from an AttributeSet and turns a reference such as "?123" into the
 * integer that follows the prefix. The lookup by resource id also accepts "@" references for src
 * and background. Both lookups return -1 when nothing matches.
 */
package com.belrador.freemusic.util;

import android.util.AttributeSet;

/**
 * 获取attrs属性
 */
public class AttributeUtils {

	/**
	 * 通过资源ID获取
	 */
	public static int getThemeAttrByResId(AttributeSet attrs, int id) {
		// Returns -1 when no matching attribute has a theme reference (or, for src and background,
		// a resource reference).
		int value = -1;
		int count = attrs.getAttributeCount();
		for (int i = 0; i < count; i++) {
			int attrId = attrs.getAttributeNameResource(i);
			if (attrId == id) {
				String s = attrs.getAttributeValue(i);
				// && binds tighter than ||, so the src and background restriction applies only to
				// "@" values. A "?" value is accepted for any attribute.
				if (s != null && (s.startsWith("?")
						|| s.startsWith("@") && (id == android.R.attr.src || id == android.R.attr.background))) {
					value = parseThemeAttr(s);
					// Stops at the first match, so a later duplicate of the same attribute is
					// ignored.
					break;
				}
			}
		}
		return value;
	}

	/**
	 * 通过资源NAME获取
	 */
	public static int getThemeAttrByName(AttributeSet attrs, String namespace,
			String name) {
		int value = -1;
		String s = attrs.getAttributeValue(namespace, name);
		if (s != null && s.startsWith("?")) {
			value = parseThemeAttr(s);
		}
		return value;
	}

	public static int parseThemeAttr(String value) {
		// Drops the single prefix character and parses the rest as a decimal number: "?123" gives
		// 123. A non-numeric remainder such as "?attr/x" throws NumberFormatException.
		String id = value.substring(1, value.length());
		return Integer.valueOf(id);
	}

	/**
	 * View:android:background
	 */
	public static int getBackgroundThemeAttr(AttributeSet attrs) {
		return getThemeAttrByResId(attrs, android.R.attr.background);
	}
	
}
