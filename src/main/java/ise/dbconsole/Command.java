/*
 * Base for units of work, with a no-argument and an argument form of execute that each return
 * text, and a spinner flag that defaults to true.
 */
package ise.dbconsole;

public abstract class Command {

	public abstract String execute();
	public abstract String execute( Object args );
	public boolean showSpinner() {
		return true;
	}

}
