// Stand-in for the Bukkit server API (see README): the static way into the running server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {

    private static StandInServer server;

    private Bukkit() {
    }

    static void setServer(StandInServer server) {
        Bukkit.server = server;
    }

    public static ConsoleCommandSender getConsoleSender() {
        return server.getConsoleSender();
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    /** The online player of that name, in any case, or null. */
    public static Player getPlayer(String name) {
        return server.getPlayer(name);
    }
}
