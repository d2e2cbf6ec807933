// Stand-in for the Bukkit server API (see README): what runs a plug-in's command.
package org.bukkit.command;

public interface CommandExecutor {

    /** Returns false to have the server send the command's usage as well. */
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
