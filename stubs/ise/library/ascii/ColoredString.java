/*
 * Stand-in for the maker's ise.library.ascii.ColoredString (a separate library that is not
 * available), written from its callers in this project.
 */
package ise.library.ascii;

/**
 * A text shown in a colour when system property show_color is "yes".
 */
public class ColoredString {

    private final String text;
    private final String color;

    public ColoredString(String text, String color) {
        this.text = text;
        this.color = color;
    }

    public String toString() {
        String code = AnsiColor.code(color);
        if (code == null || !"yes".equals(System.getProperty("show_color"))) {
            return text;
        }
        return code + text + AnsiColor.RESET;
    }
}
