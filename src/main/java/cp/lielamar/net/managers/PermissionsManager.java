/*
 * Stores groups and per-player data either through the SQL helper or in a permissions.yml file,
 * choosing once in setup from the sql.enabled config flag and routing every read and write through
 * that choice. In file mode each change edits the in-memory YAML tree and then writes the whole
 * file at once. getGroups rebuilds group objects from storage and passes them to
 * createDefaultIfNotExists, which leaves exactly one group marked default and records it in
 * GroupsManager. injectPlayer puts a loaded player into PlayersManager's map and then builds the
 * scoreboard team that shows their prefix and suffix above their head. setup has to run before any
 * other method, because the mode flag and the file fields are only set there.
 */
package cp.lielamar.net.managers;

import cp.lielamar.net.Main;
import cp.lielamar.net.objects.CPGroup;
import cp.lielamar.net.objects.CPPlayer;
import cp.lielamar.net.sql.SQLGettersSetters;
import cp.lielamar.net.sql.SQLManager;
import cp.lielamar.net.utils.Messages;
import cp.lielamar.net.utils.Methods;

import java.io.File;
import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scoreboard.NameTagVisibility;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class PermissionsManager {
    /**
     * Single shared instance, created when the class loads; callers reach it through getInstance.
     */
    private static PermissionsManager instance = new PermissionsManager();
    public static PermissionsManager getInstance() { return instance; }

    /**
     * Read by every method through isSQLBased; it stays false until setup runs.
     */
    private boolean sql;

    private Plugin plugin;
    /**
     * In-memory tree of permissions.yml, loaded only in file mode; when SQL is enabled it is never
     * assigned.
     */
    private FileConfiguration config;
    private File file;

    public void setup() {
        plugin = Main.getInstance();

        if(Main.getInstance().getConfig().getBoolean("sql.enabled")) {
            SQLManager.getInstance();
            sql = true;

        } else {
            sql = false;

            // mkdir creates only the last directory level, and its result is ignored.
            if(!plugin.getDataFolder().exists())
                plugin.getDataFolder().mkdir();

            file = new File(plugin.getDataFolder(), "permissions.yml");

            // An empty file loads as an empty tree; a failure to create it is printed and setup
            // carries on.
            if(!file.exists()) {
                try {
                    file.createNewFile();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

            config = YamlConfiguration.loadConfiguration(file);

            // getGroups calls getKeys on this section directly, so it must exist even in a fresh
            // file.
            if(!config.isConfigurationSection("groups"))
                config.createSection("groups");

        }
    }

    /**
     * Writes the whole tree to permissions.yml and prints any error instead of throwing it; every
     * file-mode change calls it right away.
     */
    public void save() {
        try {
            config.save(file);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isSQLBased() { return sql; }

    /**
     * In file mode each field goes under groups.<name>, and parents are stored as names through
     * Methods.toStringArray. Because '.' is the YAML path separator, a name containing a dot would
     * nest deeper in the file.
     */
    public void saveGroup(CPGroup group) {
        if(isSQLBased())
            SQLGettersSetters.getInstance().saveGroup(group);

        else {
            config.set("groups." + group.getName() + ".prefix", group.getPrefix());
            config.set("groups." + group.getName() + ".suffix", group.getSuffix());
            config.set("groups." + group.getName() + ".default", group.isDefault());
            config.set("groups." + group.getName() + ".parents", Methods.toStringArray(group.getParents()));
            config.set("groups." + group.getName() + ".permissions", group.getPermissions());
            save();

        }
    }

    /**
     * Setting the path to null drops the group's whole subtree. The same Messages text is returned
     * whether or not the group existed, and players' stored group lists are left as they are.
     */
    public String deleteGroup(String group) {
        if(isSQLBased())
            SQLGettersSetters.getInstance().deleteGroup(group);

        else {
            config.set("groups." + group, null);
            save();

        }
        return Messages.deletedGroup;
    }

    /**
     * In file mode each key under groups becomes one group. Any missing permissions, prefix,
     * suffix or default field is written back with an empty or false value, so reading the groups
     * also fills in the file. Parents are not passed to the constructor; getParentsOfGroup reads
     * them separately.
     */
    public ArrayList<CPGroup> getGroups() {
        ArrayList<CPGroup> groups = new ArrayList<>();

        if(!isSQLBased()) {
            for(String name : config.getConfigurationSection("groups").getKeys(false)) {
                ArrayList<String> perms = new ArrayList<>();
                String prefix = "";
                String suffix = "";
                boolean isDefault = false;

                if(config.contains("groups." + name + ".permissions")) {
                    perms = (ArrayList<String>) config.getStringList("groups." + name + ".permissions");
                } else
                    config.set("groups." + name + ".permissions", perms);

                if(config.contains("groups." + name + ".prefix"))
                    prefix = config.getString("groups." + name + ".prefix");
                else
                    config.set("groups." + name + ".prefix", prefix);

                if(config.contains("groups." + name + ".suffix"))
                    suffix = config.getString("groups." + name + ".suffix");
                else
                    config.set("groups." + name + ".suffix", suffix);

                if(config.contains("groups." + name + ".default"))
                    isDefault = config.getBoolean("groups." + name + ".default");
                else
                    config.set("groups." + name + ".default", isDefault);

                // Runs once per group, writing out any defaults just filled in.
                PermissionsManager.getInstance().save();

                groups.add(new CPGroup(name, prefix, suffix, isDefault, perms));
            }

        } else {
            groups = SQLGettersSetters.getInstance().getGroups();
        }

        // May append a new group, change the default flag on others, and set GroupsManager's
        // default group.
        groups = createDefaultIfNotExists(groups);
        return groups;
    }

    /**
     * Both branches apply the same rules and differ only in where saveGroup writes. With defaults
     * A and B plus C, A stays default and B is unset and saved. With no default among "Default"
     * and "vip", "Default" is marked. With no default and no such name, a new "default" group with
     * prefix "&7" is added. The returned list always has exactly one default group.
     */
    public ArrayList<CPGroup> createDefaultIfNotExists(ArrayList<CPGroup> groups) {
        if(isSQLBased()) {
            int defaultCounter = 0;
            for(CPGroup g : groups) {
                if(g.isDefault())
                    defaultCounter++;
            }

            if(defaultCounter == 0) {
                // The loop does not break, so if several names match "default" ignoring case, the
                // last one wins.
                CPGroup groupNamedDefault = null;
                for(CPGroup g : groups) {
                    if(g.getName().equalsIgnoreCase("default"))
                        groupNamedDefault = g;
                }

                if(groupNamedDefault != null) {
                    groupNamedDefault.setDefault(true);
                    saveGroup(groupNamedDefault);
                    GroupsManager.getInstance().defaultGroup = groupNamedDefault;
                    return groups;
                }

                // "&7" is a color code that loadPlayerAboveHeadName translates using '&'.
                CPGroup defaultGroup = new CPGroup("default", "&7", "", true);
                groups.add(defaultGroup);
                saveGroup(defaultGroup);
                GroupsManager.getInstance().defaultGroup = defaultGroup;
                return groups;

            }

            if(defaultCounter > 1) {
                // Keeps the first default-marked group in list order and clears the flag on every
                // later one.
                boolean saveOneGroup = true;
                for (CPGroup g : groups) {
                    if (g.isDefault()) {
                        if (saveOneGroup) {
                            saveOneGroup = false;
                            GroupsManager.getInstance().defaultGroup = g;
                            continue;
                        }

                        g.setDefault(false);
                        saveGroup(g);
                    }
                }
                return groups;
            }

            // Exactly one group is default here, so this loop only records it.
            for(CPGroup g : groups) {
                if(g.isDefault())
                    GroupsManager.getInstance().defaultGroup = g;
            }
            return groups;

        } else {
            int defaultCounter = 0;
            for(CPGroup g : groups) {
                if(g.isDefault())
                    defaultCounter++;
            }

            if(defaultCounter == 0) {
                CPGroup groupNamedDefault = null;
                for(CPGroup g : groups) {
                    if(g.getName().equalsIgnoreCase("default"))
                        groupNamedDefault = g;
                }

                if(groupNamedDefault != null) {
                    groupNamedDefault.setDefault(true);
                    saveGroup(groupNamedDefault);
                    GroupsManager.getInstance().defaultGroup = groupNamedDefault;
                    return groups;
                }

                // Unlike the SQL branch, this path falls through to the final return; the list
                // returned is the same.
                CPGroup defaultGroup = new CPGroup("default", "&7", "", true);
                groups.add(defaultGroup);
                saveGroup(defaultGroup);
                GroupsManager.getInstance().defaultGroup = defaultGroup;

            } else if(defaultCounter > 1) {
                boolean saveOneGroup = true;
                for (CPGroup g : groups) {
                    if (g.isDefault()) {
                        if (saveOneGroup) {
                            saveOneGroup = false;
                            GroupsManager.getInstance().defaultGroup = g;
                            continue;
                        }

                        g.setDefault(false);
                        saveGroup(g);
                    }
                }
                return groups;

            } else { // Default Group is one
                for (CPGroup g : groups) {
                    if (g.isDefault())
                        GroupsManager.getInstance().defaultGroup = g;
                }
            }
            return groups;
        }
    }

    /**
     * getStringList gives an empty list when the path is missing, so a group with no list still
     * works; the permission is appended even if it is already present.
     */
    public void addGroupPermission(String groupName, String permission) {
        if(isSQLBased()) {
            SQLGettersSetters.getInstance().addPermissionToGroup(groupName, permission);
        } else {
            ArrayList<String> permissions = (ArrayList<String>) config.getStringList("groups." + groupName + ".permissions");
            permissions.add(permission);
            config.set("groups." + groupName + ".permissions", permissions);
            save();
        }

    }

    /**
     * ArrayList.remove(Object) drops only the first matching entry.
     */
    public void removeGroupPermission(String groupName, String permission) {
        if(isSQLBased()) {
            SQLGettersSetters.getInstance().removePermissionFromGroup(groupName, permission);
        } else {
            ArrayList<String> permissions = (ArrayList<String>) config.getStringList("groups." + groupName + ".permissions");
            permissions.remove(permission);
            config.set("groups." + groupName + ".permissions", permissions);
            save();
        }

    }

    public void setPrefixForGroup(CPGroup group, String prefix) {
        if(isSQLBased()) {
            SQLGettersSetters.getInstance().setPrefix(group, prefix);
        } else {
            config.set("groups." + group.getName() + ".prefix", prefix);
            save();
        }

    }

    public void setSuffixForGroup(CPGroup group, String suffix) {
        if(isSQLBased()) {
            SQLGettersSetters.getInstance().setSuffix(group, suffix);
        } else {
            config.set("groups." + group.getName() + ".suffix", suffix);
            save();
        }

    }

    /**
     * In file mode the result is empty when no parents are stored.
     */
    public ArrayList<String> getParentsOfGroup(String groupName) {
        if(isSQLBased()) {
            return SQLGettersSetters.getInstance().getParentsOfGroup(groupName);
        } else {
            return (ArrayList<String>) config.getStringList("groups." + groupName + ".parents");
        }
    }

    public void addParentToGroup(CPGroup group, CPGroup parent) {
        if(isSQLBased()) {
            SQLGettersSetters.getInstance().addParentToGroup(group.getName(), parent.getName());
        } else {
            ArrayList<String> parents = (ArrayList<String>) config.getStringList("groups." + group.getName() + ".parents");
            // The name is appended as given, so adding the same parent twice stores it twice.
            parents.add(parent.getName());
            config.set("groups." + group.getName() + ".parents", parents);
            save();
        }

    }

    public void removeParentFromGroup(CPGroup group, CPGroup parent) {
        if(isSQLBased()) {
            SQLGettersSetters.getInstance().removeParentFromGroup(group.getName(), parent.getName());
        } else {
            ArrayList<String> parents = (ArrayList<String>) config.getStringList("groups." + group.getName() + ".parents");
            // Only the first occurrence of the name is removed.
            parents.remove(parent.getName());
            config.set("groups." + group.getName() + ".parents", parents);
            save();
        }

    }

    /**
     * In SQL mode the player comes from the helper. In file mode a missing record is created
     * first, then groups, prefix and suffix are read. Each path attaches a fresh
     * PermissionAttachment, puts the player in PlayersManager's map and only then builds the
     * nametag, because loadPlayerAboveHeadName returns early for players not in the map.
     */
    public CPPlayer injectPlayer(Player p) {
        if(isSQLBased()) {
            CPPlayer cp =  SQLGettersSetters.getInstance().getPlayer(p);
            PlayersManager.getInstance().getPlayers().put(p.getUniqueId(), cp);
            PermissionsManager.getInstance().loadPlayerAboveHeadName(p, "create");
            return cp;
        } else {

            ArrayList<CPGroup> groups = new ArrayList<>();

            // The UUID is joined into the path by string concatenation, which gives the same key
            // as the toString calls below.
            if (!config.contains("players." + p.getUniqueId()))
                createPlayer(p);

            ArrayList<String> groupsRaw = (ArrayList<String>) config.getStringList("players." + p.getUniqueId().toString() + ".groups");
            String prefix = config.getString("players." + p.getUniqueId().toString() + ".prefix");
            String suffix = config.getString("players." + p.getUniqueId().toString() + ".suffix");

            // A record can exist with an emptied group list; the default group is then used in
            // memory and also appended to the stored list.
            if (groupsRaw.size() == 0) {
                groups.add(GroupsManager.getInstance().getDefaultGroup());
                CPPlayer cp = new CPPlayer(p, groups, prefix, suffix, p.addAttachment(Main.getInstance()));
                addPlayerToGroup(p, GroupsManager.getInstance().getDefaultGroup());
                PlayersManager.getInstance().getPlayers().put(p.getUniqueId(), cp);
                PermissionsManager.getInstance().loadPlayerAboveHeadName(p, "create");
                return cp;

            }

            // Group order follows GroupsManager's list, not the stored order, and that matters
            // because the nametag uses the first group. Stored names with no matching group are
            // left out.
            for (CPGroup group : GroupsManager.getInstance().getGroups()) {
                if (groupsRaw.contains(group.getName()))
                    groups.add(group);
            }

            CPPlayer cp = new CPPlayer(p, groups, prefix, suffix, p.addAttachment(Main.getInstance()));
            PlayersManager.getInstance().getPlayers().put(p.getUniqueId(), cp);
            loadPlayerAboveHeadName(p, "create");
            return cp;
        }

    }

    /**
     * The new record lists only the default group's name, so GroupsManager must already know its
     * default, which createDefaultIfNotExists sets.
     */
    public void createPlayer(Player p) {
        if(isSQLBased()) {
            SQLGettersSetters.getInstance().createPlayer(p);
        } else {
            ArrayList<String> groups = new ArrayList<>();
            groups.add(GroupsManager.getInstance().getDefaultGroup().getName());

            config.set("players." + p.getUniqueId().toString() + ".groups", groups);
            config.set("players." + p.getUniqueId().toString() + ".permissions", new ArrayList<String>());
            config.set("players." + p.getUniqueId().toString() + ".prefix", "");
            config.set("players." + p.getUniqueId().toString() + ".suffix", "");
            PermissionsManager.getInstance().save();
        }

    }

    /**
     * Works only on the in-memory CPPlayer through its own methods. The other groups, compared by
     * name ignoring case, are collected first and removed after the loop, so the list being
     * iterated is not changed while it is walked.
     */
    public void setPlayerGroup(Player p, CPGroup group) {
        CPPlayer cp = PlayersManager.getInstance().getCPPlayer(p);

        ArrayList<CPGroup> toremove = new ArrayList<>();
        if(!cp.getGroups().contains(group))
            cp.addPlayerToGroup(group);

        for(CPGroup g : cp.getGroups()) {
            if(!g.getName().equalsIgnoreCase(group.getName()))
                toremove.add(g);
        }
        for(CPGroup g : toremove)
            cp.removePlayerFromGroup(g);

        cp.addPlayerToGroup(group);
    }

    public void addPlayerToGroup(Player p, CPGroup group) {
        if(isSQLBased()) {
            SQLGettersSetters.getInstance().addPlayerToGroup(p, group.getName());
        } else {
            ArrayList<String> groups = (ArrayList<String>) config.getStringList("players." + p.getUniqueId().toString() + ".groups");
            // The name is appended even if the player already has that group.
            groups.add(group.getName());
            config.set("players." + p.getUniqueId().toString() + ".groups", groups);
            save();
        }

    }

    public void removePlayerFromGroup(Player p, CPGroup group) {
        if(isSQLBased()) {
            SQLGettersSetters.getInstance().removePlayerFromGroup(p, group.getName());
        } else {
            ArrayList<String> groups = (ArrayList<String>) config.getStringList("players." + p.getUniqueId().toString() + ".groups");
            // Only the first matching name is removed.
            groups.remove(group.getName());
            config.set("players." + p.getUniqueId().toString() + ".groups", groups);
            save();
        }

    }

    public ArrayList<String> getPlayersPermissions(Player p) {
        if(isSQLBased()) {
            return SQLGettersSetters.getInstance().getPlayerPermissions(p);
        } else {
            // In file mode the result is empty when no permissions are stored.
            return (ArrayList<String>) config.getStringList("players." + p.getUniqueId().toString() + ".permissions");
        }
    }

    public void addPlayerPermission(Player p, String permission) {
        if(isSQLBased()) {
            SQLGettersSetters.getInstance().addPermissionToPlayer(p, permission);
        } else {
            ArrayList<String> permissions = (ArrayList<String>) config.getStringList("players." + p.getUniqueId().toString() + ".permissions");
            // Appended as given, so a duplicate permission is stored again.
            permissions.add(permission);
            config.set("players." + p.getUniqueId().toString() + ".permissions", permissions);
            save();
        }

    }

    public void removePlayerPermission(Player p, String permission) {
        if(isSQLBased()) {
            SQLGettersSetters.getInstance().removePermissionFromPlayer(p, permission);
        } else {
            ArrayList<String> permissions = (ArrayList<String>) config.getStringList("players." + p.getUniqueId().toString() + ".permissions");
            // Only the first occurrence is removed.
            permissions.remove(permission);
            config.set("players." + p.getUniqueId().toString() + ".permissions", permissions);
            save();
        }

    }

    public void setPrefixForPlayer(Player p, String prefix) {
        if(isSQLBased()) {
            SQLGettersSetters.getInstance().setPrefix(p, prefix);
        } else {
            // Uses the same players.<uuid> path as the toString form used elsewhere.
            config.set("players." + p.getUniqueId() + ".prefix", prefix);
            save();
        }

    }

    public void setSuffixForPlayer(Player p, String suffix) {
        if(isSQLBased()) {
            SQLGettersSetters.getInstance().setSuffix(p, suffix);
        } else {
            config.set("players." + p.getUniqueId() + ".suffix", suffix);
            save();
        }

    }

    /**
     * Builds a team named after the player plus "1" on the player's own scoreboard, creating it if
     * needed. Each of the player's prefix and suffix overrides the first group's value only when
     * it is not empty. For example, prefix "&c" with an empty suffix gives the team prefix "&c"
     * translated and the group's suffix. The action string then adds the player to the team,
     * unregisters it, or rebuilds it.
     */
    public void loadPlayerAboveHeadName(Player p, String action) {
        Scoreboard sb = p.getScoreboard();
        if (sb.getTeam(p.getName() + "1") == null)
            sb.registerNewTeam(p.getName() + "1");
        Team team = sb.getTeam(p.getName() + "1");


        // The team is already registered by this point even when the player is not loaded and the
        // method returns.
        if(PlayersManager.getInstance().getCPPlayer(p) ==  null)
            return;
        // The first group in the player's list decides the fallback values; an empty list makes
        // get(0) throw IndexOutOfBoundsException.
        CPGroup g = PlayersManager.getInstance().getCPPlayer(p).getGroups().get(0);
        CPPlayer cp = PlayersManager.getInstance().getCPPlayer(p);
        String prefix = cp.getPrefix();
        String suffix = cp.getSuffix();
        if(prefix.equalsIgnoreCase("") && suffix.equalsIgnoreCase("")) {
            team.setPrefix(ChatColor.translateAlternateColorCodes('&', g.getPrefix()));
            team.setSuffix(ChatColor.translateAlternateColorCodes('&', g.getSuffix()));
        } else if(suffix.equalsIgnoreCase("")) {
            team.setPrefix(ChatColor.translateAlternateColorCodes('&', prefix));
            team.setSuffix(ChatColor.translateAlternateColorCodes('&', g.getSuffix()));
        } else if(prefix.equalsIgnoreCase("")) {
            team.setPrefix(ChatColor.translateAlternateColorCodes('&', g.getPrefix()));
            team.setSuffix(ChatColor.translateAlternateColorCodes('&', suffix));
        } else {
            team.setPrefix(ChatColor.translateAlternateColorCodes('&', prefix));
            team.setSuffix(ChatColor.translateAlternateColorCodes('&', suffix));
        }
        team.setNameTagVisibility(NameTagVisibility.ALWAYS);

        // Any other action string only refreshes prefix and suffix, without adding the player or
        // removing the team.
        switch (action) {
            case "create":
                team.addEntry(p.getName());
                break;

            case "destroy":
                team.unregister();
                break;

            case "update": // Delete and then recreate the team
                team.unregister();
                sb.registerNewTeam(p.getName() + "1");
                team = sb.getTeam(p.getName() + "1");

                // The first group is read again, but prefix and suffix are still the values read
                // at the top of the method.
                g = PlayersManager.getInstance().getCPPlayer(p).getGroups().get(0);
                if(prefix.equalsIgnoreCase("") && suffix.equalsIgnoreCase("")) {
                    team.setPrefix(ChatColor.translateAlternateColorCodes('&', g.getPrefix()));
                    team.setSuffix(ChatColor.translateAlternateColorCodes('&', g.getSuffix()));
                } else if(suffix.equalsIgnoreCase("")) {
                    team.setPrefix(ChatColor.translateAlternateColorCodes('&', prefix));
                    team.setSuffix(ChatColor.translateAlternateColorCodes('&', g.getSuffix()));
                } else if(prefix.equalsIgnoreCase("")) {
                    team.setPrefix(ChatColor.translateAlternateColorCodes('&', g.getPrefix()));
                    team.setSuffix(ChatColor.translateAlternateColorCodes('&', suffix));
                } else {
                    team.setPrefix(ChatColor.translateAlternateColorCodes('&', prefix));
                    team.setSuffix(ChatColor.translateAlternateColorCodes('&', suffix));
                }
                team.addEntry(p.getName());
                break;
        }
    }
}
