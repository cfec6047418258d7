/*
 * Key and value pair, set only in the constructor; the tests pass it to PropertyBuilder.
 */
package com.gs.db.util;

/**
 * 属性: 键和值
 */
public class DProperty {
	private String key;
	private String value;

	public DProperty(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
