/*
 * Checked exception, built from a message string alone, with no cause argument.
 */
package launcher;

@SuppressWarnings("serial")
public class LaunchException extends Exception {

	public LaunchException(String s) {
		super(s);
	}

}
