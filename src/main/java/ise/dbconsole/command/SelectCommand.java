/*
 * Trims the statement, drops one trailing semicolon and passes the rest to the DAO's doSelect,
 * returning its result text.
 */
package ise.dbconsole.command;

import ise.dbconsole.Bundle;
import ise.dbconsole.Command;
import ise.dbconsole.DbConsole;

/**
 * Runs a select statement through the current DAO.
 */
public class SelectCommand extends Command {

    //===========================================================================
    public String execute() {
        return execute(null);
    }

    
    //===========================================================================
    public String execute(Object data) {
        
        if (data == null) {
            return Bundle.BUNDLE.getString("invalidStatement");
        }

        String sql = data.toString().trim();
        // Trim runs first, so "select 1; " also loses its semicolon, and only one is removed:
        // "select 1;;" becomes "select 1;".
        if (sql.endsWith(";")) {
            sql = sql.substring(0, sql.length()-1);
        }

        return DbConsole.getInstance().getDAO().doSelect(sql);
    }


    //===========================================================================
    public boolean showSpinner() {
        // The spinner shows only while raw mode is off, so RawModeCommand changes this answer.
        return !DbConsole.getInstance().getDAO().getRawMode();
    }
}
