package ise.dbconsole;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * Runs DbConsole in a child JVM with its preferences and databases in one folder, typing
 * lines on its standard input and collecting what it prints.
 */
class Console {

	/** The first-run answers: an H2 file database "demo", user sa, no password. */
	static final String[] SETUP = { "demo", "jdbc:h2:./demo", "org.h2.Driver", "sa", "", "1", "1", "" };

	/** The answers at a later start: the default connection and user, no password. */
	static final String[] RESTART = { "", "", "" };

	private final File dir;
	private final Process process;
	private final Writer in;
	private final StringBuffer output = new StringBuffer();
	private final Thread reader;
	private int mark = 0;

	Console( File dir ) throws IOException {
		this.dir = dir;
		// userRoot points Java preferences into dir, and dir is the working directory. The
		// relative H2 URL ./demo therefore also lands in dir. Errors are merged into the output.
		process = new ProcessBuilder( System.getProperty( "java.home" ) + "/bin/java",
				"-Djava.util.prefs.userRoot=" + new File( dir, "prefs" ), "-cp",
				System.getProperty( "java.class.path" ), DbConsole.class.getName() )
				.directory( dir ).redirectErrorStream( true ).start();
		in = new OutputStreamWriter( process.getOutputStream() );
		// Reads continuously so the child never blocks on a full pipe. notifyAll wakes await.
		reader = new Thread( () -> {
			try ( InputStream out = process.getInputStream() ) {
				byte[] buf = new byte[ 4096 ];
				for ( int n; ( n = out.read( buf ) ) != -1; ) {
					synchronized ( output ) {
						output.append( new String( buf, 0, n ) );
						output.notifyAll();
					}
				}
			} catch ( IOException e ) {
			}
		} );
		reader.start();
	}

	/** Starts the console, types the lines and then \q, and returns all it printed. */
	static String run( File dir, String... lines ) throws Exception {
		Console console = new Console( dir );
		console.type( lines );
		return console.quit();
	}

	Console type( String... lines ) throws IOException {
		for ( String line : lines ) {
			in.write( line + "\n" );
		}
		in.flush();
		return this;
	}

	/** Ends standard input without \q. */
	Console end() throws IOException {
		in.close();
		return this;
	}

	/** Waits until text is printed after the last text waited for. */
	void await( String text ) throws InterruptedException {
		// Each await allows 30 seconds.
		long end = System.currentTimeMillis() + 30000;
		synchronized ( output ) {
			while ( output.indexOf( text, mark ) < 0 ) {
				long left = end - System.currentTimeMillis();
				if ( left <= 0 ) {
					fail( "not printed: " + text + "\n" + output );
				}
				output.wait( left );
			}
			// mark moves past the match, so awaiting the same text again needs a new print.
			mark = output.indexOf( text, mark ) + text.length();
		}
	}

	/** Types \q, waits for the program to end and returns all it printed. */
	String quit() throws Exception {
		try {
			// end() may already have closed input. \q is then skipped and the ended input stops
			// the program.
			type( "\\q" );
		} catch ( IOException closed ) {
		}
		boolean ended = process.waitFor( 60, TimeUnit.SECONDS );
		// Kills a child that did not end in time. Join then waits for the reader to hit end of
		// stream, so output is complete.
		process.destroyForcibly();
		reader.join();
		assertTrue( "still running:\n" + output, ended );
		return output.toString();
	}

	int exitValue() {
		return process.exitValue();
	}

	/** The console's stored settings. */
	String prefs() throws IOException {
		// The preferences file under the userRoot given at start.
		return Files.readString( new File( dir, "prefs/.java/.userPrefs/ise/dbconsole/prefs.xml" ).toPath() );
	}

}
