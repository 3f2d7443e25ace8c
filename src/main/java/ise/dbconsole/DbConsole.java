package ise.dbconsole;

import ise.library.MemoryMonitor;
import ise.library.StopWatch;
import ise.library.ascii.AnsiColor;
import ise.library.ascii.ColoredString;
import ise.library.ascii.MessageBox;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;

import jline.ConsoleReader;
import jline.ConsoleReaderInputStream;

/**
 * Command-line SQL access.
 * 
 */
public final class DbConsole implements Constants {

	private static final InputStream _system_in = System.in;
	private static final PrintStream _system_out = System.out;

	// Where keyboard/scripted commands come from
	private InputStream in = null;

	// where stdout goes.
	private PrintStream out = null;

	// used for input and command history
	private static ConsoleReader consoleReader = null;

	// the continuous input reader
	private Thread commandLoop = null;

	// switch to break out of the commandLoop
	private volatile boolean canLoop = true;

	// Properties file that maps commands to implementation classes
	private Properties command_lu;

	// A HashMap of actual commands loaded from command_lu names.
	private HashMap commands;

	// Queries executed
	private ArrayList saved_queries = new ArrayList( 20 );

	// Class that manages connections to the database.
	private DbConsoleDAO dao;

	// Used with the Thread-based spinner.
	private volatile boolean canSpin = false;

	// set with the \o command
	private boolean doSpin = true;

	// The spinner thread.
	private Thread spinner;

	// The "Working..." message.
	private String working = "Working...";

	// displays how long a sql query takes.
	private StopWatch stopwatch = new StopWatch();

	// Background thread used to run queries.
	private CommandThread runner = null;

	// If echo=true then commands are printed as they are read.
	private boolean echo = false;

	// Characters that denote a command line.
	public static String prompt = "> ";

	// Characters that denote a message line.
	public static String msg_prompt = "-> ";

	// Name of the last command executed.
	private static String lastCommand = null;

	// This class is a singleton.
	private static DbConsole instance = null;

	/**
	 * Private to provide the singleton.
	 */
	private DbConsole() {

		MemoryMonitor mm = new MemoryMonitor( 5 );
		mm.addObserver( new Observer() {
			public void update( Observable o, Object arg ) {
				DbConsole.this.println( "Memory Usage: " + arg.toString() );
			}
		} );
	}

	/**
	 * There is only one instance of DbConsole.
	 */
	public static DbConsole getInstance() {
		if ( instance == null ) {
			instance = new DbConsole();
			instance.init();
		}
		return instance;
	}

	public DbConsoleDAO getDAO() {
		return dao;
	}

	public void setDAO( DbConsoleDAO dao ) {
		this.dao = dao;
	}

	/**
	 * Creates the thread that reads commands from in, so that the keyboard
	 * and command text files can be read in the same way.
	 * 
	 */
	private void createCommandLoop() {

		commandLoop = new Thread() {
			public void run() {

				StringBuffer line_buffer = new StringBuffer(); // a line
				StringBuffer command_buffer = new StringBuffer(); // a command

				// the last command executed.
				String last_command = null;

				try {
					do {
						// At end of stream a separator is appended instead, so a last line without
						// a line ending is still processed before the loop resets to standard
						// input.
						int c = in.read();

						if ( c != -1 ) {
							line_buffer.append( (char) c );
						} else {
							line_buffer.append( Constants.LS );
						}

						// process input one complete line at a time
						if ( line_buffer.toString().endsWith( Constants.LS ) ) {

							String line = line_buffer.toString().trim();
							line_buffer = new StringBuffer();

							// A blank line at end of stream goes on to the reset below.
							if ( line.length() == 0 && c != -1 ) {
								continue;
							}

							// Every line but \s waits for a running statement, so \s is read while it
							// runs and \rr does not start a second one beside it.
							try {
								if ( runner != null && !line.equals( "\\s" ) ) {
									runner.join();
								}
							} catch ( Exception e ) {
							}

							if ( echo ) {
								DbConsole.this.println( line );
							}

							// clear buffer
							if ( line.trim().equals( "\\r" ) ) {

								command_buffer = new StringBuffer();
								DbConsole.this.println( DbConsole.msg_prompt + Bundle.BUNDLE.getString( "bufferCleared" ) );

								continue;
							}

							// Run the last query.
							else if ( line.trim().equals( "\\rr" ) ) {

								if ( last_command != null ) {
									runner = new CommandThread( last_command );
									runner.start();
								}

								continue;
							}

							// stop the current command thread.
							else if ( line.trim().equals( "\\s" ) ) {

								if ( runner != null && runner.isAlive() ) {
									// Cleared before interrupting so no later check sees the
									// stopped thread as the current runner.
									Thread r = runner;
									runner = null;
									r.interrupt();
								}

								command_buffer = new StringBuffer();
								DbConsole.this.println( DbConsole.msg_prompt );
								continue;
							}

							// \o alone turns the spinner on, \o with an argument turns it off.
							if ( line.trim().startsWith( "\\o" ) ) {
								String[] args = line.split( "[ ]" );
								// Only sets the flag; the line then falls through and is also run
								// as a normal command.
								DbConsole.this.doSpin = args.length == 1;
							}

							if ( line.trim().startsWith( "/*" ) || line.trim().startsWith( "--" ) ) {
								continue;
							}

							// Commands should be thrown in the buffer if they
							// do not end in a ";" and there is nothing already
							// in the command_buffer.  Single line commands have
							// this format: \command arg1 ...
							if ( command_buffer.length() == 0 && line.startsWith( "\\" ) ) {

								// single line command.

								DbConsoleDAO.CAN_RUN = true;
								// Runs on this loop thread, so reading blocks until the command
								// finishes.
								DbConsole.this.executeCommand( line );
								last_command = line;
								command_buffer = new StringBuffer();

							} else {

								command_buffer.append( line );

								if ( line.endsWith( ";" ) ) {

									command_buffer.append( " " );
									String command = command_buffer.toString();
									last_command = command;

									// save query
									saved_queries.add( command );

									runner = new CommandThread( command );
									runner.start();

									command_buffer = new StringBuffer();

								} else {
									// Keeps a space between joined lines so tokens on adjacent
									// lines do not merge.
									command_buffer.append( " " );
									DbConsole.this.print( DbConsole.prompt );
								}
							}
							if ( c == -1 ) {
								// Starts a fresh loop and returns; that call stops this thread by
								// joining it, so this return must come right after. At the end of
								// standard input itself there is nothing to go back to.
								if ( in != System.in ) {
									DbConsole.this.resetIn();
								}
								return;
							}
						}
					} while ( canLoop );
				} catch ( IOException e ) {
					e.printStackTrace();
					System.out.println( Bundle.BUNDLE.getString( "looksLikeThereWasAProblem" ) );
					System.exit( 1 );
				}
			}
		};
	}

	/**
	 * All we do after wiring and loading commands is prepare the DbConsole
	 * intro text, then wait for input.
	 * 
	 */
	private void init() {

		// Order matters: the bundle must load before loadCommands and setupApp read messages from
		// it, and commands before the first executeCommand.
		loadUserSettings();

		loadResourceBundle();

		loadCommands();

		setupIO();

		setupApp();

		// set required settings.
		executeCommand( "\\db" );

		startCommandLoop();
	}

	private void loadUserSettings() {

		boolean on = DbConsoleUtil.getShowRowColumn();
		System.setProperty( SHOW_ROW_COLUMN, on ? YES : NO );

		on = DbConsoleUtil.getShowColor();
		System.setProperty( SHOW_COLOR, on ? YES : NO );

		String color = DbConsoleUtil.getColor();
		System.setProperty( COLOR, color );

		int box_width = DbConsoleUtil.getBoxWidth();
		MessageBox.setMaxWidth( box_width );

		// how many queries to store? not used yet
		DbConsoleUtil.getQueryHistorySize();
	}

	/**
	 * Attempt to load the resource bundle.
	 * 
	 */
	private void loadResourceBundle() {

		try {

			InputStream is = getClass().getClassLoader().getResourceAsStream(
					"ise/dbconsole/bundle.props" );
			new Bundle( is );

		} catch ( Exception e ) {

			// The bundle failed to load, so its text cannot come from it.
			System.out.println( "Could not load ise/dbconsole/bundle.props." );
			System.exit( 1 );
		}
	}

	/**
	 * Load the command lookup hashmap.
	 * 
	 */
	private void loadCommands() {
		try {

			InputStream is = getClass().getClassLoader().getResourceAsStream(
					"ise/dbconsole/commands.conf" );
			command_lu = new Properties();
			command_lu.load( is );
			commands = new HashMap();
			// Only reads the names; instances are created lazily in executeCommand and cached
			// under their class name.
			for ( Enumeration en = command_lu.propertyNames(); en
					.hasMoreElements(); ) {
				String command_name = (String) en.nextElement();
				command_lu.getProperty( command_name );
			}
		} catch ( Exception e ) {
			e.printStackTrace();
			System.out.println( Bundle.BUNDLE
					.getString( "commandsConfWarning" ) );
			System.exit( 1 );
		}
	}

	/**
	 * Set the prompts from the bundle and print the intro message.
	 * 
	 */
	private void setupApp() {

		// prompts from the bundle
		try {
			// A missing key leaves the default prompts and message in place.
			prompt = Bundle.BUNDLE.getString( "commandPrompt" ) + " ";
			msg_prompt = Bundle.BUNDLE.getString( "messagePrompt" ) + " ";
			working = Bundle.BUNDLE.getString( "working" );
		} catch ( Exception e ) {
		}

		executeCommand( "\\intro" );
		println();
	}

	/**
	 * Reset standard in and standard out, set up the reader.
	 * 
	 */
	private void setupIO() {

		this.in = _system_in;
		this.out = _system_out;

		try {
			consoleReader = new ConsoleReader();
			consoleReader.setUseHistory( true );
			this.in = new ConsoleReaderInputStream( consoleReader );
			// Replaces System.in so other code reading standard input also goes through the
			// line-editing reader; _system_in still holds the original stream.
			System.setIn( in );
		} catch ( Exception e ) {
			e.printStackTrace();
		}

		println();
	}

	public Collection getSavedQueries() {
		return saved_queries;
	}

	public void setSavedQueries( ArrayList s ) {
		saved_queries = s;
	}

	public void clearSavedQueries() {
		saved_queries.clear();
	}

	/**
	 * DbConsole keeps a history of executed commands.
	 * @param command
	 */
	public void addToCommandHistory( String command ) {
		// Fails if setupIO could not create the console reader, since it stays null.
		consoleReader.getHistory().addToHistory( command );
	}

	/**
	 * Get the previous command.
	 */
	public static String getLastCommand() {
		return lastCommand;
	}

	/**
	 * Print out line ending and prompt.
	 * 
	 */
	private void println() {

		try {
			out.print( Constants.LS );
			out.print( prompt );
			out.flush();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * Print out a string, then line ending and prompt.
	 * 
	 */
	private void println( String s ) {

		try {
			out.print( s );
			println();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * Print out a string.
	 * 
	 */
	public void print( String s ) {
		try {
			out.print( s );
			out.flush();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * Backspace, space, backspace.  Used for spinning madly.
	 */
	private void erase( int count ) {
		// Moves back, blanks and moves back again so the cursor ends where the erased text began;
		// count 0 prints nothing.
		try {
			for ( int i = 0; i < count; i++ ) {
				out.print( "\b" );
			}
			for ( int i = 0; i < count; i++ ) {
				out.print( " " );
			}
			for ( int i = 0; i < count; i++ ) {
				out.print( "\b" );
			}
			out.flush();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * A thread that displays the Working... message when a long query is pending.
	 */
	private void startSpinner() {
		canSpin = true;
		spinner = new Thread() {
			public void run() {
				String time = "";
				try {
					// With doSpin off the thread prints and erases nothing.
					if ( doSpin ) {

						print( working );

						if ( stopwatch != null ) {
							// Restarted so the shown time counts from this spinner, not from an
							// earlier command.
							stopwatch.reset();
							time = stopwatch.format( stopwatch.elapsed() );
						}
						while ( canSpin ) {
							if ( stopwatch != null ) {
								time = stopwatch.format( stopwatch.elapsed() )
										+ " ";
								print( time );
							}
							print( "|" );
							// One full turn takes about 800 ms; the elapsed time is reprinted and
							// erased once per turn.
							Thread.currentThread().sleep( 200 );
							erase( 1 );
							print( "/" );
							Thread.currentThread().sleep( 200 );
							erase( 1 );
							print( "-" );
							Thread.currentThread().sleep( 200 );
							erase( 1 );
							print( "\\" );
							Thread.currentThread().sleep( 200 );
							erase( 1 );
							erase( time.length() );
						}
					}
				} catch ( Exception e ) {
				}
				// Also runs after an interrupt ends a sleep, so the message is always removed; with
				// doSpin off nothing was printed, so nothing is erased.
				if ( doSpin ) {
					erase( working.length() + time.length() + 1 );
				}
			}
		};
		// Runs below normal priority so the spinner does not slow the query it reports on.
		spinner.setPriority( Thread.NORM_PRIORITY - 1 );
		spinner.start();
	}

	private void stopSpinner() {
		// The flag ends the loop; the interrupt cuts a pending sleep short.
		canSpin = false;
		if ( spinner != null ) {
			spinner.interrupt();
			try {
				// Joined before printing so the spinner's erase does not wipe output.
				spinner.join();
			} catch ( Exception e ) {
			}
		}
	}

	public void setEcho( boolean b ) {
		echo = b;
	}

	public boolean getEcho() {
		return echo;
	}

	public void setOut( PrintStream new_out ) {
		if ( new_out == null ) {
			throw new IllegalArgumentException( "Writer may not be null." );
		}
		out = new_out;
	}

	public PrintStream getOut() {
		return out;
	}

	public void resetOut() {
		this.out = _system_out;
	}

	public void setIn( InputStream is ) {

		if ( is == null ) {
			throw new IllegalArgumentException("InputStream may not be null.");
		}

		// Marks only the original standard input so resetIn can return to this point when it is
		// still System.in; at most 256 bytes read after the mark can be rewound.
		if ( is != _system_in && _system_in.markSupported() ) {
			// set mark before hand
			// so we can reset later
			_system_in.mark( 256 );
		}
		in = is;
		startCommandLoop();
	}

	/**
	 * Stops any running command loop and starts a new one.
	 */
	public void startCommandLoop() {
		stopCommandLoop();
		canLoop = true;
		createCommandLoop();
		commandLoop.start();
	}

	/**
	 * Called by startCommandLoop.
	 */
	public void stopCommandLoop() {
		try {
			canLoop = false;
			if ( commandLoop != null ) {
				commandLoop.interrupt();
				// Waits for the old loop to exit so two loops never read the same stream. Called
				// from the loop thread itself, the join would wait on the current thread.
				commandLoop.join();
			}
		} catch ( InterruptedException ignore ) {
		}
	}

	public InputStream getIn() {
		return in;
	}

	public void resetIn() {
		try {
			// Streams given through setIn are closed here; the original standard input is never
			// closed.
			if ( in != _system_in ) {
				in.close();
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		in = System.in;
		try {
			if ( in.markSupported() ) {
				in.reset();
			}
		} catch ( Exception e ) {
		}
		startCommandLoop();
	}

	/**
	 * Executes DbConsole commands.  They come in as
	 * \command arg1, arg2 .. argN.
	 * 
	 *
	 * @param command contains the command to execute + any arguments.
	 */
	public void executeCommand( String command ) {
		if ( command == null || command.length() == 0 ) {
			return;
		}
		try {
			// several commands may be separated by semicolons
			String[] cmds = command.split( "[;]" );
			for ( int i = 0; i < cmds.length; i++ ) {
				cmds[ i ] = cmds[ i ].trim();
				String args[] = cmds[ i ].split( "[ ]" );
				Command cmd = null;
				if ( args.length != 0 ) {
					args[ 0 ] = args[ 0 ].trim();
					if ( args[ 0 ].length() == 0 ) {
						continue;
					}
					// Command names match without case; an unknown name gives a null class name,
					// which makes forName throw and shows the unknownCommand message.
					String classname = command_lu.getProperty( args[ 0 ]
							.toLowerCase() );

					// just to be on the safe side, lets not make a new instance
					// of something if it's already there
					cmd = (Command) commands.get( classname );

					if ( cmd == null ) {
						// install new command if needed
						try {
							cmd = (Command) Class.forName( classname )
									.newInstance();
							commands.put( classname, cmd );
						} catch ( Exception e ) {
							println( DbConsole.msg_prompt
									+ new ColoredString( Bundle.BUNDLE
											.getString( "unknownCommand" ),
											AnsiColor.WARN_COLOR ) );
							continue;
						}
						if ( cmd == null ) {
							println( DbConsole.msg_prompt
									+ new ColoredString( Bundle.BUNDLE
											.getString( "unknownCommand" ),
											AnsiColor.WARN_COLOR ) );
							continue;
						}
					}
					Object output = null;

					// start the spinner
					if ( cmd.showSpinner() ) {
						startSpinner();
						// Created after the spinner starts; the spinner thread may still reset and
						// read the previous stopwatch.
						stopwatch = new StopWatch();
					}

					// invoke command
					if ( args.length == 1 ) {
						output = cmd.execute();
					} else {
						output = cmd.execute( cmds[ i ] );
					}

					// stop the spinner, wait for it die
					if ( cmd.showSpinner() ) {
						stopSpinner();
					}

					StringBuffer sb = new StringBuffer();
					sb.append( Constants.LS );
					if ( output != null ) {
						sb.append( output.toString() );
					}

					if ( cmd.showSpinner() ) {
						stopwatch.stop();
						sb.append( Constants.LS );
						sb.append( stopwatch.format( stopwatch.total() ) );
						sb.append( Constants.LS );
					}
					println( sb.toString() );
				}
			}
		} catch ( Exception e ) {
			stopSpinner();
			e.printStackTrace();
			println( DbConsole.msg_prompt + new ColoredString( Bundle.BUNDLE
					.getString( "error" ), AnsiColor.ERROR_COLOR ) + " "
					+ e.getMessage() );
		}
	}

	/**
	 * A background thread used to run queries.
	 */
	class CommandThread extends Thread {
		private String command;

		public CommandThread( String cmd ) {
			setPriority( NORM_PRIORITY - 1 );
			command = cmd;
		}

		public void setCommand( String cmd ) {
			command = cmd;
		}

		public String getCommand() {
			return command;
		}

		public void run() {
			// allow the command to run
			DbConsoleDAO.CAN_RUN = true;
			executeCommand( command );
			DbConsole.lastCommand = command;
			// CAN_RUN is false only if interrupt ran during this command.
			if ( !DbConsoleDAO.CAN_RUN ) {
				println( DbConsole.msg_prompt
						+ Bundle.BUNDLE.getString( "interrupted" ) );
			}
			println();
		}

		public void interrupt() {
			// tell spinner to go away
			stopSpinner();
			// tell command to cancel
			DbConsoleDAO.CAN_RUN = false;
			super.interrupt();

			println();
		}
	}

	/**
	 * Creates a DbConsole.
	 */
	public static void main( String[] args ) { 
		// getInstance runs init, which loads everything and starts the console loop.
		getInstance();
	}

}
