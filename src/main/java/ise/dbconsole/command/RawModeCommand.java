/*
 * Flips the DAO's raw-mode flag and replies with a localized line such as the "rawMode" text
 * followed by the "on" or "off" word and a period. SelectCommand reads the same flag to decide
 * whether its spinner is shown.
 */
package ise.dbconsole.command;

import ise.dbconsole.Bundle;
import ise.dbconsole.Command;
import ise.dbconsole.DbConsole;
import ise.dbconsole.DbConsoleDAO;

/**
 * Toggles raw mode on the current DAO.
 */
public class RawModeCommand extends Command {

    //===========================================================================
    public String execute() {
        return execute(null);
    }
    

    //===========================================================================
    public String execute(Object data) {

        DbConsoleDAO dao = DbConsole.getInstance().getDAO();
        // nothing to toggle before a connection is made
        if (dao == null) return null;
        // The getter is read again below after the flip, so the reply shows the stored state: a
        // false flag becomes true and the reply uses the "on" word.
        dao.setRawMode(!dao.getRawMode());

        return new StringBuffer()
            .append (Bundle.BUNDLE.getString ("rawMode"))
            .append (" ")
            .append ((dao.getRawMode()) ? Bundle.BUNDLE.getString ("on") : Bundle.BUNDLE.getString("off"))
            .append (".")
            .toString();
    }


    //===========================================================================
    public boolean showSpinner() {
        return false;
    }
}
