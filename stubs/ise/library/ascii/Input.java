/*
 * Stand-in for the maker's ise.library.ascii.Input (a separate library that is not
 * available), written from its callers in this project.
 */
package ise.library.ascii;

public interface Input {

    String getInput();
}
