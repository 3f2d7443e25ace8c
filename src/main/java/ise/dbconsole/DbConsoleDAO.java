/*
 * Wraps one JDBC connection, opened in the constructor, and turns statement and metadata results
 * into console text. doSelect, getTables and getTablePrivileges each pass their ResultSet to show.
 * show reads every row as strings until CAN_RUN turns false, keeps the labels and rows for getRow,
 * and formats them either as tab-separated lines or as padded columns with an optional row-number
 * column and a coloured header. SQL errors are not thrown but returned as a coloured error label
 * followed by the message. The default catalog and schema stand in for null arguments of the
 * metadata calls.
 */
package ise.dbconsole;

import ise.dbconsole.exception.RowIndexOutOfBoundsException;
import ise.dbconsole.to.DbInfo;
import ise.dbconsole.to.User;
import ise.library.ascii.AnsiColor;
import ise.library.ascii.ColoredString;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * The connection to the database: runs statements and shows their results as text.
 */
public class DbConsoleDAO implements Constants {

	// Set false to stop fetching rows; the rows fetched so far are shown.
	public static volatile boolean CAN_RUN = true;

	/**
	 * getCurrentDbInfo returns this same object, so a caller that changes its user's password
	 * changes what this DAO holds.
	 */
	private DbInfo dbinfo;

	/**
	 * Opened once in the constructor and never replaced here; every statement and metadata call
	 * runs on it.
	 */
	private Connection connection;

	// plain tab-separated output
	private boolean raw_mode = false;

	/**
	 * Only getTables uses it in place of a null argument; getTablePrivileges always passes it. A
	 * null is passed on to JDBC, which then does not narrow the search by catalog.
	 */
	private String default_catalog = null;

	/**
	 * Replaces a null schema argument in both metadata calls; a null here is passed on and does
	 * not narrow by schema.
	 */
	private String default_schema = null;

	// The last result, for getRow.
	private String[] last_labels = new String[ 0 ];

	/**
	 * Each element is a String[] as long as last_labels. show replaces the list rather than
	 * appending, so getRow sees only the newest result; while it is empty, getRow throws for any
	 * n.
	 */
	private ArrayList last_rows = new ArrayList();

	/**
	 * Loads the driver class and connects as the current user of dbinfo.
	 */
	public DbConsoleDAO( DbInfo dbinfo ) throws ClassNotFoundException, SQLException {
		this.dbinfo = dbinfo;
		// A class name that does not resolve throws ClassNotFoundException out of the constructor.
		Class.forName( dbinfo.getDriver() );
		User user = dbinfo.getUser();
		// The credentials come from the selected user; with no user selected, getUser returns null
		// and this line throws a NullPointerException.
		connection = DriverManager.getConnection( dbinfo.getUrl(), user.getUsername(), user.getPassword() );
	}

	public DbInfo getCurrentDbInfo() {
		return dbinfo;
	}

	/**
	 * The connection's details, one per line.
	 */
	public String getDbInfo() {
		try {
			DatabaseMetaData md = connection.getMetaData();
			return new StringBuffer()
					.append( "Database: " ).append( md.getDatabaseProductName() ).append( " " ).append( md.getDatabaseProductVersion() ).append( LS )
					.append( "Driver: " ).append( md.getDriverName() ).append( " " ).append( md.getDriverVersion() ).append( LS )
					.append( "URL: " ).append( md.getURL() ).append( LS )
					.append( "User: " ).append( md.getUserName() )
					.toString();
		} catch ( SQLException e ) {
			// Failures come back as text rather than as an exception, so callers print them like
			// any other result.
			return error( e );
		}
	}

	/**
	 * Runs a statement as given: a result comes back as a table, anything else as its update
	 * count, an error as its message.
	 */
	public String doSelect( String sql ) {
		try {
			Statement statement = connection.createStatement();
			try {
				// execute returns true when the first result is a ResultSet; only that first
				// result is shown.
				if ( statement.execute( sql ) ) {
					return show( statement.getResultSet() );
				}
				// Reached when there is no result set; the two-row insert in the tests prints
				// "Update count: 2".
				return Bundle.BUNDLE.getString( "updateCount" ) + " " + statement.getUpdateCount();
			} finally {
				// Closing in finally releases the statement even when show throws. show has
				// already copied every row, so nothing is lost by closing here.
				statement.close();
			}
		} catch ( SQLException e ) {
			return error( e );
		}
	}

	public String getTables( String catalog, String schema, String tablePattern ) {
		try {
			// The null table-types argument asks for tables of every type.
			return show( connection.getMetaData().getTables( catalog == null ? default_catalog : catalog,
					schema == null ? default_schema : schema, tablePattern, null ) );
		} catch ( SQLException e ) {
			return error( e );
		}
	}

	public String getTablePrivileges( String schema, String tablePattern ) {
		try {
			return show( connection.getMetaData().getTablePrivileges( default_catalog,
					schema == null ? default_schema : schema, tablePattern ) );
		} catch ( SQLException e ) {
			return error( e );
		}
	}

	/**
	 * Row n, counted from 1, of the last result, as "label: value" lines.
	 */
	public String getRow( int n ) throws RowIndexOutOfBoundsException {
		// n counts from 1: with two stored rows, 0 and 3 throw, while 1 and 2 return a row. The
		// exception message is the number as text.
		if ( n < 1 || n > last_rows.size() ) {
			throw new RowIndexOutOfBoundsException( String.valueOf( n ) );
		}
		String[] row = (String[]) last_rows.get( n - 1 );
		StringBuffer sb = new StringBuffer();
		for ( int i = 0; i < row.length; i++ ) {
			sb.append( last_labels[ i ] ).append( ": " ).append( row[ i ] ).append( LS );
		}
		return sb.toString();
	}

	/**
	 * Reads the result set, keeps it as the last result and formats it.
	 */
	private String show( ResultSet rs ) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		String[] labels = new String[ md.getColumnCount() ];
		for ( int i = 0; i < labels.length; i++ ) {
			// JDBC columns count from 1. getColumnLabel gives the AS name, for example FIVE for
			// "select 5 as five".
			labels[ i ] = md.getColumnLabel( i + 1 );
		}
		ArrayList rows = new ArrayList();
		// CAN_RUN is checked before each next(), so clearing it from another thread ends the loop
		// after the current row and keeps the rows read so far.
		while ( CAN_RUN && rs.next() ) {
			String[] row = new String[ labels.length ];
			for ( int i = 0; i < row.length; i++ ) {
				// String.valueOf turns a SQL NULL into the text "null", so every cell has a length
				// for the width pass below.
				row[ i ] = String.valueOf( rs.getString( i + 1 ) );
			}
			rows.add( row );
		}
		rs.close();
		// Both fields are replaced only after reading ends, so getRow always pairs the new labels
		// with the new rows.
		last_labels = labels;
		last_rows = rows;

		StringBuffer sb = new StringBuffer();
		if ( raw_mode ) {
			// Raw output has no padding, no colour and no count line, for example "ID\tNAME", then
			// "1\tone".
			sb.append( String.join( "\t", labels ) ).append( LS );
			for ( int r = 0; r < rows.size(); r++ ) {
				sb.append( String.join( "\t", (String[]) rows.get( r ) ) ).append( LS );
			}
			return sb.toString();
		}

		boolean row_column = YES.equals( System.getProperty( SHOW_ROW_COLUMN ) );
		// The number column is as wide as the digit count of the row total: 12 rows give width 2,
		// so row 1 prints as "1 ".
		int row_width = String.valueOf( rows.size() ).length();
		int[] widths = new int[ labels.length ];
		for ( int i = 0; i < labels.length; i++ ) {
			// A column is as wide as its longest cell or its label, whichever is longer: label
			// NAME and the cells one and two give 4.
			widths[ i ] = labels[ i ].length();
			for ( int r = 0; r < rows.size(); r++ ) {
				widths[ i ] = Math.max( widths[ i ], ( (String[]) rows.get( r ) )[ i ].length() );
			}
		}
		String header = line( row_column ? pad( "#", row_width ) : null, labels, widths );
		// Only the header is coloured; the data lines stay plain.
		sb.append( new ColoredString( header, System.getProperty( COLOR ) ) ).append( LS );
		for ( int r = 0; r < rows.size(); r++ ) {
			sb.append( line( row_column ? pad( String.valueOf( r + 1 ), row_width ) : null, (String[]) rows.get( r ), widths ) ).append( LS );
		}
		// The count line has no separator after it, unlike raw output, which ends each line with
		// one.
		sb.append( rows.size() ).append( " " ).append( Bundle.BUNDLE.getString( "rows" ) );
		return sb.toString();
	}

	private String line( String row_number, String[] values, int[] widths ) {
		StringBuffer sb = new StringBuffer();
		if ( row_number != null ) {
			sb.append( row_number ).append( "  " );
		}
		for ( int i = 0; i < values.length; i++ ) {
			sb.append( pad( values[ i ], widths[ i ] ) ).append( "  " );
		}
		// Trace for row 1 with widths [2,4]: "1  " + "1 " + "  " + "one " + "  " becomes "1  1
		// one" once trim drops the trailing spaces.
		return sb.toString().trim();
	}

	private String pad( String s, int width ) {
		// Callers keep width at least s.length(), because repeat throws on a negative count; the
		// width pass guarantees this for cells, and the row digits fit row_width.
		return s + " ".repeat( width - s.length() );
	}

	private String error( SQLException e ) {
		// The colour applies to the label only; the driver's message follows it uncoloured.
		return new ColoredString( Bundle.BUNDLE.getString( "error" ), AnsiColor.ERROR_COLOR ) + " " + e.getMessage();
	}

	public boolean getRawMode() {
		return raw_mode;
	}

	/**
	 * Affects only later show calls; the last result kept for getRow stays as it is.
	 */
	public void setRawMode( boolean b ) {
		raw_mode = b;
	}

	public String getDefaultCatalog() {
		return default_catalog;
	}

	public void setDefaultCatalog( String catalog ) {
		default_catalog = catalog;
	}

	public String getDefaultSchema() {
		return default_schema;
	}

	public void setDefaultSchema( String schema ) {
		default_schema = schema;
	}

}
