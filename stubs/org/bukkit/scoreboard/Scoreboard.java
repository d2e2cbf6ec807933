// Stand-in for the Bukkit server API (see README): the server's scoreboard and its teams, shared by
// every player.
package org.bukkit.scoreboard;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class Scoreboard {

    private final Map<String, Team> teams = new LinkedHashMap<>();

    /** The team of that name, or null. */
    public Team getTeam(String name) {
        return teams.get(name);
    }

    public Team registerNewTeam(String name) {
        if (teams.containsKey(name))
            throw new IllegalArgumentException("Team name '" + name + "' is already in use");
        Team team = new Team(name, this);
        teams.put(name, team);
        return team;
    }

    public Collection<Team> getTeams() {
        // A live view, unlike Bukkit's immutable set of teams.
        return teams.values();
    }

    void unregister(Team team) {
        teams.remove(team.getName());
    }
}
