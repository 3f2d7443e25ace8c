/*
 * Reads the console's saved-query collection, which SaveSQLCommand fills, and offers it as a
 * ChoiceInput menu. The picked text is echoed to System.out and run through
 * DbConsole.executeCommand. Unlike ShowSavedSQLCommand2 it does not add the command to the command
 * history.
 */
package ise.dbconsole.command;

import ise.dbconsole.Bundle;
import ise.dbconsole.Command;
import ise.dbconsole.Constants;
import ise.dbconsole.DbConsole;
import ise.library.ascii.ChoiceInput;

import java.util.Collection;

/**
 * Shows the saved commands and executes the selected one.
 *
 */
public class ShowHistoryCommand
    extends Command
    implements Constants {


    //===========================================================================
    public String execute() {
        return execute(null);
    }


    //===========================================================================
    public String execute(Object data) {

        Collection list = DbConsole.getInstance().getSavedQueries();
        // With nothing saved the localized notice is returned and no menu appears.
        if (list.size() == 0) return Bundle.BUNDLE.getString ("noQueriesFound");

        ChoiceInput choiceField = new ChoiceInput (list);
        choiceField.setResourceBundle (Bundle.BUNDLE);
        choiceField.setIntro (new StringBuffer()
                              .append (Bundle.BUNDLE.getString ("selectCommand"))
                              .append (": ")
                              .toString());
        Object o = choiceField.getChoice();
        String command = null;

        if (o != ChoiceInput.USER_CANCELLED) {
            // Entries are cast to String, as saved queries are added as strings.
            command = (String) o;
            System.out.println (command);
            // The chosen query runs as if typed, so its output comes from executeCommand, and this
            // command still returns null.
            DbConsole.getInstance().executeCommand (command);
        }
        else if (o == ChoiceInput.USER_CANCELLED) {
            // nothing to do on cancel
        }
        return null;
    }


    //===========================================================================
    public boolean showSpinner() {
        return false;
    }
}
