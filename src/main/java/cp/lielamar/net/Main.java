/*
 * Bukkit plugin entry point. On enable it stores itself, the console sender and the plugin manager
 * in static fields, writes the default config, sets up the permissions, groups and players
 * managers in that order, and then registers the listeners and the command executor. On disable it
 * clears the console and plugin manager fields and tears down only the players manager. Other
 * classes reach these objects through the static getters, which return null before enable, and for
 * the console and plugin manager after disable too.
 */
package cp.lielamar.net;

import cp.lielamar.net.commands.CompletePerms;
import cp.lielamar.net.listeners.PlayerChatEvents;
import cp.lielamar.net.listeners.PlayerConnectionEvents;
import cp.lielamar.net.managers.GroupsManager;
import cp.lielamar.net.managers.PermissionsManager;
import cp.lielamar.net.managers.PlayersManager;
import cp.lielamar.net.utils.Methods;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

    private static Main instance;
    private static ConsoleCommandSender cs;
    private static PluginManager pm;

    @Override
    public void onEnable() {
        super.onEnable();
        // Set before anything else in this method, so code called later here gets a non-null
        // instance from getInstance.
        instance = this;

        cs = Bukkit.getConsoleSender();
        pm = Bukkit.getPluginManager();
        Methods.log(ChatColor.DARK_GREEN + "Enabling " + this.getDescription().getName() + " v" + this.getDescription().getVersion());

        // Bukkit copies the bundled config.yml into the data folder only when no file is there
        // yet, so an existing config is kept.
        this.saveDefaultConfig();

        PermissionsManager.getInstance().setup();
        GroupsManager.getInstance().setup();
        PlayersManager.getInstance().setup();

        // Listeners and the command are wired only after the three managers have run setup.
        registerEvents();
        registerCommands();
    }

    @Override
    public void onDisable() {
        super.onDisable();
        cs = null;
        pm = null;
        Methods.log(ChatColor.RED + "Disabling " + this.getDescription().getName() + " v" + this.getDescription().getVersion());

        PlayersManager.getInstance().destroy();
    }

    public void registerEvents() {
        // This local shadows the static field but holds the same object from Bukkit.
        PluginManager pm = Bukkit.getPluginManager();
        pm.registerEvents(new PlayerConnectionEvents(), this);
        pm.registerEvents(new PlayerChatEvents(), this);
    }

    public void registerCommands() {
        // The command must be declared in plugin.yml, or getCommand returns null and setExecutor
        // throws.
        this.getCommand("completeperms").setExecutor(new CompletePerms());
    }

    public static Main getInstance() { return instance; }
    public static ConsoleCommandSender getConsole() { return cs; }
    public static PluginManager getPluginManager() { return pm; }

}
