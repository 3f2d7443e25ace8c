/*
 * Wraps a stream of properties as a resource bundle held in one static field that every class
 * shares.
 */
package ise.dbconsole;

import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Just a resource bundle.
 */
public class Bundle {

	/**
	 * Null until a Bundle is constructed; each new Bundle replaces the previous one.
	 */
	public static ResourceBundle BUNDLE;

	public Bundle( InputStream is ) throws IOException {
		BUNDLE = new PropertyResourceBundle( is );
	}

}
