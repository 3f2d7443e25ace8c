/*
 * Prompts for a password with PasswordInput and stores it on a User. Given a User, execute only
 * sets that user's password. Otherwise it takes the user selected in the current DAO's DbInfo,
 * sets the password and then persists the whole DbInfo through DbConsoleUtil.storeDbInfo. Without
 * a DAO nothing is asked. Every path returns null, so there is no result text.
 */
package ise.dbconsole.command;

import ise.dbconsole.Command;
import ise.dbconsole.DbConsole;
import ise.dbconsole.DbConsoleDAO;
import ise.dbconsole.DbConsoleUtil;
import ise.dbconsole.to.DbInfo;
import ise.dbconsole.to.User;
import ise.library.ascii.PasswordInput;

/**
 * Asks for a password. Given a User, fills in its password; otherwise changes the
 * stored password of the current connection's user.
 */
public class ChangePasswordCommand extends Command {

    //===========================================================================
    public String execute() {
        return execute(null);
    }


    //===========================================================================
    public String execute(Object data) {

        if (data instanceof User) {
            askPassword((User) data);
            return null;
        }
        DbConsoleDAO dao = DbConsole.getInstance().getDAO();
        if (dao == null) return null;

        DbInfo info = dao.getCurrentDbInfo();
        askPassword(info.getUser());
        // Storing after the change persists the new password with the rest of the configuration;
        // the connection already open keeps the login it was made with.
        DbConsoleUtil.storeDbInfo(info);
        return null;
    }


    //===========================================================================
    private void askPassword(User user) {
        user.setPassword(new PasswordInput(DbConsole.prompt + "Password: ").getInput());
    }


    //===========================================================================
    public boolean showSpinner() {
        return false;
    }
}
