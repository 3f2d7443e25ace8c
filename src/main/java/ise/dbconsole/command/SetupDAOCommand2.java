/*
 * Walks the user through choosing or creating a database configuration and login, then opens a new
 * DAO on it. execute first stores the current connection's DbInfo. setupDAO then offers stored
 * configurations plus an "other" entry and that configuration's users plus "other", asks for a
 * missing password, saves the DbInfo as default and calls createDAO. The console and output stream
 * fields are set at the start of execute and read by every helper. A failed connection ends the
 * program with status 1.
 */
package ise.dbconsole.command;

import ise.dbconsole.Bundle;
import ise.dbconsole.Command;
import ise.dbconsole.Constants;
import ise.dbconsole.DbConsole;
import ise.dbconsole.DbConsoleDAO;
import ise.dbconsole.DbConsoleUtil;
import ise.dbconsole.to.DbInfo;
import ise.dbconsole.to.User;
import ise.library.ascii.ChoiceInput;
import ise.library.ascii.Input;
import ise.library.ascii.PasswordInput;
import ise.library.ascii.TextInput;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//===========================================================================
public class SetupDAOCommand2 extends Command implements Constants {

    /**
     * Set in execute from DbConsole.getInstance(), so it is null until the first execute call.
     */
    private DbConsole console = null;
    private InputStream in = null;
    /**
     * Every message this command prints goes to this stream rather than System.out.
     */
    private PrintStream out = null;

    private static final String DBINFO = "dbinfo";

    //===========================================================================
    public SetupDAOCommand2() {
    }


    //===========================================================================
    public String execute() {
        return execute(null);
    }

        
    //===========================================================================
    public String execute(Object data) {
        // These assignments must come before saveCurrentDbInfo and setupDAO, which both read
        // console and out.
        console = DbConsole.getInstance();
        in = console.getIn();
        out = console.getOut();

        // The old connection's DbInfo is stored before setupDAO may replace the DAO with a new
        // one.
        saveCurrentDbInfo();

        setupDAO();

        // All feedback is printed while setup runs, so the caller gets null.
        return null;
    }

        
    //===========================================================================
    public boolean showSpinner() {
        return false;
    }


    //===========================================================================
    private void saveCurrentDbInfo () {
        // No DAO means no connection yet, so there is no DbInfo to store.
        DbConsoleDAO dao = console.getDAO();
        if (dao != null) {
            DbInfo info = dao.getCurrentDbInfo ();
            DbConsoleUtil.storeDbInfo (info);
        }
    }


    //===========================================================================
    private void setupDAO() {

        showCurrentConnection();

        List db_configs = DbConsoleUtil.getDbConfigurations ();

        // If there are no stored configurations, ask the user for the
        // database driver class and its URL
        if (db_configs == null || db_configs.size() == 0) {
            DbInfo dbinfo = createDbConfiguration();
            // The new list holds only the configuration just created, which createDbConfiguration
            // has already stored.
            db_configs = new ArrayList();
            db_configs.add (dbinfo);
        }

        // The localized "other" text is added as a plain String among the DbInfo entries; the
        // choice is told apart by comparing with that same text below.
        db_configs.add (Bundle.BUNDLE.getString ("other"));

        DbInfo default_config = DbConsoleUtil.getDefaultDbConfiguration ();

        // allow user to select config previously stored
        ChoiceInput choiceField = new ChoiceInput (db_configs);
        choiceField.setResourceBundle (Bundle.BUNDLE);
        choiceField.setIntro (new StringBuffer()
                              .append (Bundle.BUNDLE.getString ("selectUrlAndDriver"))
                              .append (": ")
                              .toString());
        // A default is only preselected when one was stored earlier through
        // setDefaultConfiguration.
        if (default_config != null) {
            choiceField.setDefaultChoice (default_config);
        }
        DbInfo dbinfo;
        Object o = choiceField.getChoice();
        // Cancelling returns before anything changes; choosing "other" creates and stores a new
        // configuration, which also asks for its first login.
        if (o == ChoiceInput.USER_CANCELLED || Bundle.BUNDLE.getString ("other").equals (o)) {
            if (o == ChoiceInput.USER_CANCELLED) {
                return;
            }
            dbinfo = createDbConfiguration ();
        }
        else {
            // Any remaining choice is one of the DbInfo entries, so the cast holds.
            dbinfo = (DbInfo) o;
        }
        // A configuration with no users gets one login prompt; if that adds no user, the messages
        // below report it and the user menu then offers only "other".
        if (dbinfo.getUserCount() == 0) {
            addDbLogin (dbinfo);
        }
        if (dbinfo.getUserCount() == 0) {
            out.println(Bundle.BUNDLE.getString ("noUsersFor"));
            out.println(dbinfo.toString());
            out.println(Bundle.BUNDLE.getString ("notConnected"));
        }
        // allow user to select a user for this connection
        List users = dbinfo.getUsers();
        // Same pattern as the configuration menu: the "other" text sits among User objects and is
        // matched by string comparison.
        users.add(Bundle.BUNDLE.getString ("other"));
        choiceField = new ChoiceInput (users);
        choiceField.setResourceBundle (Bundle.BUNDLE);
        choiceField.setIntro (new StringBuffer()
                              .append (Bundle.BUNDLE.getString ("selectUsernameForConnection"))
                              .append (": ")
                              .toString());
        // Preselects the configuration's current user, such as the one addDbLogin just set.
        if (dbinfo.getUser() != null) {
            choiceField.setDefaultChoice (dbinfo.getUser());
        }

        o = choiceField.getChoice();
        if (o == ChoiceInput.USER_CANCELLED || Bundle.BUNDLE.getString ("other").equals (o)) {
            if (o == ChoiceInput.USER_CANCELLED) {
                return;
            }
            // "other" adds a new login, which addDbLogin also makes the configuration's current
            // user.
            addDbLogin (dbinfo);
        }
        else {
            dbinfo.setUser ((User) o);
        }

        // store updated dbinfo
        DbConsoleUtil.storeDbInfo(dbinfo);
        // set this as the default dbinfo
        DbConsoleUtil.setDefaultDbConfiguration (dbinfo);

        // This prompt runs after storeDbInfo above, and the typed password is set on the in-memory
        // User that createDAO then connects with.
        User user = dbinfo.getUser();
        String password = user.getPassword();
        if (password == null || password.length() == 0) {
            out.println("No password found for "+user.getUsername());
            // The prompt text starts with the current DbConsole.prompt, which createDAO replaces
            // with the new configuration's name.
            Input input = new PasswordInput(DbConsole.prompt+"Password: ");
            user.setPassword(input.getInput());
        }

        // finally create the DAO
        createDAO(dbinfo);
        // Saved queries switch to the new configuration's set only after createDAO returns; a
        // failed connection has already exited.
        console.setSavedQueries (dbinfo.getSavedQueries ());
    }


    //===========================================================================
    private void createDAO(DbInfo dbinfo) {

		try {
			out.println();
			// print, not println, so the connecting text and the DbInfoCommand result that follows
			// share the output flow.
			out.print(Bundle.BUNDLE.getString ("connecting"));
            // The DAO must be installed on the console first, because the prompt below is built
            // from console.getDAO().
            console.setDAO(new DbConsoleDAO(dbinfo));

            DbInfoCommand c = new DbInfoCommand();
            String result = c.execute();
            out.println(result);

            // A configuration named "prod" gives the prompt "prod> ".
            DbConsole.prompt = new StringBuffer()
                .append(console.getDAO().getCurrentDbInfo().getName())
                .append("> ")
                .toString();
		} catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
			out.println(cnfe.getMessage());
			out.println(Bundle.BUNDLE.getString ("looksLikeTheDriverWontLoad"));
			// Both failure paths print the stack trace and message, then exit with status 1, so
			// setupDAO never continues after a failed connection.
			System.exit(1);
		} catch (Exception e) {
			e.printStackTrace();
			out.println(e.getMessage());
			out.println(Bundle.BUNDLE.getString ("looksLikeThereWasAProblem"));
			System.exit(1);
		}
    }


    //===========================================================================
    private DbInfo createDbConfiguration () {

        // Asks for name, URL and driver class in that order, builds a DbInfo, adds its first login
        // and stores it.
        out.println(Bundle.BUNDLE.getString ("createNewDatabaseConfiguration"));
        Input input = new TextInput (new StringBuffer()
                                     .append (Bundle.BUNDLE.getString ("enterNameForThisConfiguration"))
                                     .append (":")
                                     .toString());
        String name = input.getInput();
        input = new TextInput (new StringBuffer()
                               .append (Bundle.BUNDLE.getString ("enterDatabaseUrl"))
                               .append (":")
                               .toString());
        String url  = input.getInput();
        input = new TextInput (new StringBuffer()
                               .append (Bundle.BUNDLE.getString ("enterDriverClassname"))
                               .append (":")
                               .toString());
        String driver = input.getInput();
        DbInfo info = new DbInfo();
        // The id is the current time in milliseconds as a decimal string.
        info.setId (String.valueOf(new Date().getTime()));
        info.setName (name);
        info.setUrl (url);
        info.setDriver (driver);
        // The login is asked for before storing, so the stored configuration already holds its
        // first user.
        addDbLogin (info);
        DbConsoleUtil.storeDbInfo (info);
        return info;
    }


    //===========================================================================
    private void addDbLogin (DbInfo c) {

        // Shows the URL and driver so the user knows which database the login is for. It then
        // reads a username and lets ChangePasswordCommand fill the password on the same User.
        out.println();
        out.println (new StringBuffer()
                     .append (Bundle.BUNDLE.getString ("needUserNameAndPassword"))
                     .append (":")
                     .toString());
        out.println (new StringBuffer()
                     .append("\t")
                     .append(c.getUrl())
                     .toString());
        out.println (new StringBuffer()
                     .append (Bundle.BUNDLE.getString ("usingDriverClass"))
                     .append (":")
                     .toString());
        out.println (new StringBuffer()
                     .append("\t")
                     .append(c.getDriver())
                     .toString());
        out.println();

		try {
			User user = new User();
			Input input = new TextInput(DbConsole.prompt+Bundle.BUNDLE.getString ("enterUsername")+":");
			String username = input.getInput();
			user.setUsername(username);
            ChangePasswordCommand cpc = new ChangePasswordCommand();
            // ChangePasswordCommand gets the User object itself, so any password it sets is on the
            // user added below.
            cpc.execute (user);
			// addUser then setUser makes the new login both listed and current, which setupDAO
			// relies on when it preselects dbinfo.getUser().
			c.addUser(user);
			c.setUser(user);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

        
    //===========================================================================
    private void showCurrentConnection () {
        // Nothing is printed when no connection exists yet.
        DbConsoleDAO dao = console.getDAO();
        if (dao != null) {
            DbInfo info = dao.getCurrentDbInfo ();
            out.println (new StringBuffer()
                         .append (Bundle.BUNDLE.getString ("currentConnection"))
                         .append (" ")
                         .append (info.toString())
                         .toString());
        }
    }
}
