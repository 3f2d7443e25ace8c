/*
 * Offers the console's saved queries in a ChoiceInput menu. On a pick it echoes the text, runs it
 * through DbConsole.executeCommand and then records it with addToCommandHistory. SaveSQLCommand
 * and RemoveSavedSQLCommand change the same collection, so they change what this menu lists.
 */
package ise.dbconsole.command;

import ise.dbconsole.Bundle;
import ise.dbconsole.Command;
import ise.dbconsole.Constants;
import ise.dbconsole.DbConsole;
import ise.library.ascii.ChoiceInput;

import java.util.Collection;

/**
 * Lets the user pick a saved query, executes it and adds it to the
 * command history.
 *
 */
public class ShowSavedSQLCommand2
    extends Command
    implements Constants {


    //===========================================================================
    public ShowSavedSQLCommand2() {
    }


    //===========================================================================
    public String execute() {
        return execute(null);
    }


    //===========================================================================
    public String execute(Object data) {

        Collection list = DbConsole.getInstance().getSavedQueries();
        // An empty collection returns the localized notice instead of showing an empty menu.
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
            command = (String) o;
            System.out.println (command);
            // The query runs first and is added to the history only after executeCommand returns;
            // on cancel neither happens.
            DbConsole.getInstance().executeCommand (command);
            DbConsole.getInstance().addToCommandHistory(command);
        }
        else if (o == ChoiceInput.USER_CANCELLED) {
            // nothing to do on cancel
        }
        // Always null; any query output comes from executeCommand.
        return null;
    }


    //===========================================================================
    public boolean showSpinner() {
        return false;
    }
}
