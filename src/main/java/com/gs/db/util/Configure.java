/*
 * Loads one properties file, from the classpath or from disk, into a single Properties object that
 * callers then read by key or take whole.
 */
package com.gs.db.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class Configure {
	protected Properties dbProps = new Properties();

	public Configure(String file) throws Exception {
		// get default properties
		try (InputStream is = getClass().getResourceAsStream(file)) {
			dbProps.load(is);
		}
	}

	public Configure(File file) throws Exception {
		try (InputStream is = new FileInputStream(file)) {
			dbProps.load(is);
		}
	}

	public Properties getProperties() {
		// Returns the live object, so changes made by a caller are seen by every later getProperty
		// call.
		return dbProps;
	}

	public String getProperty(String key) {
		if (dbProps.getProperty(key) == null) {
			return null;
		}
		return dbProps.getProperty(key);
	}
}
