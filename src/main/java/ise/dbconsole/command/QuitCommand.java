/*
 * Ends the program. It prints localized progress lines, stores the current connection's DbInfo
 * through DbConsoleUtil when a DAO exists, then exits the JVM with status 0. Both execute forms do
 * the same, and no spinner is requested.
 */
package ise.dbconsole.command;

import ise.dbconsole.Bundle;
import ise.dbconsole.Command;
import ise.dbconsole.DbConsole;
import ise.dbconsole.DbConsoleDAO;
import ise.dbconsole.DbConsoleUtil;
import ise.dbconsole.to.DbInfo;

// ========================================================================
public class QuitCommand
    extends Command {

    //===========================================================================
    public QuitCommand() {
    }

    //===========================================================================
    public String execute () {
        return execute (null);
    }


    //===========================================================================
    public String execute (Object data) {
        System.out.println (Bundle.BUNDLE.getString ("savingSettings"));
        saveCurrentDbInfo ();
        System.out.println (Bundle.BUNDLE.getString ("quitting"));
        System.out.println (Bundle.BUNDLE.getString ("goodbye"));
        // System.exit does not return, so the null below only satisfies the String return type.
        System.exit (0);
        return null;
    }


    //===========================================================================
    private void saveCurrentDbInfo () {
        // Before any connection is made the console has no DAO, so there is no DbInfo to store and
        // the step is skipped.
        DbConsoleDAO dao = DbConsole.getInstance().getDAO();
        if (dao != null) {
            DbInfo info = dao.getCurrentDbInfo ();
            DbConsoleUtil.storeDbInfo (info);
        }
    }

    //===========================================================================
    public boolean showSpinner() {
        return false;
    }
}
