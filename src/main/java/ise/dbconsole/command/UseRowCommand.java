package ise.dbconsole.command;

import ise.dbconsole.Bundle;
import ise.dbconsole.Command;
import ise.dbconsole.Constants;
import ise.dbconsole.DbConsoleUtil;

/**
 * Toggles display of the row number column.
 *
 */
public class UseRowCommand extends Command implements Constants {

    //===========================================================================
    public String execute() {
        return execute (null);
    }


    //===========================================================================
    public String execute (Object data) {

        String on = System.getProperty ("show_row_column");
        // A property that is missing or not "no" decides the flip, so the first call with no
        // property set turns the column on.
        System.setProperty ("show_row_column", (on != null && !on.equals ("no")) ? "no" : "yes");
        on = System.getProperty ("show_row_column");
        // The saved setting is taken from the property after the toggle, so both agree.
        DbConsoleUtil.setShowRowColumn (on.equals ("yes"));

        return new StringBuffer()
            .append (Bundle.BUNDLE.getString ("rowMode"))
            .append (" ")
            .append ((on.equals ("yes")) ? Bundle.BUNDLE.getString ("on") : Bundle.BUNDLE.getString ("off"))
            .append (".")
            .toString();
    }


    //===========================================================================
    public boolean showSpinner() {
        return false;
    }
}
