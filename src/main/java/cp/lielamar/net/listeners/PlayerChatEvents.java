package cp.lielamar.net.listeners;

import cp.lielamar.net.utils.Methods;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Formats every chat line with the chat format from the config, with its '&' codes translated:
 * %1$s is the display name, %2$s the message.
 */
public class PlayerChatEvents implements Listener {

	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		e.setFormat(ChatColor.translateAlternateColorCodes('&', Methods.getChatFormat()));
	}
}
