// Stand-in for the Bukkit server API (see README): a player who is online.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.StandInServer;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;
import org.bukkit.scoreboard.Scoreboard;

public class Player implements CommandSender {

    private final String name;
    private final StandInServer server;
    private final List<PermissionAttachment> attachments = new ArrayList<>();
    private String displayName;
    private String playerListName;

    public Player(String name, StandInServer server) {
        this.name = name;
        this.server = server;
        this.displayName = name;
        this.playerListName = name;
    }

    public String getName() {
        return name;
    }

    /** Made from the name, so it is the same on every start. */
    public UUID getUniqueId() {
        // This matches Bukkit only in offline mode; online, Bukkit gives the account's own UUID.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public PermissionAttachment addAttachment(Plugin plugin) {
        PermissionAttachment attachment = new PermissionAttachment();
        attachments.add(attachment);
        return attachment;
    }

    public void removeAttachment(PermissionAttachment attachment) {
        attachments.remove(attachment);
    }

    /** True when one of the player's attachments sets the node to true. */
    @Override
    public boolean hasPermission(String name) {
        // Any attachment setting true wins here, even over another setting false; Bukkit merges
        // attachments and also applies operator status and permission defaults.
        for (PermissionAttachment attachment : attachments)
            if (Boolean.TRUE.equals(attachment.getPermissions().get(name)))
                return true;
        return false;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[to " + name + "] " + message);
    }

    public Scoreboard getScoreboard() {
        return server.getScoreboard();
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPlayerListName() {
        return playerListName;
    }

    public void setPlayerListName(String playerListName) {
        this.playerListName = playerListName;
    }
}
