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
            
        // With no argument the history size is left as it is.
        if (data == null) {
            return null;
        }
        String ssize = null;
        if (data != null) {
            ssize = (String) data;
        }
        // The whole input is parsed, so it must be the bare number; "cmd 30" throws
        // NumberFormatException.
        int size = (ssize == null) ? 20 : Integer.parseInt (ssize.trim());
        DbConsoleUtil.setQueryHistorySize (size);
        return null;
    }


    //===========================================================================
    public boolean showSpinner() {
        return false;
    }
}
