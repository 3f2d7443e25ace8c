/*
 * Stand-in for the maker's ise.library.ascii.TextInput (a separate library that is not
 * available), written from its callers in this project.
 */
package ise.library.ascii;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Prints a prompt and reads one line from System.in.
 */
public class TextInput implements Input {

    private final String prompt;

    public TextInput(String prompt) {
        this.prompt = prompt;
    }

    public String getInput() {
        System.out.print(prompt);
        System.out.flush();
        String line = readLine();
        return line == null ? "" : line;
    }

    /**
     * Reads System.in a byte at a time, so nothing past the line end is taken from the
     * stream; null at end of input with nothing read.
     */
    static String readLine() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            int c;
            while ((c = System.in.read()) != -1 && c != '\n') {
                bytes.write(c);
            }
            if (c == -1 && bytes.size() == 0) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        String line = bytes.toString();
        return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
    }
}
