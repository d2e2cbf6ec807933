/*
 * Reads and writes player and group permission data in a SQL database through the connection from
 * SQLManager, with one shared instance reached via getInstance. Player data sits in players
 * (prefix, suffix), players_groups (parent) and players_permissions, keyed by the UUID string.
 * Group data sits in groups, groups_permissions and groups_parents, keyed by group name. Many
 * methods first call playerExists or groupExists and only then run their own statement, so they
 * issue two queries. Every SQLException is printed and swallowed, after which a value-returning
 * method falls back to false, an empty list, an empty string or null.
 */
package cp.lielamar.net.sql;

import cp.lielamar.net.Main;
import cp.lielamar.net.managers.GroupsManager;
import cp.lielamar.net.objects.CPGroup;
import cp.lielamar.net.objects.CPPlayer;
import cp.lielamar.net.utils.Methods;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.UUID;

import org.bukkit.entity.Player;

public class SQLGettersSetters {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static SQLGettersSetters instance = new SQLGettersSetters();
    public static SQLGettersSetters getInstance() { return instance; }



    //GENERAL METHODS:

    public boolean playerExists(Player p) {
        // True only when a players row holds this UUID's string form. A failed query is reported
        // as false, which getPlayer treats as a missing player and answers by calling
        // createPlayer.
        UUID u = p.getUniqueId();
        String statement = "SELECT * FROM players WHERE uuid=?";

        try (PreparedStatement ps = SQLManager.getInstance().getConnection().prepareStatement(statement)) {
            ps.setString(1, u.toString());
            ResultSet rs = ps.executeQuery();
            if(!rs.next())
                return false;
            else
                return true;
        } catch (SQLException e) { e.printStackTrace(); }
        return false;
    }

    /**
     * Returns null both when the player already has a row and when the insert fails. A non-null
     * result therefore means the players insert has just run.
     */
    public CPPlayer createPlayer(Player p) {
        UUID u = p.getUniqueId();
        if(!playerExists(p)) {
            String statement = "INSERT INTO players (uuid,prefix,suffix) VALUES(?,?,?)";
            try {
                // The in-memory player starts with only the default group and an empty prefix and
                // suffix, the same values the insert and addDefaultGroup write below.
                ArrayList<CPGroup> groups = new ArrayList<CPGroup>();
                groups.add(GroupsManager.getInstance().getDefaultGroup());
                // addAttachment gives the player a new permission attachment for this plugin, and
                // this happens before the insert runs.
                CPPlayer cp = new CPPlayer(p, groups, "", "", p.addAttachment(Main.getInstance()));

                PreparedStatement ps = SQLManager.getInstance().getConnection().prepareStatement(statement);
                ps.setString(1, u.toString());
                ps.setString(2, "");
                ps.setString(3, "");
                ps.executeUpdate();
                ps.close();

                // Writes the players_groups row so that a later getPlayer rebuilds the same
                // default group from the database. A failure there is swallowed, and cp is still
                // returned.
                addDefaultGroup(p);

                return cp;

            } catch (SQLException e) { e.printStackTrace(); }
            return null;
        } else
            return null;
    }

    /**
     * Stores the current default group's name as a parent of the player, without checking whether
     * that entry already exists.
     */
    public void addDefaultGroup(Player p) {
        UUID u = p.getUniqueId();
        String statement_parents = "INSERT INTO players_groups (uuid,parent) VALUES(?,?)";
        try (PreparedStatement ps_parents = SQLManager.getInstance().getConnection().prepareStatement(statement_parents)) {
            ps_parents.setString(1, u.toString());
            ps_parents.setString(2, GroupsManager.getInstance().getDefaultGroup().getName());
            ps_parents.executeUpdate();
        } catch (SQLException e) { e.printStackTrace(); }
    }

    /**
     * Returns an empty list for an unknown player or a failed query. Otherwise it holds one entry
     * per players_permissions row, in result order.
     */
    public ArrayList<String> getPlayerPermissions(Player p) {
        UUID u = p.getUniqueId();
        ArrayList<String> permissions = new ArrayList<String>();

        if(playerExists(p)) {
            String statement = "SELECT * FROM players_permissions WHERE uuid=?";

            try (PreparedStatement ps = SQLManager.getInstance().getConnection().prepareStatement(statement)) {
                ps.setString(1, u.toString());

                ResultSet rs = ps.executeQuery();
                while(rs.next()) {
                    permissions.add(rs.getString("permission"));
                }

                return permissions;

            } catch (SQLException e) { e.printStackTrace(); }
        }
        return permissions;
    }

    /**
     * Loads a stored player. When no players row is found, it delegates to createPlayer, so the
     * result may be null for the reasons createPlayer gives.
     */
    public CPPlayer getPlayer(Player p) {
        if(!playerExists(p))
            return createPlayer(p);
        else {
            UUID u = p.getUniqueId();
            ArrayList<CPGroup> groups = new ArrayList<>();

            String statement_groups = "SELECT * FROM players_groups WHERE uuid=?";

            // Groups are read before the players row. If this query fails, the error is printed
            // and the player is still built with whatever groups were read before the failure.
            try (PreparedStatement ps_groups = SQLManager.getInstance().getConnection().prepareStatement(statement_groups)) {
                ps_groups.setString(1, u.toString());

                ResultSet rs = ps_groups.executeQuery();
                while(rs.next()) {
                    // Each parent name is resolved through Methods.groupFromName. A name whose
                    // group no longer exists is left out, as in file storage.
                    CPGroup group = Methods.groupFromName(rs.getString("parent"));
                    if(group != null)
                        groups.add(group);
                }
            } catch (SQLException e) { e.printStackTrace(); }


            String statement = "SELECT * FROM players WHERE uuid=?";

            try (PreparedStatement ps = SQLManager.getInstance().getConnection().prepareStatement(statement)) {
                ps.setString(1, u.toString());

                ResultSet rs = ps.executeQuery();
                // Null only if the players row is absent at this point, even though playerExists
                // found it just before. Each successful call adds another permission attachment to
                // the player.
                if(!rs.next())
                    return null;
                else
                    return new CPPlayer(p, groups, rs.getString("prefix"), rs.getString("suffix"), p.addAttachment(Main.getInstance()));

            } catch (SQLException e) { e.printStackTrace(); }
            return null;
        }
    }

    /**
     * No existence check precedes the insert, unlike addPermissionToGroup, so a repeated call
     * stores another row. removePermissionFromPlayer matches on both columns and deletes every
     * such row.
     */
    public void addPermissionToPlayer(Player p, String permission) {
        String statement = "INSERT INTO players_permissions (uuid,permission) VALUES(?,?)";

        try (PreparedStatement ps = SQLManager.getInstance().getConnection().prepareStatement(statement)) {
            ps.setString(1, p.getUniqueId().toString());
            ps.setString(2, permission);

            ps.executeUpdate();
        } catch (SQLException e) { e.printStackTrace(); }
    }

    public void removePermissionFromPlayer(Player p, String permission) {
        String statement = "DELETE FROM players_permissions WHERE uuid=? AND permission=?";

        try (PreparedStatement ps = SQLManager.getInstance().getConnection().prepareStatement(statement)) {
            ps.setString(1, p.getUniqueId().toString());
            ps.setString(2, permission);

            ps.executeUpdate();
        } catch (SQLException e) { e.printStackTrace(); }
    }

    /**
     * The group name is stored as given, with no check that the group exists and none for an
     * existing entry. A repeated call adds another row, and removePlayerFromGroup deletes all
     * matching rows at once.
     */
    public void addPlayerToGroup(Player p, String group) {
        String statement = "INSERT INTO players_groups (uuid,parent) VALUES(?,?)";

        try (PreparedStatement ps = SQLManager.getInstance().getConnection().prepareStatement(statement)) {
            ps.setString(1, p.getUniqueId().toString());
            ps.setString(2, group);

            ps.executeUpdate();
        } catch (SQLException e) { e.printStackTrace(); }

    }

    public void removePlayerFromGroup(Player p, String group) {
        String statement = "DELETE FROM players_groups WHERE uuid=? AND parent=?";

        try (PreparedStatement ps = SQLManager.getInstance().getConnection().prepareStatement(statement)) {
            ps.setString(1, p.getUniqueId().toString());
            ps.setString(2, group);

            ps.executeUpdate();
        } catch (SQLException e) { e.printStackTrace(); }
    }

    /**
     * Returns "" for an unknown player or a failed query. It can still return null when the stored
     * prefix column is SQL NULL, since JDBC getString maps NULL to null.
     */
    public String getPrefix(Player p) {
        UUID u = p.getUniqueId();

        if(playerExists(p)) {
            String statement = "SELECT * FROM players WHERE uuid=?";

            try (PreparedStatement ps = SQLManager.getInstance().getConnection().prepareStatement(statement)) {
                ps.setString(1, u.toString());

                ResultSet rs = ps.executeQuery();
                if(rs.next())
                    return rs.getString("prefix");
            } catch (SQLException e) { e.printStackTrace(); }
        }
        return "";
    }

    /**
     * Does nothing for a player without a players row. The row has to exist first, via
     * createPlayer or getPlayer, for this update to take effect.
     */
    public void setPrefix(Player p, String prefix) {
        UUID u = p.getUniqueId();

        if(playerExists(p)) {
            String statement = "UPDATE players SET prefix=? WHERE uuid=?";

            try (PreparedStatement ps = SQLManager.getInstance().getConnection().prepareStatement(statement)) {
                ps.setString(1, prefix);
                ps.setString(2, u.toString());

                ps.executeUpdate();
            } catch (SQLException e) { e.printStackTrace(); }
        }
    }

    /**
     * Same fallbacks as getPrefix: "" for an unknown player or a failed query, and null for a NULL
     * column.
     */
    public String getSuffix(Player p) {
        UUID u = p.getUniqueId();

        if(playerExists(p)) {
            String statement = "SELECT * FROM players WHERE uuid=?";

            try (PreparedStatement ps = SQLManager.getInstance().getConnection().prepareStatement(statement)) {
                ps.setString(1, u.toString());

                ResultSet rs = ps.executeQuery();
                if(rs.next())
                    return rs.getString("suffix");
            } catch (SQLException e) { e.printStackTrace(); }
        }
        return "";
    }

    /**
     * Like setPrefix, this is silently skipped when the player has no players row.
     */
    public void setSuffix(Player p, String suffix) {
        UUID u = p.getUniqueId();

        if(playerExists(p)) {
            String statement = "UPDATE players SET suffix=? WHERE uuid=?";

            try (PreparedStatement ps = SQLManager.getInstance().getConnection().prepareStatement(statement)) {
                ps.setString(1, suffix);
                ps.setString(2, u.toString());

                ps.executeUpdate();
            } catch (SQLException e) { e.printStackTrace(); }
        }
    }



    //GROUP METHODS

    public ArrayList<CPGroup> getGroups() {
        // Runs one groups_permissions query per groups row, on the same connection while the outer
        // result set is still being read. Parents are not loaded here; getParentsOfGroup reads
        // them separately.
        ArrayList<CPGroup> groups = new ArrayList<CPGroup>();
        String statement = "SELECT * FROM groups";

        try (PreparedStatement ps = SQLManager.getInstance().getConnection().prepareStatement(statement)) {
            ResultSet rs = ps.executeQuery();

            while(rs.next()) {
                ArrayList<String> permissions = new ArrayList<String>();
                String statement_permissions = "SELECT * FROM groups_permissions WHERE name=?";

                // If a group's permission query fails, the group is still added, with only the
                // permissions read before the failure.
                try (PreparedStatement ps_permissions = SQLManager.getInstance().getConnection().prepareStatement(statement_permissions)) {
                    ps_permissions.setString(1, rs.getString("name"));

                    ResultSet rs_permissions = ps_permissions.executeQuery();
                    while(rs_permissions.next()) {
                        permissions.add(rs_permissions.getString("permission"));
                    }
                } catch (SQLException e) { e.printStackTrace(); }

                // The "default" column is stored as the text "true"/"false"
                CPGroup group = new CPGroup(rs.getString("name"), rs.getString("prefix"), rs.getString("suffix"), Boolean.parseBoolean(rs.getString("default")), permissions);
                groups.add(group);
            }
            // The list is returned in the order the database yields the groups rows. A failure in
            // the outer query returns the groups collected so far.
            return groups;
        } catch (SQLException e) { e.printStackTrace(); }
        return groups;
    }

    /**
     * Returns parent names exactly as stored, without resolving them to groups. An unknown group
     * or a failed query gives an empty list.
     */
    public ArrayList<String> getParentsOfGroup(String groupName) {
        ArrayList<String> parents = new ArrayList<String>();

        if(groupExists(groupName)) {
            String statement = "SELECT * FROM groups_parents WHERE name=?";

            try (PreparedStatement ps = SQLManager.getInstance().getConnection().prepareStatement(statement)) {
                ps.setString(1, groupName);

                ResultSet rs = ps.executeQuery();
                while(rs.next())
                    parents.add(rs.getString("parent"));

                return parents;

            } catch (SQLException e) { e.printStackTrace(); }
        }
        return parents;
    }

    /**
     * Runs the same query as groupExists(String) and only takes the name from g; nothing else in g
     * is compared.
     */
    public boolean groupExists(CPGroup g) {
        String name = g.getName();
        String statement = "SELECT * FROM groups WHERE name=?";

        try (PreparedStatement ps = SQLManager.getInstance().getConnection().prepareStatement(statement)) {
            ps.setString(1, name.toString());
            ResultSet rs = ps.executeQuery();
            if(!rs.next())
                return false;
            else
                return true;
        } catch (SQLException e) { e.printStackTrace(); }
        return false;
    }

    /**
     * Checks the database, not g's in-memory permission list. It runs the same query as the String
     * overload and groupPermissionExists.
     */
    public boolean groupHasPermission(CPGroup g, String permission) {
        String name = g.getName();
        String statement = "SELECT * FROM groups_permissions WHERE name=? AND permission=?";

        try (PreparedStatement ps = SQLManager.getInstance().getConnection().prepareStatement(statement)) {
            ps.setString(1, name.toString());
            ps.setString(2, permission);
            ResultSet rs = ps.executeQuery();
            if(!rs.next())
                return false;
            else
                return true;
        } catch (SQLException e) { e.printStackTrace(); }
        return false;
    }

    /**
     * groupPermissionExists runs this identical query. addPermissionToGroup relies on this
     * overload to avoid duplicates.
     */
    public boolean groupHasPermission(String name, String permission) {
        String statement = "SELECT * FROM groups_permissions WHERE name=? AND permission=?";

        try (PreparedStatement ps = SQLManager.getInstance().getConnection().prepareStatement(statement)) {
            ps.setString(1, name.toString());
            ps.setString(2, permission);
            ResultSet rs = ps.executeQuery();
            if(!rs.next())
                return false;
            else
                return true;
        } catch (SQLException e) { e.printStackTrace(); }
        return false;
    }

    /**
     * Checks only for a direct groups_parents row; parents of parents are not followed.
     */
    public boolean groupHasParent(String name, String parent) {
        String statement = "SELECT * FROM groups_parents WHERE name=? AND parent=?";

        try (PreparedStatement ps = SQLManager.getInstance().getConnection().prepareStatement(statement)) {
            ps.setString(1, name.toString());
            ps.setString(2, parent);
            ResultSet rs = ps.executeQuery();
            if(!rs.next())
                return false;
            else
                return true;
        } catch (SQLException e) { e.printStackTrace(); }
        return false;
    }

    public boolean groupExists(String name) {
        String statement = "SELECT * FROM groups WHERE name=?";

        try (PreparedStatement ps = SQLManager.getInstance().getConnection().prepareStatement(statement)) {
            ps.setString(1, name.toString());
            ResultSet rs = ps.executeQuery();
            if(!rs.next())
                return false;
            else
                return true;
        } catch (SQLException e) { e.printStackTrace(); }
        return false;
    }

    /**
     * The insert runs only for a new name, so an existing group's prefix, suffix and default flag
     * are left untouched; saveGroup is the path that updates them. The permissions held by g are
     * not written here.
     */
    public void createGroup(CPGroup g) {
        String name = g.getName();
        if(!groupExists(g)) {
            // Backticks quote the column named default, a reserved SQL word; the UPDATE in
            // saveGroup quotes it the same way.
            String statement = "INSERT INTO `groups` (`name`,`prefix`,`suffix`,`default`) VALUES (?,?,?,?);";
            try (PreparedStatement ps = SQLManager.getInstance().getConnection().prepareStatement(statement)) {
                ps.setString(1, name.toString());
                ps.setString(2, g.getPrefix());
                ps.setString(3, g.getSuffix());
                // Writes the flag in the same text form that getGroups parses back.
                ps.setString(4, g.isDefault() ? "true" : "false");
                ps.executeUpdate();
            } catch (SQLException e) { e.printStackTrace(); }
        }
    }

    /**
     * Removes the group row first, then its permissions, then its parent links, each in its own
     * statement, and each runs even if an earlier one failed. Rows in groups_parents that name
     * this group as a parent, and players_groups entries pointing at it, are not touched.
     */
    public void deleteGroup(String name) {
        if(groupExists(name)) {
            String statement = "DELETE FROM groups WHERE name=?";

            try (PreparedStatement ps = SQLManager.getInstance().getConnection().prepareStatement(statement)) {
                ps.setString(1, name.toString());
                ps.executeUpdate();
            } catch (SQLException e) { e.printStackTrace(); }


            String statement_permissions = "DELETE FROM groups_permissions WHERE name=?";

            try (PreparedStatement ps_permissions = SQLManager.getInstance().getConnection().prepareStatement(statement_permissions)) {
                ps_permissions.setString(1, name.toString());
                ps_permissions.executeUpdate();
            } catch (SQLException e) { e.printStackTrace(); }


            String statement_parents = "DELETE FROM groups_parents WHERE name=?";

            try (PreparedStatement ps_parents = SQLManager.getInstance().getConnection().prepareStatement(statement_parents)) {
                ps_parents.setString(1, name.toString());
                ps_parents.executeUpdate();
            } catch (SQLException e) { e.printStackTrace(); }
        }
    }

    /**
     * Handles only the scalar columns: createGroup for a new name, otherwise an UPDATE of prefix,
     * suffix and default. Permissions and parents change only through their own add and remove
     * methods.
     */
    public void saveGroup(CPGroup g) {
        String name = g.getName();
        if(!groupExists(g))
            createGroup(g);
        else {
            String statement = "UPDATE groups SET prefix=?, suffix=?, `default`=? WHERE name=?";

            try (PreparedStatement ps = SQLManager.getInstance().getConnection().prepareStatement(statement)) {
                ps.setString(1, g.getPrefix());
                ps.setString(2, g.getSuffix());
                ps.setString(3, g.isDefault() ? "true" : "false");
                ps.setString(4, name);
                ps.executeUpdate();
            } catch (SQLException e) { e.printStackTrace(); }
        }
    }

    /**
     * Both arguments go through toString, so a null group or permission throws
     * NullPointerException rather than returning false.
     */
    public boolean groupPermissionExists(String group, String permission) {
        String statement = "SELECT * FROM groups_permissions WHERE name=? AND permission=?";

       try (PreparedStatement ps = SQLManager.getInstance().getConnection().prepareStatement(statement)) {
           ps.setString(1, group.toString());
           ps.setString(2, permission.toString());
           ResultSet rs = ps.executeQuery();
           if(!rs.next())
               return false;
           else
               return true;
       } catch (SQLException e) { e.printStackTrace(); }
       return false;
    }

    /**
     * groupHasPermission guards against a second identical row. A failed check counts as absent,
     * so the insert is still attempted.
     */
    public void addPermissionToGroup(String name, String permission) {
        if(!groupHasPermission(name, permission)) {
            String statement = "INSERT INTO groups_permissions (name,permission) VALUES(?,?)";

            try (PreparedStatement ps = SQLManager.getInstance().getConnection().prepareStatement(statement)) {
                ps.setString(1, name.toString());
                ps.setString(2, permission);

                ps.executeUpdate();
            } catch (SQLException e) { e.printStackTrace(); }
        }
    }

    /**
     * Deletes every row matching both name and permission, and it is a no-op when none match.
     */
    public void removePermissionFromGroup(String name, String permission) {
        String statement = "DELETE FROM groups_permissions WHERE name=? AND permission=?";

        try (PreparedStatement ps = SQLManager.getInstance().getConnection().prepareStatement(statement)) {
            ps.setString(1, name.toString());
            ps.setString(2, permission);

            ps.executeUpdate();
        } catch (SQLException e) { e.printStackTrace(); }

    }

    /**
     * groupHasParent guards against a duplicate link. Neither name is checked against the groups
     * table.
     */
    public void addParentToGroup(String name, String parent) {
        if(!groupHasParent(name, parent)) {
            String statement = "INSERT INTO groups_parents (name,parent) VALUES(?,?)";

            try (PreparedStatement ps = SQLManager.getInstance().getConnection().prepareStatement(statement)) {
                ps.setString(1, name.toString());
                ps.setString(2, parent);

                ps.executeUpdate();
            } catch (SQLException e) { e.printStackTrace(); }
        }
    }

    /**
     * Removes only the direct link; other groups that list the same parent keep it.
     */
    public void removeParentFromGroup(String name, String parent) {
        String statement = "DELETE FROM groups_parents WHERE name=? AND parent=?";

        try (PreparedStatement ps = SQLManager.getInstance().getConnection().prepareStatement(statement)) {
            ps.setString(1, name.toString());
            ps.setString(2, parent);

            ps.executeUpdate();
        } catch (SQLException e) { e.printStackTrace(); }
    }

    /**
     * Reads the prefix from the database rather than from g, so it shows the stored value even if
     * g has changed in memory. It falls back to "" when the group is missing.
     */
    public String getGroupPrefix(CPGroup g) {
        String name = g.getName();
        if(groupExists(g)) {
            String statement = "SELECT * FROM groups WHERE name=?";

            try (PreparedStatement ps = SQLManager.getInstance().getConnection().prepareStatement(statement)) {
                ps.setString(1, name.toString());
                ResultSet rs = ps.executeQuery();
                if(rs.next())
                    return rs.getString("prefix");
            } catch (SQLException e) { e.printStackTrace(); }
        }
        return "";
    }

    /**
     * Group overload of setPrefix. Only the database column changes; g itself is not updated, and
     * a name without a groups row is skipped.
     */
    public void setPrefix(CPGroup g, String prefix) {
        String name = g.getName();
        if(groupExists(g)) {
            String statement = "UPDATE groups SET prefix=? WHERE name=?";

            try (PreparedStatement ps = SQLManager.getInstance().getConnection().prepareStatement(statement)) {
                ps.setString(1, prefix);
                ps.setString(2, name.toString());
                ps.executeUpdate();
            } catch (SQLException e) { e.printStackTrace(); }
        }
    }

    /**
     * Like getGroupPrefix, this reads the stored suffix rather than g's field and returns "" when
     * the group or query is missing.
     */
    public String getGroupSuffix(CPGroup g) {
        String name = g.getName();
        if(groupExists(g)) {
            String statement = "SELECT * FROM groups WHERE name=?";

            try (PreparedStatement ps = SQLManager.getInstance().getConnection().prepareStatement(statement)) {
                ps.setString(1, name.toString());
                ResultSet rs = ps.executeQuery();
                if(rs.next())
                    return rs.getString("suffix");
            } catch (SQLException e) { e.printStackTrace(); }
        }
        return "";
    }

    /**
     * Updates only the stored suffix column, and only for a group that already has a groups row.
     */
    public void setSuffix(CPGroup g, String suffix) {
        String name = g.getName();
        if(groupExists(g)) {
            String statement = "UPDATE groups SET suffix=? WHERE name=?";

            try (PreparedStatement ps = SQLManager.getInstance().getConnection().prepareStatement(statement)) {
                ps.setString(1, suffix);
                ps.setString(2, name.toString());
                ps.executeUpdate();
            } catch (SQLException e) { e.printStackTrace(); }
        }
    }
}
