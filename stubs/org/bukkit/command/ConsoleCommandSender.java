// Stand-in for the Bukkit server API (see README): the server console, which is allowed everything.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
