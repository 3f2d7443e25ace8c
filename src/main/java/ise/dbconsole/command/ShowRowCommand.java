/*
 * Parses a row number from the text after the command word and returns dao.getRow's rendering of
 * that row. A bad number or a row out of range prints a localized message to System.out, and then
 * null is returned.
 */
package ise.dbconsole.command;

import ise.dbconsole.Bundle;
import ise.dbconsole.Command;
import ise.dbconsole.DbConsole;
import ise.dbconsole.DbConsoleDAO;
import ise.dbconsole.exception.RowIndexOutOfBoundsException;

/**
 * Shows a single row of the last result, the first row by default.
 *
 */
public class ShowRowCommand extends Command {

    //===========================================================================
    public String execute() {
        return execute (null);
    }


    //===========================================================================
    public String execute (Object data) {

        DbConsoleDAO dao = DbConsole.getInstance().getDAO();
        if (dao == null) return null;

        // "1" is the fallback both for null data and for the command word typed with no number.
        String srow = "1";
        if (data != null) {
            srow = (String) data;
            if (srow.indexOf(" ") != -1) {
                // "row 5" leaves " 5", which trim turns into 5.
                srow = srow.substring(srow.indexOf(" "));
            } else {
                srow = "1";
            }
        }
        int row;
        try {
            // getRow sits inside the try, so a RowIndexOutOfBoundsException for a row it rejects
            // is caught below.
            row = (srow == null) ? 1 : Integer.parseInt(srow.trim());
            return dao.getRow(row);
        } catch (NumberFormatException nfe) {
            // The message echoes the text after the command word, including its leading space.
            System.out.println(Bundle.BUNDLE.getString("invalidNumber")+": "+srow);
        } catch (RowIndexOutOfBoundsException roob) {
            System.out.println(Bundle.BUNDLE.getString("invalidRow")+": "+srow);
        }
        return null;
    }


    //===========================================================================
    public boolean showSpinner() {
        return false;
    }
}
