/*
 * Lists tables through the current DAO, always passing null as the catalog. The schema and table
 * pattern come from the words after the command word. The "%" pattern is sent whenever no table is
 * named.
 */
package ise.dbconsole.command;

import ise.dbconsole.Command;
import ise.dbconsole.DbConsole;

public class ListTablesCommand extends Command {

	//===========================================================================
	public ListTablesCommand() {
	}


	//===========================================================================
	public String execute() {
		return DbConsole.getInstance().getDAO().getTables(null, null, "%");
	}


	//===========================================================================
	public String execute(Object data) {
        
		if (data == null) {
			return execute();
		}

		// Space or dot both separate parts, so "x s.t" gives three parts and "x s" gives two,
		// which names only a schema.
		String[] commands = data.toString().split("[ .]");
        
		switch (commands.length) {
        
			case 2:
				// only a schema was given, show all of its tables
				return DbConsole.getInstance().getDAO().getTables(null, commands[1], "%");

			case 3:
				return DbConsole.getInstance().getDAO().getTables(null, commands[1], commands[2]);

			default:
				return execute();
		}
	}
}
