// Stand-in for the Bukkit server API (see README): who sees the name tags of a team.
package org.bukkit.scoreboard;

public enum NameTagVisibility {
    ALWAYS
}
