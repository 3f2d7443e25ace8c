/*
 * Toggles the row-number column through the SHOW_ROW_COLUMN system property. The new state is
 * mirrored into DbConsoleUtil, and the reply is a localized "rowMode" line with the "on" or "off"
 * word and a period. Any data passed in is ignored.
 */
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

        String on = System.getProperty (SHOW_ROW_COLUMN);
        // An unset property counts as off, so the first call turns the column on; any value other
        // than NO counts as on and becomes NO.
        System.setProperty (SHOW_ROW_COLUMN, (on != null && !on.equals (NO)) ? NO : YES);
        // Read back after setting, so the DbConsoleUtil flag and the reply both follow the
        // property, which is never null at this point.
        on = System.getProperty (SHOW_ROW_COLUMN);
        DbConsoleUtil.setShowRowColumn (on.equals (YES));

        return new StringBuffer()
            .append (Bundle.BUNDLE.getString ("rowMode"))
            .append (" ")
            .append ((on.equals (YES)) ? Bundle.BUNDLE.getString ("on") : Bundle.BUNDLE.getString ("off"))
            .append (".")
            .toString();
    }


    //===========================================================================
    public boolean showSpinner() {
        return false;
    }
}
