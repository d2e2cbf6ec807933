/*
 * Holds one permission group's name, prefix, suffix, default flag, permission nodes and parent
 * groups, and applies changes to them. Each change method updates the in-memory fields, persists
 * the change through PermissionsManager, refreshes the players it affects, and returns a Messages
 * string for the caller to show. setupParents turns the stored parent names into CPGroup objects,
 * so it needs GroupsManager to hold every group first. Players are refreshed either through
 * relatedToGroup, over every loaded CPPlayer, or through reloadPlayers, over online players who
 * list this group directly.
 */
package cp.lielamar.net.objects;

import cp.lielamar.net.managers.GroupsManager;
import cp.lielamar.net.managers.PermissionsManager;
import cp.lielamar.net.managers.PlayersManager;
import cp.lielamar.net.utils.Messages;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class CPGroup {

    private String name;
    private String prefix;
    private String suffix;
    private boolean isDefault;
    private ArrayList<String> permissions;
    private ArrayList<CPGroup> parents;

    /**
     * Starts with empty permission and parent lists; parents are filled later by setupParents or
     * addParentToGroup.
     */
    public CPGroup(String name, String prefix, String suffix, boolean isDefault) {
        setName(name); setPrefix(prefix); setSuffix(suffix); setDefault(isDefault);
        setPermissions(new ArrayList<String>());
        setParents(new ArrayList<CPGroup>());
    }

    /**
     * The given list becomes the group's permission storage through setPermissions, which assigns
     * the reference.
     */
    public CPGroup(String name, String prefix, String suffix, boolean isDefault, ArrayList<String> permissions) {
        setName(name); setPrefix(prefix); setSuffix(suffix); setDefault(isDefault);
        setPermissions(permissions);
        setParents(new ArrayList<>());
    }




    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getPrefix() { return prefix; }
    public void setPrefix(String prefix) { this.prefix = prefix; }

    public String getSuffix() { return suffix; }
    public void setSuffix(String suffix) { this.suffix = suffix; }

    public ArrayList<String> getPermissions() { return permissions; }
    public void setPermissions(ArrayList<String> permissions) { this.permissions = permissions; }

    public boolean isDefault() { return isDefault; }
    public void setDefault(boolean aDefault) { isDefault = aDefault; }

    public ArrayList<CPGroup> getParents() { return parents; }
    /**
     * Parent names in list order, e.g. parents admin and mod give [admin, mod].
     */
    public ArrayList<String> getParentsRaw() {
        ArrayList<String> list = new ArrayList<>();
        for(CPGroup g : getParents())
            list.add(g.getName());
        return list;
    }
    public void setParents(ArrayList<CPGroup> parents) { this.parents = parents; }




    /**
     * Lists print in ArrayList form, e.g. "Parents: [admin, mod]", each line tinted by the colour
     * code before it.
     */
    public String toString() {
        ArrayList<String> groups = new ArrayList<>();
        ArrayList<String> permissions = new ArrayList<>();
        for(CPGroup group : getParents())
            groups.add(group.getName());
        for(String s : getPermissions())
            permissions.add(s);

        return ChatColor.YELLOW + "=== " + getName() + "'s Info ===" + ChatColor.GRAY + "\n" +
                "Parents: " + groups + ChatColor.DARK_GRAY + "\n" +
                "Permissions: " + permissions;
    }

    /**
     * Matching uses String equality through contains, so it is case-sensitive. Names with no
     * loaded group are skipped, and matches are appended to the current list.
     */
    public void setupParents() {
        ArrayList<String> parentsRaw = PermissionsManager.getInstance().getParentsOfGroup(this.getName());
        for(CPGroup group : GroupsManager.getInstance().getGroups()) {
            if(parentsRaw.contains(group.getName()))
                parents.add(group);
        }
    }
    /**
     * The contains check uses object identity, because CPGroup does not override equals. Players
     * who get this group only through a parent are not refreshed here.
     */
    public void reloadPlayers() {
        for(Player pl : Bukkit.getOnlinePlayers()) {
            if(PlayersManager.getInstance().getCPPlayer(pl).getGroups().contains(this))
                PlayersManager.getInstance().getCPPlayer(pl).setupPermissions();
        }
    }

    /**
     * The node is appended without a duplicate check. Players in this group, or in a group whose
     * direct parent is this group, get their attachments rebuilt.
     */
    public String addPermissionToGroup(String permission) {
        getPermissions().add(permission);
        PermissionsManager.getInstance().addGroupPermission(getName(), permission);
        for(CPPlayer player : PlayersManager.getInstance().getPlayers().values())
            if(player.relatedToGroup(getName())) player.setupPermissions();
        return Messages.addedPermissionToGroup;
    }
    /**
     * ArrayList.remove drops only the first matching entry, and an absent node leaves the list
     * unchanged. PermissionsManager is still called either way.
     */
    public String removePermissionFromGroup(String permission) {
        getPermissions().remove(permission);
        PermissionsManager.getInstance().removeGroupPermission(getName(), permission);
        for(CPPlayer player : PlayersManager.getInstance().getPlayers().values())
            if(player.relatedToGroup(name)) player.setupPermissions();
        return Messages.removedPermissionFromGroup;
    }
    /**
     * The field is set before persisting and refreshing, so the rebuilt display names read the new
     * value. This only affects players whose first group is this one and who have no personal
     * prefix.
     */
    public String setPrefixForGroup(String prefix) {
        this.prefix = prefix;
        PermissionsManager.getInstance().setPrefixForGroup(this, getPrefix());
        reloadPlayers();
        return Messages.prefixSet;
    }
    public String setSuffixForGroup(String suffix) {
        this.suffix = suffix;
        PermissionsManager.getInstance().setSuffixForGroup(this, getSuffix());
        reloadPlayers();
        return Messages.suffixSet;
    }
    /**
     * Both the null check and the duplicate check run before any state changes, so a rejected call
     * changes nothing in memory or storage.
     */
    public String addParentToGroup(CPGroup parent) {
        if(parent == null) return Messages.couldntFindParent;
        else if(this.parents.contains(parent)) return Messages.alreadyContainsParent;

        this.parents.add(parent);
        PermissionsManager.getInstance().addParentToGroup(this, parent);
        for(CPPlayer player : PlayersManager.getInstance().getPlayers().values()) {
            if(player.relatedToGroup(getName()))
                player.setupPermissions();
        }
        return Messages.addedParent;
    }
    /**
     * Removal only happens when the parent is present; otherwise a message is returned and nothing
     * else changes.
     */
    public String removeParentFromGroup(CPGroup parent) {
        if(parent == null) return Messages.couldntFindParent;
        else if(!this.parents.contains(parent)) return Messages.alreadyDoesntContainParent;

        this.parents.remove(parent);
        PermissionsManager.getInstance().removeParentFromGroup(this, parent);
        for(CPPlayer player : PlayersManager.getInstance().getPlayers().values()) {
            if(player.relatedToGroup(getName()))
                player.setupPermissions();
        }
        return Messages.removedParent;
    }
}
