/*
 * Reads the number after the command word and passes it to DbConsoleUtil.setQueryHistorySize. With
 * no argument it returns without changing anything.
 */
package ise.dbconsole.command;

import ise.dbconsole.Command;
import ise.dbconsole.DbConsoleUtil;

/**
 * Sets the size of the query history.
 */
public class SetQueryHistorySizeCommand extends Command {

    //===========================================================================
    public String execute() {
        return execute (null);
    }


    //===========================================================================
    public String execute (Object data) {
            
        // No argument means no change, so whatever size was stored before stays in place.
        if (data == null) {
            return null;
        }
        String ssize = null;
        if (data != null) {
            ssize = (String) data;
            // The command word is cut off, so "historysize 30" leaves " 30", which trim then
            // turns into 30.
            if (ssize.indexOf(" ") != -1) {
                ssize = ssize.substring(ssize.indexOf(" "));
            }
        }
        // Text with no space, such as "25", is parsed whole; a non-numeric word makes parseInt
        // throw NumberFormatException out of execute.
        int size = (ssize == null) ? 20 : Integer.parseInt (ssize.trim());
        DbConsoleUtil.setQueryHistorySize (size);
        return null;
    }


    //===========================================================================
    public boolean showSpinner() {
        return false;
    }
}
