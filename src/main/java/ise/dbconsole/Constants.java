/*
 * Shared string constants: the platform line separator, yes/no flag values, and the names of user
 * settings.
 */
package ise.dbconsole;

public interface Constants {

	/**
	 * Read from the line.separator system property, so line endings match the running platform.
	 */
	public static final String LS = System.getProperty( "line.separator" );
	public static final String YES = "yes";
	public static final String NO = "no";
	/**
	 * This and the following names are setting keys, not the values themselves.
	 */
	public static final String SHOW_ROW_COLUMN = "show_row_column";
	public static final String SHOW_COLOR = "show_color";
	public static final String COLOR = "color";
	public static final String BOX_WIDTH = "box_width";
	public static final String QUERY_HISTORY_SIZE = "query_history_size";

}
