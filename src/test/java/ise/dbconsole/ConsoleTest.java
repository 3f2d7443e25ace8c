/*
 * End-to-end tests that start DbConsole through the Console helper in a child JVM, type lines into
 * it, and check what it printed, its exit status and its stored preferences. Most tests go through
 * run, which first answers the first-run set-up for an H2 file database in the temporary folder
 * and then types the test's lines and \q. Tests that need the same folder twice start Console
 * again with their own answers. The expected texts are the console's own messages and column
 * layout, so changing a bundle string or the padding in DbConsoleDAO changes these tests too.
 */
package ise.dbconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The console's jobs, typed into the program as it starts.
 */
public class ConsoleTest {

	/**
	 * A fresh folder for each test holds the preferences and the H2 database files, so no test
	 * sees another's configurations.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static final String TABLE = "create table t (id int, name varchar(20));";
	/**
	 * The multi-row VALUES inserts two rows, giving an update count of 2.
	 */
	private static final String ROWS = "insert into t values (1, 'one'), (2, 'two');";

	/** Starts on a fresh folder: the first-run set-up, then the lines. */
	private String run( String... lines ) throws Exception {
		// SETUP comes first because a fresh folder has no configuration, and the set-up questions
		// are asked before any statement is taken.
		List all = new ArrayList( Arrays.asList( Console.SETUP ) );
		all.addAll( Arrays.asList( lines ) );
		return Console.run( folder.getRoot(), (String[]) all.toArray( new String[ 0 ] ) );
	}

	@Test
	public void firstStartSetsUpConnectsAndShowsTheConnection() throws Exception {
		String out = run( "\\intro" );
		// split with limit -1 keeps trailing empty parts, so the part count minus one counts every
		// occurrence, even one at the very end; the title must appear exactly twice.
		assertEquals( 2, out.split( "DbConsole, a command-line SQL console", -1 ).length - 1 );
		assertTrue( out, out.contains( "Create a new database configuration." ) );
		assertTrue( out, out.contains( "URL: jdbc:h2:./demo" ) );
		assertTrue( out, out.contains( "demo> " ) );
		assertTrue( out, out.contains( "Goodbye." ) );
	}

	@Test
	public void statementsShowTablesAndUpdateCounts() throws Exception {
		// The insert spans two input lines; its update count of 2 shows they were joined into one
		// statement before it ran.
		String out = run( TABLE, "insert into t values (1, 'one'),", "(2, 'two');", "select * from t;" );
		assertTrue( out, out.contains( "Update count: 2" ) );
		// The row-number column is on by default: "1" plus two spaces, then ID padded to its label
		// width 2 plus two spaces, then "one".
		assertTrue( out, out.contains( "1  1   one" ) );
		assertTrue( out, out.contains( "2  2   two" + Constants.LS + "2 rows" ) );
	}

	@Test
	public void badStatementShowsItsErrorAndTheConsoleGoesOn() throws Exception {
		// The second statement runs after the error, so the input loop goes on.
		String out = run( "select * from nosuch;", "select 42 as answer;" );
		assertTrue( out, out.contains( "Error:" ) );
		assertTrue( out, out.contains( "Table \"NOSUCH\" not found" ) );
		assertTrue( out, out.contains( "1  42" ) );
	}

	@Test
	public void tablesListsAllSchemasOneSchemaOrOneTable() throws Exception {
		String out = run( TABLE, "\\tables", "\\tables PUBLIC", "\\tables PUBLIC.NOSUCH" );
		// Each table result begins with the TABLE_CAT header, so results[1] to results[3] are the
		// three \tables outputs in order, and results[0] is everything printed before them.
		String[] results = out.split( "TABLE_CAT" );
		assertTrue( out, results[ 1 ].contains( "INFORMATION_SCHEMA" ) );
		// The seven spaces are PUBLIC padded to the 11 characters of the TABLE_SCHEM label, plus
		// the two-space separator.
		assertTrue( out, results[ 2 ].contains( "PUBLIC       T" ) );
		assertFalse( out, results[ 2 ].contains( "INFORMATION_SCHEMA" ) );
		// A pattern that matches no table still prints the header and "0 rows".
		assertTrue( out, results[ 3 ].contains( "0 rows" ) );

		// with the connection cancelled, the spinner stops at the error
		Console console = new Console( folder.getRoot() );
		// "3" picks Cancel at the start-up menu, as the raw-mode test shows, so \tables runs with
		// no connection and must end in an error.
		console.type( "3", "\\tables" ).await( "Error:" );
		// The two seconds give a spinner that kept running time to print more after the error.
		Thread.sleep( 2000 );
		out = console.quit();
		// At most two '/' may follow the last error; any more would mean output kept coming after
		// it.
		assertTrue( out, out.substring( out.lastIndexOf( "Error:" ) ).split( "/", -1 ).length < 3 );
		// and has erased its message before the error is printed
		assertTrue( out, out.lastIndexOf( "\b" ) < out.lastIndexOf( "Error:" ) );
	}

	@Test
	public void privilegesListsGrants() throws Exception {
		String out = run( TABLE, "create user bob password 'x';", "grant select on t to bob;",
				"\\privileges PUBLIC.T" );
		// BOB is padded to the 7 characters of the GRANTEE label and followed by the separator,
		// giving six spaces before PRIVILEGE.
		assertTrue( out, out.contains( "BOB      SELECT" ) );
	}

	@Test
	public void rowShowsOneRowOfTheLastResult() throws Exception {
		// The assertion on ID: 1 shows that \row without a number gives the first row.
		String out = run( TABLE, ROWS, "select * from t;", "\\row", "\\row 2" );
		assertTrue( out, out.contains( "ID: 1" + Constants.LS + "NAME: one" ) );
		assertTrue( out, out.contains( "ID: 2" + Constants.LS + "NAME: two" ) );
	}

	@Test
	public void rowOutOfRangeOrNotANumberGivesItsMessage() throws Exception {
		String out = run( TABLE, ROWS, "select * from t;", "\\row 3", "\\row x" );
		// Row 3 is one past the two stored rows, so the bounds check rejects it.
		assertTrue( out, out.contains( "No such row:  3" ) );
		assertTrue( out, out.contains( "Not a number:  x" ) );
	}

	@Test
	public void rawModePrintsTabSeparatedLines() throws Exception {
		// \raw toggles: the first turns raw mode on, the second turns it off.
		String out = run( TABLE, ROWS, "\\raw", "select * from t;", "\\raw", "select id from t where id = 2;" );
		assertTrue( out, out.contains( "Raw mode on." ) );
		assertTrue( out, out.contains( "ID\tNAME" + Constants.LS + "1\tone" + Constants.LS + "2\ttwo" + Constants.LS ) );
		// Raw output has no count line, so "2 rows" could only come from the padded format.
		assertFalse( out, out.contains( "2 rows" ) );
		assertTrue( out, out.contains( "Raw mode off." ) );
		// Back in the padded format: row number 1, two spaces, then id 2; a single row still reads
		// "1 rows".
		assertTrue( out, out.contains( "1  2" + Constants.LS + "1 rows" ) );

		// A second start on the same folder: "3" cancels the connection menu, and \raw must still
		// answer without an error although there is no connection.
		out = Console.run( folder.getRoot(), "3", "\\raw" );
		assertTrue( out, out.contains( "3) Cancel" ) );
		assertFalse( out, out.contains( "Error:" ) );
	}

	@Test
	public void rownumTurnsTheRowNumberColumnOffAndKeepsIt() throws Exception {
		Console console = new Console( folder.getRoot() );
		// Console is built directly rather than through run, so that its prefs file can be read
		// after quitting.
		String out = console.type( Console.SETUP ).type( "select 5 as five;", "\\rownum", "select 6 as six;" ).quit();
		assertTrue( out, out.contains( "#  FIVE" ) );
		assertTrue( out, out.contains( "Row number column off." ) );
		// With the column off, the header line ends with the ANSI reset code and the value 6
		// stands alone on its line.
		assertTrue( out, out.contains( "SIX\u001b[0m" + Constants.LS + "6" + Constants.LS ) );
		// The setting is stored in the preferences XML under the child JVM's userRoot.
		assertTrue( console.prefs(), console.prefs().contains( "\"show_row_column\" value=\"false\"" ) );
	}

	@Test
	public void colorTurnsOffOrSetsTheColorAndKeepsIt() throws Exception {
		Console console = new Console( folder.getRoot() );
		String out = console.type( Console.SETUP )
				.type( "\\color", "select 5 as five;", "\\color green", "select 6 as six;" ).quit();
		assertTrue( out, out.contains( "Color mode off." ) );
		// With colour off, no escape code precedes the header, so it directly follows the previous
		// line separator.
		assertTrue( out, out.contains( Constants.LS + "#  FIVE" ) );
		assertTrue( out, out.contains( "Color mode green." ) );
		// ESC[32m is the ANSI code for green; the header sits between it and the reset code.
		assertTrue( out, out.contains( "\u001b[32m#  SIX\u001b[0m" ) );
		assertTrue( console.prefs(), console.prefs().contains( "\"color\" value=\"green\"" ) );
	}

	@Test
	public void widthWrapsMessageBoxesAndIsKept() throws Exception {
		Console console = new Console( folder.getRoot() );
		String out = console.type( Console.SETUP ).type( "select 'abcdefghijkl' as s;", "\\width 10", "\\save" ).quit();
		// At width 10 the saved query's text breaks every ten characters: "select 'ab", then
		// "cdefghijkl".
		assertTrue( out, out.contains( "| select 'ab    |\n| cdefghijkl    |" ) );
		assertTrue( console.prefs(), console.prefs().contains( "\"box_width\" value=\"10\"" ) );
	}

	@Test
	public void defaultSchemaAndCatalogAreUsedByTables() throws Exception {
		// \catalog and \schema with no argument clear the defaults, which then show as "none".
		String out = run( TABLE, "\\schema PUBLIC", "\\tables", "\\catalog NOSUCH", "\\tables",
				"\\catalog", "\\schema" );
		assertTrue( out, out.contains( "Default schema: PUBLIC" ) );
		String[] results = out.split( "TABLE_CAT" );
		// With PUBLIC as the default schema, \tables lists only table T, one row.
		assertTrue( out, results[ 1 ].contains( "PUBLIC       T" ) && results[ 1 ].contains( "1 rows" ) );
		assertTrue( out, out.contains( "Default catalog: NOSUCH" ) );
		// A default catalog that does not exist narrows the search to nothing.
		assertTrue( out, results[ 2 ].contains( "0 rows" ) );
		assertTrue( out, out.contains( "Default catalog: none" ) );
		assertTrue( out, out.contains( "Default schema: none" ) );
	}

	@Test
	public void historySizeIsKeptAndANonNumberGivesTheErrorText() throws Exception {
		Console console = new Console( folder.getRoot() );
		String out = console.type( Console.SETUP ).type( "\\historysize 30", "\\historysize abc", "select 1 as one;" ).quit();
		assertTrue( console.prefs(), console.prefs().contains( "\"query_history_size\" value=\"30\"" ) );
		// The text after the coloured label is the number parser's message for "abc".
		assertTrue( out, out.contains( "Error:\u001b[0m For input string: \"abc\"" ) );
		// Statements still run after the bad value.
		assertTrue( out, out.contains( "#  ONE" ) );
	}

	@Test
	public void savedQueriesAreSavedRunAndRemoved() throws Exception {
		// The ELEVEN header must appear three times: the first run plus two runs chosen from the
		// menus typed after it.
		String out = run( "select 11 as eleven;", "\\save", "\\saved", "2", "\\history", "1",
				"\\remove", "1", "1", "\\remove", "1", "2", "\\remove", "1", "1", "\\saved" );
		assertTrue( out, out.contains( "| Command saved" ) );
		assertEquals( out, 3, out.split( "#  ELEVEN", -1 ).length - 1 );
		assertTrue( out, out.contains( "Remove this query?" ) );
		assertTrue( out, out.contains( "No queries found." ) );
	}

	@Test
	public void quitStoresTheConnectionAndTheNextStartRestoresIt() throws Exception {
		// Quitting saves the settings, and the second Console on the same folder starts from them.
		String out = run( "select 7 as seven;" );
		assertTrue( out, out.contains( "Saving settings." ) );
		Console console = new Console( folder.getRoot() );
		// RESTART accepts the default answers, so the set-up questions do not come up again.
		out = console.type( Console.RESTART ).type( "\\saved", "1" ).quit();
		// Status 0 after \q, unlike the status 1 when the driver does not load.
		assertEquals( 0, console.exitValue() );
		// demo comes back as the first configuration, with an asterisk after it.
		assertTrue( out, out.contains( "1) demo (jdbc:h2:./demo) *" ) );
		// The query run before quitting is listed under \saved, and choosing 1 runs it again.
		assertTrue( out, out.contains( "1) select 7 as seven; " ) );
		assertTrue( out, out.contains( "#  SEVEN" ) );
	}

	@Test
	public void dbSwitchesAndAddsConnectionsAndUsersAndPasswordIsStored() throws Exception {
		// sa's password is changed in the database first; \password then stores the same "pw", so
		// later starts can log in as sa.
		String out = run( "create user bob password 'x';", "alter user sa set password 'pw';", "\\password", "pw",
				"\\db", "1", "2", "bob", "x", "\\info",
				"\\db", "2", "second", "jdbc:h2:./second", "org.h2.Driver", "sa", "", "1", "" );
		assertTrue( out, out.contains( "User: BOB" ) );
		assertTrue( out, out.contains( "URL: jdbc:h2:./second" ) );
		assertTrue( out, out.contains( "second> " ) );
		// On a third start the assertions need bob listed as a user of demo, no missing-password
		// message, and a connection as SA.
		out = Console.run( folder.getRoot(), "1", "2" );
		assertTrue( out, out.contains( "1) bob" ) );
		assertFalse( out, out.contains( "No password found" ) );
		assertTrue( out, out.contains( "User: SA" ) );
	}

	@Test
	public void outputGoesToAFileAndBack() throws Exception {
		// out.txt is opened in the child's working directory, the test folder; \o alone sends
		// output back to the screen.
		String out = run( "\\o out.txt", "select 5 as five;", "\\o", "select 6 as six;" );
		String file = Files.readString( new File( folder.getRoot(), "out.txt" ).toPath() );
		assertTrue( file, file.contains( "#  FIVE" ) );
		// The file must contain neither the later result nor any backspace, so spinner erasing
		// does not reach it.
		assertFalse( file, file.contains( "SIX" ) || file.contains( "\b" ) );
		assertFalse( out, out.contains( "FIVE" ) );
		assertTrue( out, out.contains( "#  SIX" ) );
	}

	@Test
	public void loopClearsTheBufferRunsTheLastStatementAgainAndStops() throws Exception {
		Console console = new Console( folder.getRoot() );
		console.type( Console.SETUP ).type( "select * from", "\\r", "select 1 as one", "\\s", "select 2 as two;" );
		// Each await looks only past the text found by the one before, so the awaits check that
		// output comes in this order.
		console.await( "Buffer cleared." );
		console.await( "#  TWO" );
		console.type( "\\rr" );
		console.await( "#  TWO" );
		// H2's CREATE ALIAS maps sleep to Thread.sleep, which gives a statement of known length;
		// creating the alias reports update count 0.
		console.type( "create alias sleep for 'java.lang.Thread.sleep';", "select sleep(500) as slept;", "\\rr" );
		console.await( "Update count: 0" );
		console.await( "#  SLEPT" );
		// Two SLEPT headers: one from the select and one from its re-run by \rr.
		console.await( "#  SLEPT" );
		// The 60-second sleep keeps the statement running while "Working..." shows, so \s can
		// interrupt it.
		console.type( "select sleep(60000);" );
		console.await( "Working..." );
		console.type( "\\s" );
		console.await( "Interrupted." );
		// input that ends without \q ends the program
		String out = console.end().quit();
		// The interrupted statement's error comes after the last TWO header.
		assertTrue( out, out.indexOf( "Error:" ) > out.lastIndexOf( "#  TWO" ) );
		assertFalse( out, out.contains( "Goodbye." ) );
		// \rr waits for the statement before it
		int rerun = out.indexOf( "Working...", out.indexOf( "Working...", out.indexOf( "Update count: 0" ) ) + 1 );
		// The first result must be printed before the re-run starts.
		assertTrue( out, out.indexOf( "#  SLEPT" ) < rerun );
	}

	@Test
	public void unknownCommandGivesItsMessage() throws Exception {
		String out = run( "\\nosuch", "select 1 as one;" );
		assertTrue( out, out.contains( "Unknown command." ) );
		assertTrue( out, out.contains( "#  ONE" ) );
	}

	@Test
	public void driverThatDoesNotLoadEndsWithStatusOne() throws Exception {
		Console console = new Console( folder.getRoot() );
		// The same answers as SETUP, but with a driver class that does not exist.
		String out = console.type( "bad", "jdbc:h2:./bad", "no.such.Driver", "sa", "", "1", "1", "" ).quit();
		assertTrue( out, out.contains( "The driver class does not load" ) );
		// A driver that fails to load ends the program with status 1.
		assertEquals( 1, console.exitValue() );
	}
}
