/*
 * Switches colored output. With a word after the command it stores that word as the color and
 * forces color on; otherwise it toggles color on or off. Each change is written both as a system
 * property, COLOR and SHOW_COLOR, and through DbConsoleUtil. The reply is a localized "colorMode"
 * line ending in a period.
 */
package ise.dbconsole.command;

import ise.dbconsole.Bundle;
import ise.dbconsole.Command;
import ise.dbconsole.Constants;
import ise.dbconsole.DbConsoleUtil;

// ========================================================================
public class UseColorCommand extends Command implements Constants {

    //===========================================================================
    public UseColorCommand() {
    }

    //===========================================================================
    public String execute () {
        return execute (null);
    }


    //===========================================================================
    public String execute (Object data) {

        if (data != null) {
            String color = null;

            String[] args = data.toString().split(" ");

            // A second space-separated word is taken as the color; a lone command word falls
            // through to the toggle below.
            if (args.length > 1) {

                System.setProperty(COLOR,args[1]);
                DbConsoleUtil.setColor (args[1]);
                System.setProperty(SHOW_COLOR,YES);
                DbConsoleUtil.setShowColor (true);

                return new StringBuffer()
                    .append(Bundle.BUNDLE.getString("colorMode"))
                    .append(" ")
                    .append(args[1])
                    .append(".")
                    .toString();
            }
        }

        // no color given, toggle color mode
        String on = System.getProperty(SHOW_COLOR);
        // An unset property counts as off: null or NO becomes YES, and any other value becomes NO.
        System.setProperty(SHOW_COLOR,(on != null && !on.equals(NO)) ? NO : YES);
        // The boolean is computed from the old value, so it matches the property just set: true
        // exactly when that value was null or NO.
        DbConsoleUtil.setShowColor (on == null || on.equals(NO));
        // Read back so the reply reports the property's new value, which is never null here.
        on = System.getProperty(SHOW_COLOR);

        return new StringBuffer()
            .append(Bundle.BUNDLE.getString("colorMode"))
            .append(" ")
            .append((on.equals(YES)) ? Bundle.BUNDLE.getString("on") : Bundle.BUNDLE.getString("off"))
            .append(".")
            .toString();
    }


    //===========================================================================
    public boolean showSpinner () {
        return false;
    }

}
