// Stand-in for the Bukkit server API (see README): a plug-in that the server has loaded.
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {

    File getDataFolder();
}
