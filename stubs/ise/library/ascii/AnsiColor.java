/*
 * Stand-in for the maker's ise.library.ascii.AnsiColor (a separate library that is not
 * available), written from its callers in this project.
 */
package ise.library.ascii;

/**
 * Colour names and their ANSI codes.
 */
public class AnsiColor {

    public static final String WARN_COLOR = "yellow";
    public static final String ERROR_COLOR = "red";

    static final String RESET = "\u001b[0m";

    private static final String[] NAMES = {"black", "red", "green", "yellow", "blue", "magenta", "cyan", "white"};

    /**
     * The ANSI code of a colour name, or null when the name is not known.
     */
    static String code(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equalsIgnoreCase(name)) {
                return "\u001b[3" + i + "m";
            }
        }
        return null;
    }
}
