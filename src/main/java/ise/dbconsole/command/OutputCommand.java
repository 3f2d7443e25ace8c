package ise.dbconsole.command;

import ise.dbconsole.Bundle;
import ise.dbconsole.Command;
import ise.dbconsole.DbConsole;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * "\o file" sends the console's output to the end of that file; "\o" alone closes it and
 * sends output back to the screen.
 */
public class OutputCommand extends Command {

    //===========================================================================
    public String execute() {
        return execute(null);
    }


    //===========================================================================
    public String execute(Object data) {

        DbConsole console = DbConsole.getInstance();
        PrintStream old_out = console.getOut();
        // The old stream is closed only if it is not the one reset restored, so "\o" given twice
        // never closes the screen stream.
        console.resetOut();
        if (old_out != console.getOut()) {
            old_out.close();
        }
        if (data != null) {
            // The command word is cut off, so "o out.txt" leaves the file name.
            String filename = ((String) data).substring(((String) data).indexOf(" ")).trim();
            try {
                // true appends to the file. Auto-flush sends each println on to it.
                console.setOut(new PrintStream(new FileOutputStream(filename, true), true));
            } catch (FileNotFoundException e) {
                // On failure, output stays on the screen because of the reset above.
                return Bundle.BUNDLE.getString("error") + " " + e.getMessage();
            }
        }
        return null;
    }


    //===========================================================================
    public boolean showSpinner() {
        return false;
    }
}
