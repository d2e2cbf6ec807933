// Stand-in for the Bukkit server API (see README): a team on the scoreboard; its prefix and suffix
// frame the name tag of each entry.
package org.bukkit.scoreboard;

import java.util.HashSet;
import java.util.Set;

public class Team {

    private final String name;
    private final Scoreboard scoreboard;
    private final Set<String> entries = new HashSet<>();
    private String prefix = "";
    private String suffix = "";

    Team(String name, Scoreboard scoreboard) {
        this.name = name;
        this.scoreboard = scoreboard;
    }

    public String getName() {
        return name;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /** ALWAYS is the only visibility there is here, so every name tag shows. */
    public void setNameTagVisibility(NameTagVisibility nameTagVisibility) {
    }

    /**
     * This works after unregister too, unlike Bukkit, which throws on an unregistered team.
     */
    public void addEntry(String entry) {
        entries.add(entry);
    }

    public boolean hasEntry(String entry) {
        return entries.contains(entry);
    }

    public void unregister() {
        scoreboard.unregister(this);
    }
}
