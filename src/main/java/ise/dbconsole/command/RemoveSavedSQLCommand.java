/*
 * Lets the user pick one of the console's saved queries from a ChoiceInput menu. It then asks a
 * yes/no question that repeats the chosen text, and on yes removes that text from the collection
 * getSavedQueries returned. Apart from the empty-list message, it returns null, so only the
 * prompts are printed.
 */
package ise.dbconsole.command;

import ise.dbconsole.Bundle;
import ise.dbconsole.Command;
import ise.dbconsole.Constants;
import ise.dbconsole.DbConsole;
import ise.library.ascii.ChoiceInput;

import java.util.Collection;

/**
 * Remove SQL statemets that have been saved.
 *
 */
public class RemoveSavedSQLCommand extends Command implements Constants {

    //===========================================================================
    public String execute() {
        return execute(null);
    }
    

    //===========================================================================
    public String execute(Object data) {

        Collection list = DbConsole.getInstance().getSavedQueries();
        // An empty collection returns the localized notice here, so the menu is never built
        // without entries.
        if (list.size() == 0) return Bundle.BUNDLE.getString ("noQueriesFound");

        ChoiceInput choiceField = new ChoiceInput (list);
        choiceField.setResourceBundle (Bundle.BUNDLE);
        choiceField.setIntro (new StringBuffer()
                              .append (Bundle.BUNDLE.getString ("selectCommand"))
                              .append (": ")
                              .toString());
        Object o = choiceField.getChoice();
        String command = null;
        // Anything but the cancel marker is cast to String, matching SaveSQLCommand, which adds
        // the last command's text to the same collection.
        if (o != ChoiceInput.USER_CANCELLED) {
            command = (String) o;
            ChoiceInput choice = ChoiceInput.createYesNoChoice (new StringBuffer()
                                                                .append (Bundle.BUNDLE.getString ("areYouSureRQ"))
                                                                .append ("\n")
                                                                .append (command)
                                                                .toString());
            // Only the YES_CHOICE answer removes the entry; any other answer leaves the collection
            // as it was.
            if (choice.getChoice() == ChoiceInput.YES_CHOICE) {
                list.remove (command);
            }
        }
        else if (o == ChoiceInput.USER_CANCELLED) {
            // nothing to do on cancel
        }
        // Every path after the menu returns null, whether the entry was removed, kept or the menu
        // was cancelled.
        return null;
    }


    //===========================================================================
    public boolean showSpinner() {
        return false;
    }
}
