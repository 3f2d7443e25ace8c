/*
 * A null argument clears the DAO's default schema. Otherwise the word after the first space
 * becomes the new default. The reply reads the stored value back and shows it, or the localized
 * "none" word when nothing is set.
 */
package ise.dbconsole.command;

import ise.dbconsole.Bundle;
import ise.dbconsole.Command;
import ise.dbconsole.DbConsole;
import ise.dbconsole.DbConsoleDAO;

/**
 * Sets or clears the default schema of the current DAO.
 */
public class SetDefaultSchemaCommand extends Command {

    //===========================================================================
    public String execute() {
        return execute(null);
    }
    

    //===========================================================================
    public String execute(Object data) {

        DbConsoleDAO dao = DbConsole.getInstance().getDAO();
        // Before a connection exists there is no DAO, so the command returns null and prints
        // nothing.
        if (dao == null) return null;

        if (data == null) {
            dao.setDefaultSchema(null);
        } else {
            // Split on single spaces: "schema hr" sets hr, and anything after a further space is
            // ignored.
            String[] args = ((String) data).split(" ");
            dao.setDefaultSchema(args[1]);
        }

        // A cleared default shows the "none" word, so the user can tell it from a named schema.
        if (dao.getDefaultSchema () == null) {
            return new StringBuffer()
                .append(Bundle.BUNDLE.getString ("defaultSchema"))
                .append(" ")
                .append(Bundle.BUNDLE.getString ("none"))
                .toString();
        }
        else {
            return new StringBuffer()
                .append(Bundle.BUNDLE.getString ("defaultSchema"))
                .append(" ")
                .append(dao.getDefaultSchema ())
                .toString();
        }
    }


    //===========================================================================
    public boolean showSpinner() {
        return false;
    }
}
