/*
 * Holds one stored connection: its id, name, JDBC URL, driver class, the users it may log in as,
 * the one of them selected, and its saved queries. The selected user is kept apart from the list:
 * setUser(User) accepts any user, while setUser(String) picks from the list by name. equals and
 * hashCode go by id while compareTo goes by name, so sorted lists follow names but lookups match
 * ids. A null id or name is compared as the text "null".
 */
package ise.dbconsole.to;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A stored database connection: its JDBC settings, its users and its saved queries.
 */
public class DbInfo implements Comparable {

    private String id;
    private String name;
    private String url;
    private String driver;
    /**
     * Changed only through addUser; getUsers hands out copies.
     */
    private List users = new ArrayList();
    private User user;
    /**
     * getSavedQueries returns this list itself, so callers add and remove queries in it directly.
     */
    private ArrayList savedQueries = new ArrayList();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public void addUser(User user) {
        users.add(user);
    }

    /**
     * A new list each call, so callers may add to it.
     */
    public List getUsers() {
        return new ArrayList(users);
    }

    public int getUserCount() {
        return users.size();
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Selects the listed user of that name.
     */
    public void setUser(String username) {
        // The loop does not stop at the first match, so with duplicate names the last one wins;
        // with no match, the user selected before is kept.
        for (Iterator it = users.iterator(); it.hasNext();) {
            User u = (User) it.next();
            if (u.getUsername().equals(username)) {
                user = u;
            }
        }
    }

    public ArrayList getSavedQueries() {
        return savedQueries;
    }

    public void setSavedQueries(ArrayList savedQueries) {
        this.savedQueries = savedQueries;
    }

    public int compareTo(Object o) {
        return String.valueOf(name).compareTo(String.valueOf(((DbInfo) o).name));
    }

    public boolean equals(Object o) {
        return o instanceof DbInfo && String.valueOf(id).equals(String.valueOf(((DbInfo) o).id));
    }

    public int hashCode() {
        return String.valueOf(id).hashCode();
    }

    public String toString() {
        // This text appears in the start-up menu, for example "demo (jdbc:h2:./demo)".
        return name + " (" + url + ")";
    }
}
