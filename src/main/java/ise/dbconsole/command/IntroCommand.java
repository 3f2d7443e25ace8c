/*
 * Returns the bundle's intro text whatever the argument; the no-argument execute passes null to
 * the same method, and no spinner is shown.
 */
package ise.dbconsole.command;

import ise.dbconsole.Bundle;
import ise.dbconsole.Command;

/**
 * Shows the program's name and its commands.
 */
public class IntroCommand extends Command {

    //===========================================================================
    public String execute() {
        return execute(null);
    }


    //===========================================================================
    public String execute(Object data) {
        return Bundle.BUNDLE.getString("intro");
    }


    //===========================================================================
    public boolean showSpinner() {
        return false;
    }
}
