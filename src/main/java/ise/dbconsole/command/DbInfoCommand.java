/*
 * Prints the current connection's details from DbConsoleDAO.getDbInfo inside a MessageBox titled
 * with the currentConnection text. When the console has no DAO, it returns the notConnected text
 * instead. The argument is ignored, and no spinner is shown.
 */
package ise.dbconsole.command;

import ise.dbconsole.Bundle;
import ise.dbconsole.Command;
import ise.dbconsole.DbConsole;
import ise.dbconsole.DbConsoleDAO;
import ise.library.ascii.MessageBox;

/**
 * Shows the current connection's details.
 */
public class DbInfoCommand extends Command {

    //===========================================================================
    public String execute() {
        return execute(null);
    }


    //===========================================================================
    public String execute(Object data) {

        DbConsoleDAO dao = DbConsole.getInstance().getDAO();
        if (dao == null) return Bundle.BUNDLE.getString("notConnected");

        return MessageBox.box(Bundle.BUNDLE.getString("currentConnection"), dao.getDbInfo());
    }


    //===========================================================================
    public boolean showSpinner() {
        return false;
    }
}
