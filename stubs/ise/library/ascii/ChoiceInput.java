/*
 * Stand-in for the maker's ise.library.ascii.ChoiceInput (a separate library that is not
 * available), written from its callers in this project.
 */
package ise.library.ascii;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Shows numbered choices and reads the number of one from System.in.
 */
public class ChoiceInput {

    public static final Object USER_CANCELLED = new Object();
    public static final String YES_CHOICE = "yes";
    public static final String NO_CHOICE = "no";

    private final List choices;
    private String intro = null;
    private Object defaultChoice = null;
    private String cancelText = "Cancel";
    private String invalidText = "Invalid choice.";

    public ChoiceInput(Collection choices) {
        this.choices = new ArrayList(choices);
    }

    public static ChoiceInput createYesNoChoice(String question) {
        ChoiceInput choice = new ChoiceInput(Arrays.asList(new Object[] {YES_CHOICE, NO_CHOICE}));
        choice.setIntro(question);
        return choice;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    /**
     * Takes the cancel and invalid-choice texts from keys "cancel" and "invalidChoice".
     */
    public void setResourceBundle(ResourceBundle bundle) {
        cancelText = bundle.getString("cancel");
        invalidText = bundle.getString("invalidChoice");
    }

    public void setDefaultChoice(Object choice) {
        defaultChoice = choice;
    }

    /**
     * The chosen element; an empty line gives the default; the cancel entry or end of
     * input gives USER_CANCELLED.
     */
    public Object getChoice() {
        int defaultIndex = defaultChoice == null ? -1 : choices.indexOf(defaultChoice);
        while (true) {
            if (intro != null) {
                System.out.println(intro);
            }
            for (int i = 0; i < choices.size(); i++) {
                System.out.println((i + 1) + ") " + choices.get(i) + (i == defaultIndex ? " *" : ""));
            }
            System.out.println((choices.size() + 1) + ") " + cancelText);
            System.out.print("? ");
            System.out.flush();
            String line = TextInput.readLine();
            if (line == null) {
                return USER_CANCELLED;
            }
            line = line.trim();
            if (line.length() == 0 && defaultIndex >= 0) {
                return choices.get(defaultIndex);
            }
            try {
                int n = Integer.parseInt(line);
                if (n >= 1 && n <= choices.size()) {
                    return choices.get(n - 1);
                }
                if (n == choices.size() + 1) {
                    return USER_CANCELLED;
                }
            } catch (NumberFormatException e) {
            }
            System.out.println(invalidText);
        }
    }
}
