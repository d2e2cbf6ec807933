/*
 * Hands each joining player to the players manager to be injected and each quitting player to be
 * ejected, so setup and cleanup follow the connection.
 */
package cp.lielamar.net.listeners;

import cp.lielamar.net.managers.PlayersManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerConnectionEvents implements Listener {

	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		PlayersManager.getInstance().injectPlayer(e.getPlayer());
	}
	
	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		PlayersManager.getInstance().ejectPlayer(e.getPlayer());
	}
}
