/*
 * Fetches table privileges from the console's current DAO. The typed text after the command word
 * gives the schema and table pattern. Input that does not split into two or three parts lists
 * every table with no schema given.
 */
package ise.dbconsole.command;

import ise.dbconsole.Command;
import ise.dbconsole.DbConsole;

public class ListTablePrivilegesCommand extends Command {

    //===========================================================================
    public String execute() {
        return DbConsole.getInstance().getDAO().getTablePrivileges(null, "%");
    }


    //===========================================================================
    public String execute(Object data) {

        if (data == null) {
            return execute();
        }
        
        // Splitting on a space or a dot makes "x s.t" and "x s t" both give three parts, so case 3
        // asks for schema s and table t.
        String[] commands = data.toString().split("[ .]");

        switch (commands.length) {

            case 2:
                // only a schema was given, show privileges for all of its tables
                return DbConsole.getInstance().getDAO().getTablePrivileges(commands[1], "%");

            case 3:
                return DbConsole.getInstance().getDAO().getTablePrivileges(commands[1], commands[2]);

            default:
                return execute();
        }
    }
}
