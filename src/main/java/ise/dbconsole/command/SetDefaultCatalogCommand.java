/*
 * Sets or clears the default catalog on the current DAO. The reply is the "defaultCatalog" text
 * followed by the catalog name, or by the localized "none" word once cleared.
 * SetDefaultSchemaCommand does the same for schemas.
 */
package ise.dbconsole.command;

import ise.dbconsole.Bundle;
import ise.dbconsole.Command;
import ise.dbconsole.DbConsole;
import ise.dbconsole.DbConsoleDAO;

public class SetDefaultCatalogCommand extends Command {

    //===========================================================================
    public String execute() {
        return execute(null);
    }
    

    //===========================================================================
    public String execute(Object data) {

        DbConsoleDAO dao = DbConsole.getInstance().getDAO();
        // Without a DAO there is nowhere to keep the catalog, so null is returned and nothing is
        // printed.
        if (dao == null) return null;

        if (data == null) {
            dao.setDefaultCatalog(null);
        } else {
            // The catalog is the second space-separated word: "catalog sales" sets sales, and any
            // words after it are ignored.
            String[] args = ((String) data).split(" ");
            dao.setDefaultCatalog(args[1]);
        }

        // The DAO is read back rather than reusing args, so the reply shows the value the DAO
        // actually holds.
        if (dao.getDefaultCatalog () == null) {
            return new StringBuffer()
                .append(Bundle.BUNDLE.getString ("defaultCatalog"))
                .append(" ")
                .append(Bundle.BUNDLE.getString ("none"))
                .toString();
        }
        else {
            return new StringBuffer()
                .append(Bundle.BUNDLE.getString ("defaultCatalog"))
                .append(" ")
                .append(dao.getDefaultCatalog ())
                .toString();
        }
    }


    //===========================================================================
    public boolean showSpinner() {
        return false;
    }
}
