/*
 * Holds the plugin's single in-memory list of groups, filled from the permissions manager by
 * setup, which also logs every loaded group. Creating a group checks the list for a name clash,
 * then adds and saves it. Deleting a group drops it from the list and lets the permissions manager
 * handle the rest.
 */
package cp.lielamar.net.managers;

import cp.lielamar.net.objects.CPGroup;
import cp.lielamar.net.utils.Messages;
import cp.lielamar.net.utils.Methods;

import java.util.ArrayList;

import org.bukkit.ChatColor;

public class GroupsManager {
    /**
     * Created eagerly when the class loads, so getInstance needs no null check.
     */
    private static GroupsManager instance = new GroupsManager();

    CPGroup defaultGroup;
    private ArrayList<CPGroup> groups;

    private GroupsManager() {
        setGroups(new ArrayList<>());
    }

    public static GroupsManager getInstance() {
        return instance;
    }

    public void setGroups(ArrayList<CPGroup> groups) {
        this.groups = groups;
    }

    public ArrayList<CPGroup> getGroups() {
        return groups;
    }

    public CPGroup getDefaultGroup() {
        return defaultGroup;
    }

    public void setup() {
        injectGroups();

        int index = 0;
        ArrayList<String> list = new ArrayList<>();
        for (CPGroup group : groups) {
            // Even positions log in yellow and odd ones in gray, so the first group is yellow, the
            // second gray, the third yellow again.
            if (index % 2 == 0)
                list.add(ChatColor.YELLOW + "Loading group " + group.getName() + ". " + ChatColor.YELLOW + "Prefix: " + group.getPrefix() + ChatColor.RESET + ChatColor.YELLOW + ", Suffix: " + group.getSuffix() + ChatColor.RESET + ChatColor.YELLOW + ", Parents: " + group.getParentsRaw().toString() + ChatColor.YELLOW + ", Permissions: " + group.getPermissions().toString());
            else
                list.add(ChatColor.GRAY + "Loading group " + group.getName() + ". " + ChatColor.GRAY + "Prefix: " + group.getPrefix() + ChatColor.RESET + ChatColor.GRAY + ", Suffix: " + group.getSuffix() + ChatColor.RESET + ChatColor.GRAY + ", Parents: " + group.getParentsRaw().toString() + ChatColor.GRAY + ", Permissions: " + group.getPermissions().toString());
            index++;
        }

        Methods.log(list);
    }

    public void injectGroups() {
        // This replaces the list reference, so a list passed earlier to setGroups is discarded.
        groups = PermissionsManager.getInstance().getGroups();
        for (CPGroup group : groups) {
            group.setupParents();
        }
    }

    public void saveGroup(CPGroup g) {
        PermissionsManager.getInstance().saveGroup(g);
    }

    public String createGroup(CPGroup g) {
        for (CPGroup group : groups) {
            // Names match ignoring case, so "Admin" blocks creating "admin"; a clash returns a
            // message string instead of throwing.
            if (group.getName().equalsIgnoreCase(g.getName())) {
                return Messages.groupAlreadyExists;
            }
        }

        groups.add(g);
        saveGroup(g);
        return Messages.createdGroup;
    }

    public String deleteGroup(String groupname) {
        CPGroup g = null;
        // The loop does not break, so if several names match ignoring case, the last match is the
        // one removed.
        for (CPGroup group : groups) {
            if (group.getName().equalsIgnoreCase(groupname)) {
                g = group;
            }
        }

        if (g == null) {
            return Messages.groupNotFound;
        } else {
            groups.remove(g);
            // The caller gets the permissions manager's message, not a local one.
            return PermissionsManager.getInstance().deleteGroup(groupname);
        }
    }
}
