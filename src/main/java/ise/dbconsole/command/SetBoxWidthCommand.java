/*
 * Sets the maximum width of MessageBox output. With no argument the live width goes back to 60 and
 * nothing is stored. Otherwise the number after the first space is parsed, applied to MessageBox
 * and stored through DbConsoleUtil.
 */
package ise.dbconsole.command;

import ise.dbconsole.Command;
import ise.dbconsole.DbConsoleUtil;
import ise.library.ascii.MessageBox;

/**
 * Used to set the width of the message boxes.
 *
 */
public class SetBoxWidthCommand extends Command {

    //===========================================================================
    public String execute() {
        return execute (null);
    }


    //===========================================================================
    public String execute (Object data) {
            
        // This reset touches only MessageBox; DbConsoleUtil is not called, so its stored width is
        // unchanged.
        if (data == null) {
            MessageBox.setMaxWidth (60);
            return null;
        }
        String swidth = null;
        if (data != null) {
            swidth = (String) data;
            if (swidth.indexOf(" ") != -1) {
                // The substring keeps the space, so "width 80" gives " 80", which trim turns into
                // 80; text with no space, like "80", is parsed whole.
                swidth = swidth.substring(swidth.indexOf(" "));
            }
        }
        int width = (swidth == null) ? 1 : Integer.parseInt (swidth.trim());
        MessageBox.setMaxWidth (width);
        DbConsoleUtil.setBoxWidth (width);
        return null;
    }


    //===========================================================================
    public boolean showSpinner() {
        return false;
    }
}
