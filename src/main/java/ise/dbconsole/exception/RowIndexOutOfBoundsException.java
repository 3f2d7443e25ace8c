package ise.dbconsole.exception;

/**
 * Thrown when a row number is outside the last result.
 */
@SuppressWarnings("serial")
public class RowIndexOutOfBoundsException extends Exception {

	/**
	 * The message is the row number as given, for example "3".
	 */
	public RowIndexOutOfBoundsException( String s ) {
		super( s );
	}

}
