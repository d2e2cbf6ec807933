/*
 * Keeps the in-memory map from player UUID to loaded CPPlayer and loads or unloads every online
 * player in bulk. Loading goes through PermissionsManager.injectPlayer, which fills this map, and
 * unloading removes the attachment, the nametag team and the entry.
 */
package cp.lielamar.net.managers;

import cp.lielamar.net.objects.CPPlayer;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PlayersManager {
    private static PlayersManager instance = new PlayersManager();
    private PlayersManager() { setPlayers(new HashMap<>()); }
    public static PlayersManager getInstance() { return instance; }


    /**
     * loadPlayerAboveHeadName and getCPPlayer look players up here; a player missing from it gets
     * no nametag.
     */
    private HashMap<UUID, CPPlayer> players;

    public HashMap<UUID, CPPlayer> getPlayers() { return players; }

    public void setPlayers(HashMap<UUID, CPPlayer> players) { this.players = players; }


    /**
     * In file mode this needs PermissionsManager.setup, and a known default group, before it runs.
     */
    public void setup() {
        for(Player pl : Bukkit.getOnlinePlayers()) {
            injectPlayer(pl);
        }
    }

    public void destroy() {
        for(Player pl : Bukkit.getOnlinePlayers()) {
            ejectPlayer(pl);
        }
    }

    public void injectPlayer(Player p) {
        PermissionsManager.getInstance().injectPlayer(p);
    }

    /**
     * The attachment is taken off and the team unregistered before the entry is removed, since
     * both need the map entry.
     */
    public void ejectPlayer(Player p) {
        // Skipped for players never loaded, but the team removal and the map removal still run.
        if(players.get(p.getUniqueId()) != null)
            p.removeAttachment(players.get(p.getUniqueId()).getPermissionAttachment());

        PermissionsManager.getInstance().loadPlayerAboveHeadName(p, "destroy");
        players.remove(p.getUniqueId());
    }

    public CPPlayer getCPPlayer(Player p) { return players.get(p.getUniqueId()); }

}
