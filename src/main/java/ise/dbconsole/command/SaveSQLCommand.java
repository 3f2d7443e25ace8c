/*
 * Adds the console's last command text to the saved-query collection. It returns a MessageBox
 * rendering of that text under the localized "commandSaved" heading. RemoveSavedSQLCommand and the
 * show commands read the same collection.
 */
package ise.dbconsole.command;

import ise.dbconsole.Bundle;
import ise.dbconsole.Command;
import ise.dbconsole.Constants;
import ise.dbconsole.DbConsole;
import ise.library.ascii.MessageBox;

import java.util.Collection;

/**
 * Save SQL statemets.
 *
 */
public class SaveSQLCommand
    extends Command
    implements Constants {


    //===========================================================================
    public String execute() {
        return execute(null);
    }


    //===========================================================================
    public String execute(Object data) {
            
        String command = DbConsole.getLastCommand ();
        // With no previous command, null or empty, nothing is added and null is returned, so no
        // box is drawn.
        if (command == null || command.length() == 0) {
            return null;
        }
        Collection list = DbConsole.getInstance().getSavedQueries();
        // No duplicate check is made here, so repeated saves depend on the collection's own type.
        list.add (command);

        return MessageBox.box (Bundle.BUNDLE.getString ("commandSaved"), command);
    }


    //===========================================================================
    public boolean showSpinner() {
        return false;
    }
}
