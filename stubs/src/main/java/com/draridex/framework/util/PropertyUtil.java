/* Stand-in for the maker's framework (com.draridex.framework), which no registry serves. */
package com.draridex.framework.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertyUtil {

	/** A key of an XML properties file on the classpath (java.util.Properties XML form). */
	public static String getValue(String file, String key) {
		Properties properties = new Properties();
		try (InputStream in = resource(file)) {
			properties.loadFromXML(in);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + file, e);
		}
		return properties.getProperty(key);
	}

	/** A .properties file on the classpath. */
	public static Properties readPropertiesFile(String file) {
		Properties properties = new Properties();
		try (InputStream in = resource(file)) {
			properties.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + file, e);
		}
		return properties;
	}

	private static InputStream resource(String file) throws IOException {
		InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(file);
		if (in == null) {
			throw new IOException(file + " is not on the classpath");
		}
		return in;
	}
}
