/*
 * Keeps database connection configurations and display settings in the Java Preferences user tree,
 * under the node for DbConsole's package. Each configuration is a child of the "dbinfo" node named
 * by its id, holding name, url, driver, last user and two subnodes for users and query history.
 * storeDbInfo writes that layout and getDbConfiguration reads it back, so the two must agree on
 * key names. Display settings sit directly on the package node, and each getter falls back to a
 * fixed default. Export and import move these subtrees to and from XML files.
 */
package ise.dbconsole;

import ise.dbconsole.command.ChangePasswordCommand;
import ise.dbconsole.to.DbInfo;
import ise.dbconsole.to.User;
import ise.library.ascii.Input;
import ise.library.ascii.TextInput;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.prefs.Preferences;

/**
 * Implementing Constants lets the setting keys such as SHOW_ROW_COLUMN and BOX_WIDTH be used
 * unqualified.
 */
public class DbConsoleUtil implements Constants {

  /**
   * Name of the node whose children are the stored configurations, one per id.
   */
  public static final String DBINFO = "dbinfo";

  /**
   * Overwrites the configuration stored under dbinfo's id, creating the node if it is new;
   * failures while saving users, queries or flushing are swallowed.
   */
  public static void storeDbInfo(DbInfo dbinfo) {
    Preferences dbinfos = Preferences.userNodeForPackage(DbConsole.class).node(DBINFO);
    Preferences new_dbinfo = dbinfos.node(dbinfo.getId());
    new_dbinfo.put("name", dbinfo.getName());
    new_dbinfo.put("url", dbinfo.getUrl());
    new_dbinfo.put("driver", dbinfo.getDriver());

    User user = dbinfo.getUser();
    if (user != null) {
      new_dbinfo.put("last_user", user.getUsername());
    }
    // save a list of users
    try {
      Preferences users = new_dbinfo.node("users");
      // Clearing first means users removed from dbinfo also disappear from storage; a username
      // seen twice keeps the last password put.
      users.clear();
      Iterator it = dbinfo.getUsers().iterator();
      while (it.hasNext()) {
        user = (User) it.next();
        users.put(user.getUsername(), user.getPassword());
      }
    } catch (Exception ignored) {
    }

    // save the list of query history
    try {
      Preferences queries = new_dbinfo.node("queries");
      // Without clearing, a shorter history would leave stale entries: storing 3 queries over a
      // saved 5 would keep keys "3" and "4", and getDbConfiguration would read back 5 queries.
      queries.clear();
      int counter = 0;
      Iterator it = dbinfo.getSavedQueries().iterator();
      while (it.hasNext()) {
        String query = (String) it.next();
        queries.put(String.valueOf(counter), query);
        counter++;
      }
    } catch (Exception ignored) {
    }

    try {
      // Pushes the changes to the backing store now rather than whenever the Preferences
      // implementation chooses to.
      new_dbinfo.flush();
    } catch (Exception e) {
    }
  }

  /**
   * Writes only this configuration's subtree, including its users and queries, as a Preferences
   * XML document.
   */
  public static void exportDbInfo(DbInfo dbinfo, String filename) throws Exception {
    Preferences dbinfos = Preferences.userNodeForPackage(DbConsole.class).node(DBINFO);
    Preferences node = dbinfos.node(dbinfo.getId());
    try (FileOutputStream fos = new FileOutputStream(filename)) {
      node.exportSubtree(fos);
    }
  }

  public static void exportConfig(String filename) throws Exception {
    Preferences node = Preferences.userNodeForPackage(DbConsole.class).node(DBINFO);
    try (FileOutputStream fos = new FileOutputStream(filename)) {
      node.exportSubtree(fos);
    }
  }

  /**
   * The XML carries the node paths it was exported from, so importing merges configurations back
   * into place under the same tree.
   */
  public static void importConfig(String filename) throws Exception {
    Preferences.userNodeForPackage(DbConsole.class).node(DBINFO);
    try (FileInputStream fis = new FileInputStream(filename)) {
      Preferences.importPreferences(fis);
    }
  }

  public static void removeDbConfig(DbInfo dbinfo) {
    try {
      Preferences dbinfos = Preferences.userNodeForPackage(DbConsole.class).node(DBINFO);
      Preferences to_remove = dbinfos.node(dbinfo.getId());
      // Removes the whole subtree, so the stored users and query history go with it.
      to_remove.removeNode();
    } catch (Exception e) {
      System.out.println(e.getMessage());
    }
  }

  /**
   * Returns null when the lookup throws.
   */
  public static DbInfo getDefaultDbConfiguration() {
    try {
      Preferences p = Preferences.userNodeForPackage(DbConsole.class);
      String id = p.get("last_config", null);
      return getDbConfiguration(id);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Each getter here returns its default both when the key was never set and when reading throws.
   */
  public static boolean getShowRowColumn() {
    try {
      return Preferences.userNodeForPackage(DbConsole.class).getBoolean(SHOW_ROW_COLUMN, true);
    } catch (Exception e) {
      return true;
    }
  }

  public static void setShowRowColumn(boolean b) {
    try {
      Preferences.userNodeForPackage(DbConsole.class).putBoolean(SHOW_ROW_COLUMN, b);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void setBoxWidth(int w) {
    try {
      Preferences.userNodeForPackage(DbConsole.class).putInt(BOX_WIDTH, w);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static int getBoxWidth() {
    try {
      return Preferences.userNodeForPackage(DbConsole.class).getInt(BOX_WIDTH, 60);
    } catch (Exception e) {
      return 60;
    }
  }

  public static void setQueryHistorySize(int s) {
    try {
      Preferences.userNodeForPackage(DbConsole.class).putInt(QUERY_HISTORY_SIZE, s);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static int getQueryHistorySize() {
    try {
      return Preferences.userNodeForPackage(DbConsole.class).getInt(QUERY_HISTORY_SIZE, 20);
    } catch (Exception e) {
      return 20;
    }
  }


  public static boolean getShowColor() {
    try {
      return Preferences.userNodeForPackage(DbConsole.class).getBoolean(SHOW_COLOR, true);
    } catch (Exception e) {
      return true;
    }
  }

  public static void setShowColor(boolean b) {
    try {
      Preferences.userNodeForPackage(DbConsole.class).putBoolean(SHOW_COLOR, b);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  public static String getColor() {
    try {
      return Preferences.userNodeForPackage(DbConsole.class).get(COLOR, "cyan");
    } catch (Exception e) {
      return "cyan";
    }
  }

  public static void setColor(String color) {
    try {
      Preferences.userNodeForPackage(DbConsole.class).put(COLOR, color);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * A null configuration or an empty id leaves the stored default unchanged.
   */
  public static void setDefaultDbConfiguration(DbInfo dbinfo) {
    if (dbinfo == null) {
      return;
    }
    String id = dbinfo.getId();
    if (id == null || id.length() == 0) {
      return;
    }
    try {
      Preferences.userNodeForPackage(DbConsole.class).put("last_config", id);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Because node() creates missing nodes, an unknown id yields a DbInfo with empty url, name and
   * driver and no users, not null; null comes only from an exception.
   */
  public static DbInfo getDbConfiguration(String dbinfo_id) {
    try {
      Preferences dbinfos = Preferences.userNodeForPackage(DbConsole.class).node(DBINFO);
      Preferences settings = dbinfos.node(dbinfo_id);
      DbInfo dbinfo = new DbInfo();
      dbinfo.setId(dbinfo_id);
      dbinfo.setUrl(settings.get("url", ""));
      dbinfo.setName(settings.get("name", ""));
      dbinfo.setDriver(settings.get("driver", ""));

      // get the list of users using this DB
      Preferences users = settings.node("users");
      // Each key is a username and its value the password, matching the layout storeDbInfo writes.
      String[] usernames = users.keys();
      for (int j = 0; j < usernames.length; j++) {
        User user = new User();
        user.setUsername(usernames[j]);
        user.setPassword(users.get(usernames[j], ""));
        dbinfo.addUser(user);
      }
      // set the last user that logged on this DB
      String last_user = settings.get("last_user", null);
      if (last_user != null) {
        // Only the username is passed, so the last user is only set when a stored one exists.
        dbinfo.setUser(last_user);
      }

      Preferences queries = settings.node("queries");
      // get the saved query history
      ArrayList rs = new ArrayList();
      String[] keys = queries.keys();
      // the keys are the counters storeDbInfo wrote; read them in that order
      for (int i = 0; i < keys.length; i++) {
        String query = queries.get(String.valueOf(i), "");
        rs.add(query);
      }
      dbinfo.setSavedQueries(rs);
      return dbinfo;
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Returns null, not an empty list, when no configurations are stored or when building the list
   * throws.
   */
  public static List getDbConfigurations() {
    try {
      Preferences dbinfos = Preferences.userNodeForPackage(DbConsole.class).node(DBINFO);
      String[] dbinfo_ids = dbinfos.childrenNames();
      if (dbinfo_ids.length == 0) {
        return null;
      }
      List list = new ArrayList();
      for (int i = 0; i < dbinfo_ids.length; i++) {
        String dbinfo_id = dbinfo_ids[i];
        DbInfo dbinfo = getDbConfiguration(dbinfo_id);
        // Configurations whose read failed are skipped rather than ending the whole listing.
        if (dbinfo != null) {
          list.add(dbinfo);
        }
      }
      // sort the list
      Collections.sort(list);
      return list;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Prompts on the console for a username, then passes the user to ChangePasswordCommand before
   * returning it.
   */
  public static User createUser() {
    User user = new User();
    Input input = new TextInput(DbConsole.prompt + Bundle.BUNDLE.getString("enterUsername") + ":");
    String username = input.getInput();
    user.setUsername(username);
    ChangePasswordCommand cpc = new ChangePasswordCommand();
    cpc.execute(user);
    return user;
  }

}
