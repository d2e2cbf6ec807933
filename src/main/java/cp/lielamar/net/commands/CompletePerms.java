/*
 * Executes the completeperms command by splitting on args[0]. "player" finds an online player and
 * passes add, remove, prefix, suffix and group actions to that player's record from
 * PlayersManager. "group" looks up or creates a group by name and calls that group's own methods.
 * "groups" lists every group. The model call for each change returns a feedback string, and that
 * string is sent straight to the sender. Missing arguments return false, which makes Bukkit also
 * print the usage text from plugin.yml. Denied access also returns false.
 */
package cp.lielamar.net.commands;

import cp.lielamar.net.managers.GroupsManager;
import cp.lielamar.net.managers.PlayersManager;
import cp.lielamar.net.objects.CPGroup;
import cp.lielamar.net.utils.Messages;
import cp.lielamar.net.utils.Methods;
import cp.lielamar.net.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CompletePerms implements CommandExecutor {

    /**
     * Argument layout is args[0] type, args[1] player or group name, args[2] action and args[3]
     * onward the value. For example "/completeperms player Steve add essentials.fly" gives type
     * "player", target "Steve", action "add" and value "essentials.fly".
     */
    public boolean onCommand(CommandSender cs, Command cmd, String cmdLabel, String[] args) {
        // Main registers this executor only for completeperms, so this test passes for every call
        // routed here.
        if (cmd.getName().equalsIgnoreCase("completeperms")) {
            // Check if player has permissions to access command
            if (cs instanceof Player) {
                Player p = (Player) cs;
                // For a player, only this plugin's own attachment is checked through
                // hasPermissions, so operator status alone does not grant access.
                if (!hasPermissions(p, "completeperms.access")) {
                    p.sendMessage(Messages.noPermissions);
                    return false;
                }
            } else {
                // Non-player senders such as the console use Bukkit's normal permission check.
                if (!cs.hasPermission("completeperms.access")) {
                    cs.sendMessage(Messages.noPermissions);
                    return false;
                }
            }

            // If more arguments aren't given
            if (args.length == 0) {
                // Returning true here stops Bukkit from printing the plugin.yml usage on top of
                // the sub-command list.
                cs.sendMessage(Messages.subCommands);
                return true;
            }

            String type = args[0];
            if (type.equalsIgnoreCase("player")) {
                Player target = null;
                try {
                    // When args[1] is missing, reading it throws ArrayIndexOutOfBoundsException.
                    // That exception is caught below and reported as a lookup failure.
                    target = Bukkit.getPlayer(args[1]);
                } catch (Exception e) {
                    cs.sendMessage(Messages.couldntGetPlayer);
                    return false;
                }

                // Player == null
                if (target == null) {
                    // Bukkit returns null when no online player matches the name, so offline
                    // players can't be edited here.
                    cs.sendMessage(Messages.couldntFindPlayer);
                    return false;
                }

                if (args.length < 3) {
                    // "player <name>" with no action shows the player's stored record. It is read
                    // from the players map keyed by UUID.
                    cs.sendMessage(PlayersManager.getInstance().getPlayers().get(target.getUniqueId()).toString());
                    return true;
                }

                // Add permission to player
                if (args[2].equalsIgnoreCase("add")) {
                    // If more arguments aren't given
                    if (args.length == 3) {
                        cs.sendMessage(Messages.subCommands);
                        return false;
                    }

                    // Nodes are lowercased, so "Essentials.Fly" is stored and matched as
                    // "essentials.fly".
                    String permission = args[3].toLowerCase();

                    // Check if permission is longer than 64 characters
                    if (permission.length() > Utils.MAX_PERMISSION_LENGTH)
                        permission = permission.substring(0, Utils.MAX_PERMISSION_LENGTH);

                    // Give CP Player the permission
                    cs.sendMessage(PlayersManager.getInstance().getCPPlayer(target).addPermissionToPlayer(permission));
                    return true;
                }
                // Remove permission from player
                else if (args[2].equalsIgnoreCase("remove")) {
                    // If more arguments aren't given
                    if (args.length == 3) {
                        cs.sendMessage(Messages.subCommands);
                        return false;
                    }

                    // Removal lowercases and truncates exactly as add does, so a node typed the
                    // same way for both resolves to the same string.
                    String permission = args[3].toLowerCase();

                    // Check if permission is longer than 64 characters
                    if (permission.length() > Utils.MAX_PERMISSION_LENGTH)
                        permission = permission.substring(0, Utils.MAX_PERMISSION_LENGTH);

                    // Remove permission from CP Player
                    cs.sendMessage(PlayersManager.getInstance().getCPPlayer(target).removePermissionFromPlayer(permission));
                    return true;
                }
                // Set the prefix for player
                else if (args[2].equalsIgnoreCase("prefix")) {
                    // If more arguments aren't given
                    if (args.length == 3) {
                        cs.sendMessage(Messages.subCommands);
                        return false;
                    }

                    // Words from args[3] onward are joined with single spaces, and the trailing
                    // space is then dropped. For example "&a[VIP]" and "Member" give "&a[VIP]
                    // Member".
                    String prefix = "";
                    for (int i = 3; i < args.length; i++)
                        prefix += args[i] + " ";
                    prefix = prefix.substring(0, prefix.length() - 1);

                    // If string starts and ends with quotes
                    if (prefix.length() > 1 && prefix.startsWith("\"") && prefix.endsWith("\""))
                        prefix = prefix.substring(1, prefix.length()-1);       // Remove quotes

                    // If text is longer than 32
                    if (prefix.length() > Utils.MAX_PREFIX_LENGTH)
                        prefix = prefix.substring(0, Utils.MAX_PREFIX_LENGTH);

                    cs.sendMessage(PlayersManager.getInstance().getCPPlayer(target).setPrefixForPlayer(prefix));
                    return true;
                }
                // Set the suffix for player
                else if (args[2].equalsIgnoreCase("suffix")) {
                    // If more arguments aren't given
                    if (args.length == 3) {
                        cs.sendMessage(Messages.subCommands);
                        return false;
                    }

                    // The suffix is built, unquoted and truncated in the same steps as the prefix,
                    // using the suffix limit.
                    String suffix = "";
                    for (int i = 3; i < args.length; i++)
                        suffix += args[i] + " ";
                    suffix = suffix.substring(0, suffix.length() - 1);

                    // If string starts and ends with quotes
                    if (suffix.length() > 1 && suffix.startsWith("\"") && suffix.endsWith("\""))
                        suffix = suffix.substring(1, suffix.length()-1);       // Remove quotes

                    // If text is longer than 32
                    if (suffix.length() > Utils.MAX_SUFFIX_LENGTH)
                        suffix = suffix.substring(0, Utils.MAX_SUFFIX_LENGTH);

                    cs.sendMessage(PlayersManager.getInstance().getCPPlayer(target).setSuffixForPlayer(suffix));
                    return true;
                }
                // Manage the groups of the player
                else if (args[2].equalsIgnoreCase("group")) {
                    // Group actions need args[3] (add, remove or set) and args[4] (the group
                    // name), so at least five arguments are required.
                    if (args.length < 5) {
                        cs.sendMessage(Messages.subCommands);
                        return false;
                    }

                    // Add player to group
                    if (args[3].equalsIgnoreCase("add")) {
                        // The group name is lowercased before lookup. The lookup result goes
                        // straight to the player record, which decides what to report for an
                        // unknown name.
                        cs.sendMessage(PlayersManager.getInstance().getCPPlayer(target).addPlayerToGroup(Methods.groupFromName(args[4].toLowerCase())));
                        return true;
                    }
                    // Remove player from group
                    else if (args[3].equalsIgnoreCase("remove")) {
                        cs.sendMessage(PlayersManager.getInstance().getCPPlayer(target).removePlayerFromGroup(Methods.groupFromName(args[4].toLowerCase())));
                        return true;
                    }
                    // Set the group of the player
                    else if (args[3].equalsIgnoreCase("set")) {
                        // "set" goes through setPlayerGroup, separately from add and remove.
                        cs.sendMessage(PlayersManager.getInstance().getCPPlayer(target).setPlayerGroup(Methods.groupFromName(args[4].toLowerCase())));
                        return true;
                    }
                }
            }

            // If type is group
            else if (type.equalsIgnoreCase("group")) {
                String target = null;
                try {
                    // A missing args[1] throws here and is reported as couldntGetGroup.
                    target = args[1];
                } catch (Exception e) {
                    cs.sendMessage(Messages.couldntGetGroup);
                    return false;
                }

                // Group == null
                if (target == null) {
                    cs.sendMessage(Messages.couldntFindGroup);
                    return false;
                }

                // If user only wants to get data about group (Shows info)
                if (args.length < 3) {
                    // For the info view, the name is looked up exactly as typed, whereas the
                    // player group actions lowercase it first.
                    CPGroup group = Methods.groupFromName(target);

                    // If group wasn't found
                    if (group == null) {
                        cs.sendMessage(Messages.couldntFindGroup);
                        // An unknown group is reported but still returns true, so Bukkit prints no
                        // usage text.
                        return true;
                    }

                    cs.sendMessage(group.toString());
                    return true;
                }

                // Create group
                if (args[2].equalsIgnoreCase("create")) {
                    String name = target;

                    // Check if name is longer than 64 characters
                    if (name.length() > Utils.MAX_GROUPNAME_LENGTH)
                        name = name.substring(0, Utils.MAX_GROUPNAME_LENGTH);

                    // A new group starts with an empty prefix and suffix, with the fourth
                    // constructor argument set to false. GroupsManager.createGroup decides whether
                    // it can be added and returns the message.
                    CPGroup group = new CPGroup(name, "", "", false);

                    cs.sendMessage(GroupsManager.getInstance().createGroup(group));     // Create Group
                    return true;
                }

                // Delete group
                else if (args[2].equalsIgnoreCase("delete")) {
                    // The raw name goes to GroupsManager, which does its own lookup and returns
                    // the feedback message.
                    cs.sendMessage(GroupsManager.getInstance().deleteGroup(target));    // Delete Group
                    return true;
                }

                // Add specific permission to group
                else if (args[2].equalsIgnoreCase("add")) {
                    // If more arguments aren't given
                    if (args.length == 3) {
                        cs.sendMessage(Messages.subCommands);
                        return false;
                    }

                    // The group is resolved before args[3] is read, so an unknown group is
                    // reported even when the node is valid.
                    CPGroup group = Methods.groupFromName(target);
                    if (group == null) {
                        cs.sendMessage(Messages.groupNotFound);
                        return true;
                    }

                    String permission = args[3].toLowerCase();

                    // Check if permission is longer than 64 characters
                    if (permission.length() > Utils.MAX_PERMISSION_LENGTH)
                        permission = permission.substring(0, Utils.MAX_PERMISSION_LENGTH);

                    // Give CP Group the permission
                    cs.sendMessage(group.addPermissionToGroup(permission));
                    return true;
                }

                // Remove specific permission from group
                else if (args[2].equalsIgnoreCase("remove")) {

                    // If more arguments aren't given
                    if (args.length == 3) {
                        cs.sendMessage(Messages.subCommands);
                        return false;
                    }

                    CPGroup group = Methods.groupFromName(target);
                    if (group == null) {
                        cs.sendMessage(Messages.groupNotFound);
                        return true;
                    }

                    // The node is normalised the same way as in group add, so a node added and
                    // removed with the same text matches.
                    String permission = args[3].toLowerCase();

                    // Check if permission is longer than 64 characters
                    if (permission.length() > Utils.MAX_PERMISSION_LENGTH)
                        permission = permission.substring(0, Utils.MAX_PERMISSION_LENGTH);

                    // Remove permission from CP Group
                    cs.sendMessage(group.removePermissionFromGroup(permission));
                    return true;
                }

                // Set prefix for group
                else if (args[2].equalsIgnoreCase("prefix")) {
                    // If more arguments aren't given
                    if (args.length == 3) {
                        cs.sendMessage(Messages.subCommands);
                        return false;
                    }

                    // Builds the group prefix with the same join, quote-strip and truncate steps
                    // as the player prefix. The group is looked up only after the text is ready.
                    String prefix = "";
                    for (int i = 3; i < args.length; i++)
                        prefix += args[i] + " ";
                    prefix = prefix.substring(0, prefix.length() - 1);

                    // If string starts and ends with quotes
                    if (prefix.length() > 1 && prefix.startsWith("\"") && prefix.endsWith("\""))
                        prefix = prefix.substring(1, prefix.length()-1);

                    // If text is longer than 32
                    if (prefix.length() > Utils.MAX_PREFIX_LENGTH)
                        prefix = prefix.substring(0, Utils.MAX_PREFIX_LENGTH);

                    CPGroup group = Methods.groupFromName(target);
                    if (group == null) {
                        cs.sendMessage(Messages.groupNotFound);
                        return true;
                    }

                    cs.sendMessage(group.setPrefixForGroup(prefix));
                    return true;
                }
                // Set suffix for group
                else if (args[2].equalsIgnoreCase("suffix")) {
                    // If more arguments aren't given
                    if (args.length == 3) {
                        cs.sendMessage(Messages.subCommands);
                        return false;
                    }

                    // Same building steps as the group prefix, with the suffix limit.
                    String suffix = "";
                    for (int i = 3; i < args.length; i++)
                        suffix += args[i] + " ";
                    suffix = suffix.substring(0, suffix.length() - 1);

                    // If string starts and ends with quotes
                    if (suffix.length() > 1 && suffix.startsWith("\"") && suffix.endsWith("\""))
                        suffix = suffix.substring(1, suffix.length()-1);       // Remove quotes

                    // If text is longer than 32
                    if (suffix.length() > Utils.MAX_SUFFIX_LENGTH)
                        suffix = suffix.substring(0, Utils.MAX_SUFFIX_LENGTH);

                    CPGroup group = Methods.groupFromName(target);
                    if (group == null) {
                        cs.sendMessage(Messages.groupNotFound);
                        return true;
                    }

                    cs.sendMessage(group.setSuffixForGroup(suffix));
                    return true;
                }
                // Manage parents of group
                else if (args[2].equalsIgnoreCase("parents")) {
                    // If more arguments aren't given
                    if (args.length < 5) {
                        cs.sendMessage(Messages.subCommands);
                        return false;
                    }

                    // Add parent to group
                    if (args[3].equalsIgnoreCase("add")) {
                        String parent = args[4];

                        CPGroup group = Methods.groupFromName(target);
                        if (group == null) {
                            cs.sendMessage(Messages.groupNotFound);
                            return true;
                        }

                        // The parent name is looked up as typed, and the result is passed to the
                        // group whether or not it was found.
                        cs.sendMessage(group.addParentToGroup(Methods.groupFromName(parent)));
                        return true;
                    }
                    // Remove parent from group
                    else if (args[3].equalsIgnoreCase("remove")) {
                        String parent = args[4];

                        CPGroup group = Methods.groupFromName(target);
                        if (group == null) {
                            cs.sendMessage(Messages.groupNotFound);
                            return true;
                        }

                        cs.sendMessage(group.removeParentFromGroup(Methods.groupFromName(parent)));
                        return true;
                    }

                    // If args doesn't match with the patterns
                    else {
                        // Here an unknown parents action returns false explicitly. Other unknown
                        // group actions instead fall through to the final return false.
                        cs.sendMessage(Messages.subCommands);
                        return false;
                    }
                }
            }

            // Get all groups (Shows info)
            else if (type.equalsIgnoreCase("groups")) {
                // Loop through all groups
                cs.sendMessage(ChatColor.YELLOW + "=== Groups ===");

                // The index parity alternates row colours. Index 0 is gray, index 1 dark gray,
                // index 2 gray again, and so on.
                int index = 0;
                for (CPGroup g : GroupsManager.getInstance().getGroups()) {
                    // After the prefix and suffix, RESET and the row colour are reapplied because
                    // those values can carry their own colour codes. The "\n" breaks each entry
                    // into separate name, parents and permissions lines.
                    if (index % 2 == 1)             // Alternate between dark gray and gray
                        cs.sendMessage(ChatColor.DARK_GRAY + "- Group " + g.getName() + ". " + ChatColor.DARK_GRAY + "Prefix: " + g.getPrefix() + ChatColor.RESET + ChatColor.DARK_GRAY + ", Suffix: " + g.getSuffix() + ChatColor.RESET + ChatColor.DARK_GRAY + "\nParents: " + g.getParentsRaw().toString() + ChatColor.DARK_GRAY + "\nPermissions: " + g.getPermissions().toString());
                    else
                        cs.sendMessage(ChatColor.GRAY      + "- Group " + g.getName() + ". " + ChatColor.GRAY      + "Prefix: " + g.getPrefix() + ChatColor.RESET + ChatColor.GRAY + ", Suffix: " + g.getSuffix() + ChatColor.RESET + ChatColor.GRAY      + "\nParents: " + g.getParentsRaw().toString() + ChatColor.GRAY + "\nPermissions: " + g.getPermissions().toString());
                    index++;
                }
                // The listing takes no further arguments, so anything after "groups" is ignored.
                return true;
            }

            // Unknown type
            else {
                // An unknown type shows the sub-command list and returns true, so no extra usage
                // text is printed.
                cs.sendMessage(Messages.subCommands);
                return true;
            }
        }
        // Also reached when a player action or a group action is not recognised, or when a player
        // group action is not add, remove or set. In those cases Bukkit prints the usage text.
        return false;
    }

    /**
     * Returns true as soon as any listed node is present and set to true in the player's
     * attachment. Nodes that are absent or set to false are skipped, and calling it with no nodes
     * returns false.
     */
    public boolean hasPermissions(Player p, String... permissions) {
        for (String permission : permissions) {
            // The lookup is an exact key match, so an entry such as "completeperms.*" does not
            // satisfy "completeperms.access".
            if (PlayersManager.getInstance().getCPPlayer(p).getPermissionAttachment().getPermissions().containsKey(permission))
                if (PlayersManager.getInstance().getCPPlayer(p).getPermissionAttachment().getPermissions().get(permission))
                    return true;
        }
        return false;
    }

}
