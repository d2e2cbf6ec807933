/*
 * Wraps an online Bukkit player with their groups, a Bukkit PermissionAttachment and an optional
 * personal prefix and suffix. setupPermissions rebuilds the attachment from several sources in a
 * fixed order: group nodes, direct-parent nodes, nodes revoked on the old attachment, then the
 * player's stored nodes. It ends by refreshing the display name. The group and permission methods
 * persist through PermissionsManager, and most of them rebuild or update the attachment straight
 * away. CPGroup also calls setupPermissions whenever a group change touches this player.
 */
package cp.lielamar.net.objects;

import cp.lielamar.net.Main;
import cp.lielamar.net.managers.GroupsManager;
import cp.lielamar.net.managers.PermissionsManager;
import cp.lielamar.net.utils.Messages;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachment;

public class CPPlayer {

    private Player p;
    private ArrayList<CPGroup> groups;
    private PermissionAttachment permissions;
    private String prefix;
    private String suffix;

    /**
     * The constructor ends with setupPermissions, so the attachment must be non-null: its nodes
     * are read and then it is removed from p.
     */
    public CPPlayer(Player p, ArrayList<CPGroup> groups, String prefix, String suffix, PermissionAttachment permissions) {
        setP(p); setGroups(groups); setPrefix(prefix); setSuffix(suffix); setPermissionAttachment(permissions);
        setupPermissions();
    }

    public void setP(Player p) { this.p = p; }
    public void setGroups(ArrayList<CPGroup> groups) { this.groups = groups; }
    public void setPermissionAttachment(PermissionAttachment permissions) { this.permissions = permissions; }

    public Player getP() { return p; }
    public void setPrefix(String prefix) { this.prefix = prefix; }
    /**
     * A null prefix reads as empty, which setPlayersDisplayName treats as "use the group's
     * prefix"; getSuffix works the same way.
     */
    public String getPrefix() { return prefix == null ? "" : prefix; }
    public void setSuffix(String suffix) { this.suffix = suffix; }
    public String getSuffix() { return suffix == null ? "" : suffix; }
    public ArrayList<CPGroup> getGroups() { return groups; }
    public PermissionAttachment getPermissionAttachment() { return permissions; }



    public String toString() {
        ArrayList<String> groups = new ArrayList<>();
        ArrayList<String> permissions = new ArrayList<>();
        for(CPGroup group : getGroups())
            groups.add(group.getName());
        for(String s : getPlayersPermissions())
            permissions.add(s);

        return ChatColor.YELLOW + "=== " + p.getName() + "'s Info ===" + ChatColor.GRAY + "\n" +
                "Groups: " + groups + ChatColor.DARK_GRAY + "\n" +
                "Permissions: " + permissions;
    }

    public void setPermission(String perm, boolean value) {
        this.permissions.setPermission(perm, value);
    }
    /**
     * Names are compared case-insensitively, and only one level of parents is checked. With groups
     * [vip], where vip's parent is member, "MEMBER" matches but a parent of member does not.
     */
    public boolean relatedToGroup(String group) {
        for(CPGroup g : groups) {
            if(g.getName().equalsIgnoreCase(group)) return true;

            for(CPGroup parent : g.getParents()) {
                if(parent.getName().equalsIgnoreCase(group)) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Uses object identity through contains and, like relatedToGroup, looks only at direct
     * parents.
     */
    public boolean inGroup(CPGroup group) {
        if(groups.contains(group)) return true;
        for(CPGroup g : getGroups())
            if(g.getParents().contains(group))
                return true;
        return false;
    }

    /**
     * The old attachment is removed before a new one is made, so nodes taken from a group since the
     * last call disappear instead of piling up. Nodes revoked from the player stay revoked.
     */
    public void setupPermissions() {
        // Revoked nodes must be collected before the old attachment is removed, because the new
        // attachment starts empty.
        ArrayList<String> revoked = new ArrayList<>();
        for(String s : this.permissions.getPermissions().keySet())
            if(this.permissions.getPermissions().get(s) == false)
                revoked.add(s);
        p.removeAttachment(this.permissions);
        this.permissions = p.addAttachment(Main.getInstance());

        // Grants each group's nodes and its direct parents' nodes; nodes of a parent's parent are
        // not included.
        for(CPGroup group : getGroups()) {
            for(String permission : group.getPermissions())
                this.permissions.setPermission(permission, true);
            for(CPGroup parent : group.getParents())
                for(String permission : parent.getPermissions())
                    this.permissions.setPermission(permission, true);
        }
        // Revoked nodes are applied after the group grants so they override them. The stored
        // player nodes come last and win over both: if a group grants kit.vip and the player
        // revoked it, it ends false, unless the player's stored list also has kit.vip, which sets
        // it back to true.
        for(String perm : revoked)
            this.permissions.setPermission(perm, false);
        for(String perm : getPlayersPermissions())
            this.permissions.setPermission(perm, true);

        setPlayersDisplayName();
    }
    public void setPlayersDisplayName() {
        // The first group in the list sets the format; the default group is used when the list is
        // empty or its first entry is null.
        CPGroup groupFormat = null;
        if(groups.isEmpty() || groups.get(0) == null) groupFormat = GroupsManager.getInstance().getDefaultGroup();
        else groupFormat = groups.get(0);
        String prefix = getPrefix();
        String suffix = getSuffix();
        String finalPrefix = prefix;
        String finalSuffix = suffix;

        // In effect each personal value wins when non-empty, and the group's fills in otherwise.
        // For example, prefix "&c" with an empty suffix and group suffix "&7" gives "&c" + name +
        // "&7" before the & codes are translated.
        if (prefix.equalsIgnoreCase("") && suffix.equalsIgnoreCase("")) {
            finalPrefix = groupFormat.getPrefix();
            finalSuffix = groupFormat.getSuffix();
        } else if (suffix.equalsIgnoreCase("")) {
            finalPrefix = prefix;
            finalSuffix = groupFormat.getSuffix();
        } else if (prefix.equalsIgnoreCase("")) {
            finalPrefix = groupFormat.getPrefix();
            finalSuffix = suffix;
        } else {
            finalPrefix = prefix;
            finalSuffix = suffix;
        }

        p.setPlayerListName(ChatColor.translateAlternateColorCodes('&', finalPrefix + p.getName() + finalSuffix));
        p.setDisplayName(ChatColor.translateAlternateColorCodes('&', finalPrefix + p.getName() + finalSuffix));
        PermissionsManager.getInstance().loadPlayerAboveHeadName(p, "update");
    }

    /**
     * Reads the live attachment, so the result includes group-granted nodes; getPlayersPermissions
     * instead returns only the player's stored nodes.
     */
    public ArrayList<String> getPermissions() {
        ArrayList<String> perms = new ArrayList<>();
        for(String s : this.permissions.getPermissions().keySet())
            if(this.permissions.getPermissions().get(s) == true)
                perms.add(s);
        return perms;
    }

    /**
     * Rejects null and groups already held, by identity, before changing anything; then adds,
     * persists and rebuilds.
     */
    public String addPlayerToGroup(CPGroup group) {
        if(group == null) return Messages.couldntFindGroup;
        else if(groups.contains(group)) return Messages.alreadyInThisGroup;

        groups.add(group);
        PermissionsManager.getInstance().addPlayerToGroup(p, group);
        setupPermissions();
        return Messages.addedGroupToPlayer;
    }
    public String removePlayerFromGroup(CPGroup group) {
        if(group == null) return Messages.couldntFindGroup;
        else if(!groups.contains(group)) return Messages.notInThisGroup;

        groups.remove(group);
        PermissionsManager.getInstance().removePlayerFromGroup(p, group);
        setupPermissions();
        return Messages.removedGroupFromPlayer;
    }
    /**
     * Only delegates to PermissionsManager; the in-memory groups list and the attachment are not
     * changed here.
     */
    public String setPlayerGroup(CPGroup group) {
        if(group == null) return Messages.couldntFindGroup;

        PermissionsManager.getInstance().setPlayerGroup(this.p, group);
        return Messages.groupSetToPlayer;
    }
    public ArrayList<String> getPlayersPermissions() {
        return PermissionsManager.getInstance().getPlayersPermissions(p);
    }
    /**
     * Sets the node on the current attachment without a rebuild. Because it is also persisted,
     * each later rebuild applies it again in its final step.
     */
    public String addPermissionToPlayer(String permission) {
        this.permissions.setPermission(permission, true);
        PermissionsManager.getInstance().addPlayerPermission(p, permission);
        return Messages.addedPermissionToPlayer;
    }
    /**
     * Sets the node to false rather than unsetting it, so it overrides a group grant and is kept
     * through rebuilds as a revoked node.
     */
    public String removePermissionFromPlayer(String permission) {
        this.permissions.setPermission(permission, false);
        PermissionsManager.getInstance().removePlayerPermission(p, permission);
        return Messages.removedPermissionFromPlayer;
    }
    /**
     * Refreshes only the display name; permissions are left untouched.
     */
    public String setPrefixForPlayer(String prefix) {
        this.prefix = prefix;
        PermissionsManager.getInstance().setPrefixForPlayer(p, prefix);
        setPlayersDisplayName();
        return Messages.prefixSetForPlayer;
    }
    public String setSuffixForPlayer(String suffix) {
        this.suffix = suffix;
        PermissionsManager.getInstance().setSuffixForPlayer(p, suffix);
        setPlayersDisplayName();
        return Messages.suffixSetForPlayer;
    }

}
