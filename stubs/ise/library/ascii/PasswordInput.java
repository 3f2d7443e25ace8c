/*
 * Stand-in for the maker's ise.library.ascii.PasswordInput (a separate library that is not
 * available), written from its callers in this project. It reads like TextInput: the
 * console's line reader does the echoing.
 */
package ise.library.ascii;

public class PasswordInput extends TextInput {

    public PasswordInput(String prompt) {
        super(prompt);
    }
}
