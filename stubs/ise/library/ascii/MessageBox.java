/*
 * Stand-in for the maker's ise.library.ascii.MessageBox (a separate library that is not
 * available), written from its callers in this project.
 */
package ise.library.ascii;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A text in an ASCII frame with a title on top, its lines wrapped at the maximum width.
 */
public class MessageBox {

    private static int maxWidth = 60;

    public static void setMaxWidth(int width) {
        maxWidth = width;
    }

    public static String box(String title, String text) {
        int wrap = Math.max(1, maxWidth);
        List lines = new ArrayList();
        String[] parts = String.valueOf(text).split("\r?\n");
        for (int i = 0; i < parts.length; i++) {
            String line = parts[i];
            while (line.length() > wrap) {
                lines.add(line.substring(0, wrap));
                line = line.substring(wrap);
            }
            lines.add(line);
        }
        int width = title.length();
        for (Iterator it = lines.iterator(); it.hasNext();) {
            width = Math.max(width, ((String) it.next()).length());
        }
        String rule = "+" + "-".repeat(width + 2) + "+\n";
        StringBuffer sb = new StringBuffer(rule).append(row(title, width)).append(rule);
        for (Iterator it = lines.iterator(); it.hasNext();) {
            sb.append(row((String) it.next(), width));
        }
        return sb.append(rule).toString();
    }

    private static String row(String line, int width) {
        return "| " + line + " ".repeat(width - line.length()) + " |\n";
    }
}
