package cp.lielamar.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Team;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs in file storage (permissions.yml), driven through the stand-in server's console. */
class FileStorageTest {

    static final String USAGE = "/completeperms [player|group|groups]\n";

    @TempDir
    File folder;
    Host host;

    @BeforeEach
    void host() {
        host = new Host(folder);
    }

    @AfterEach
    void stop() {
        if (host.server() != null)
            host.stop();
    }

    @Test
    void startWritesTheConfigAndMakesTheDefaultGroup() throws Exception {
        String log = host.start();
        assertTrue(log.contains("Enabling CompletePerms v1.0"), log);
        assertTrue(log.contains("Loading group default. Prefix: &7, Suffix: , Parents: [], Permissions: []"), log);
        assertTrue(host.data("config.yml").isFile());
        assertEquals("&7", host.permissions().getString("groups.default.prefix"));
        assertTrue(host.permissions().getBoolean("groups.default.default"));
        assertTrue(host.stop().contains("Disabling CompletePerms v1.0"));
    }

    @Test
    void startMarksOneDefaultGroup() throws Exception {
        host.data("").mkdirs();
        Files.writeString(host.data("permissions.yml").toPath(), "groups:\n  Default:\n    prefix: '&8'\n");
        host.start();
        assertEquals(List.of("Default"), List.copyOf(host.permissions().getConfigurationSection("groups").getKeys(false)));
        assertTrue(host.permissions().getBoolean("groups.Default.default"));
        host.stop();

        Files.writeString(host.data("permissions.yml").toPath(), "groups:\n  vip:\n    default: true\n  admin:\n    default: true\n");
        host.start();
        assertTrue(host.permissions().getBoolean("groups.vip.default"));
        assertFalse(host.permissions().getBoolean("groups.admin.default"));
        assertFalse(host.permissions().contains("groups.default"));
        host.run("join Steve");
        assertEquals("=== Steve's Info ===\nGroups: [vip]\nPermissions: []\n", host.run("completeperms player Steve"));
    }

    @Test
    void joinDecoratesThePlayerAndQuitUndoesIt() throws Exception {
        host.start();
        host.run("completeperms group default add chat.use", "completeperms group vip create", "completeperms group vip add vip.fly",
                "completeperms group default parents add vip");
        assertEquals("Steve: tab-list name Steve, name tag Steve\n", host.run("join Steve", "list"));
        Player steve = host.server().getPlayer("Steve");
        assertEquals(List.of("default"), host.permissions().getStringList("players." + steve.getUniqueId() + ".groups"));
        assertEquals("\u00a77Steve", steve.getPlayerListName());
        assertEquals("\u00a77Steve", steve.getDisplayName());
        Team team = host.server().getScoreboard().getTeam("Steve1");
        assertEquals("\u00a77", team.getPrefix());
        assertTrue(team.hasEntry("Steve"));
        assertTrue(steve.hasPermission("chat.use") && steve.hasPermission("vip.fly"));

        host.run("quit Steve");
        assertFalse(steve.hasPermission("chat.use"));
        assertNull(host.server().getScoreboard().getTeam("Steve1"));
    }

    @Test
    void chatUsesTheConfiguredFormat() throws Exception {
        host.start();
        host.run("join Steve", "join Alex", "completeperms player Steve prefix \"&c[Admin] \"");
        assertEquals("[to Steve] [Admin] Steve: hello\n[to Alex] [Admin] Steve: hello\n[Admin] Steve: hello\n", host.run("chat Steve hello"));
    }

    @Test
    void onlyPlayersWithTheAccessNodeMayUseTheCommand() throws Exception {
        host.start();
        host.run("join Steve");
        String refused = "[to Steve] You don't have enough permissions!\n[to Steve] " + USAGE;
        assertEquals(refused, host.run("chat Steve /completeperms"));
        assertTrue(host.run("completeperms").startsWith("===== Commands for Complete Perms =====\n- /completeperms player"));

        host.run("completeperms player Steve add completeperms.access");
        assertTrue(host.run("chat Steve /completeperms").startsWith("[to Steve] ===== Commands for Complete Perms ====="));
        host.run("completeperms player Steve remove completeperms.access");
        assertEquals(refused, host.run("chat Steve /completeperms"));
    }

    @Test
    void playerCommands() throws Exception {
        host.start();
        host.run("join Steve", "completeperms group vip create", "completeperms group default add fly.use");
        Player steve = host.server().getPlayer("Steve");
        assertEquals("Couldn't get player!\n" + USAGE, host.run("completeperms player"));
        assertEquals("Couldn't find player!\n" + USAGE, host.run("completeperms player Alex"));

        assertEquals("Permission added to player!\n", host.run("completeperms player steve add Fly.Use"));
        assertTrue(steve.hasPermission("fly.use"));
        assertEquals("=== Steve's Info ===\nGroups: [default]\nPermissions: [fly.use]\n", host.run("completeperms player Steve"));
        assertEquals("Permission removed from player!\n", host.run("completeperms player Steve remove fly.use"));
        assertFalse(steve.hasPermission("fly.use"));

        assertEquals("Prefix set for player!\nSuffix set for player!\n",
                host.run("completeperms player Steve prefix \"&c[Admin] \"", "completeperms player Steve suffix &e *"));
        assertEquals("\u00a7c[Admin] Steve\u00a7e *", steve.getDisplayName());
        assertEquals("\u00a7c[Admin] Steve\u00a7e *", steve.getPlayerListName());

        assertEquals("Couldn't find group!\nGroup added to player!\nThis player is already in this group!\n",
                host.run("completeperms player Steve group add nope", "completeperms player Steve group add vip", "completeperms player Steve group add vip"));
        assertFalse(steve.hasPermission("fly.use"));
        assertEquals("Group removed from player!\nThis player is not in this group!\n",
                host.run("completeperms player Steve group remove vip", "completeperms player Steve group remove vip"));
        assertEquals("Group set to player!\n", host.run("completeperms player Steve group set vip"));
        assertEquals("=== Steve's Info ===\nGroups: [vip]\nPermissions: []\n", host.run("completeperms player Steve"));
        String stored = "players." + steve.getUniqueId();
        assertEquals(List.of("vip"), host.permissions().getStringList(stored + ".groups"));
        assertEquals("&c[Admin] ", host.permissions().getString(stored + ".prefix"));
    }

    @Test
    void groupCommands() throws Exception {
        host.start();
        host.run("join Steve", "completeperms player Steve add completeperms.access");
        assertEquals("Couldn't get group\n" + USAGE, host.run("completeperms group"));
        assertEquals("Couldn't find group!\n", host.run("completeperms group vip"));
        assertEquals("Group could not be found!\n", host.run("completeperms group vip add fly.use"));
        assertEquals("Created group!\nGroup already exists!\n", host.run("completeperms group vip create", "completeperms group VIP create"));

        host.run("completeperms player Steve group add vip");
        assertEquals("Permission added to group!\n", host.run("completeperms group VIP add Fly.Use"));
        assertTrue(host.server().getPlayer("Steve").hasPermission("fly.use"));
        assertEquals("Couldn't find parent!\nAdded parent to group!\nThis group already contains this parent!\n",
                host.run("completeperms group vip parents add nope", "completeperms group vip parents add default", "completeperms group vip parents add default"));
        assertEquals("=== vip's Info ===\nParents: [default]\nPermissions: [fly.use]\n", host.run("chat Steve /completeperms group vip").replace("[to Steve] ", ""));
        assertEquals("Removed parent from group!\nThis group doesn't have this parent!\n",
                host.run("completeperms group vip parents remove default", "completeperms group vip parents remove default"));
        assertEquals("Permission removed from group!\n", host.run("completeperms group vip remove fly.use"));
        assertFalse(host.server().getPlayer("Steve").hasPermission("fly.use"));

        assertEquals("Prefix set for group!\nSuffix set for group!\n", host.run("completeperms group default prefix &a", "completeperms group default suffix &f."));
        assertEquals("\u00a7aSteve\u00a7f.", host.server().getPlayer("Steve").getDisplayName());
        assertEquals("&a", host.permissions().getString("groups.default.prefix"));

        assertEquals("Deleted group\nCouldn't find group!\n", host.run("completeperms group vip delete", "completeperms group vip"));
        assertFalse(host.permissions().contains("groups.vip"));
    }

    @Test
    void groupsListsEveryGroup() throws Exception {
        host.start();
        host.run("completeperms group vip create", "completeperms group vip add fly.use", "completeperms group vip parents add default",
                "completeperms group vip suffix &e*");
        assertEquals("=== Groups ===\n- Group default. Prefix: &7, Suffix: \nParents: []\nPermissions: []\n"
                + "- Group vip. Prefix: , Suffix: &e*\nParents: [default]\nPermissions: [fly.use]\n", host.run("completeperms groups"));
    }

    @Test
    void aRestartFindsEverythingAgain() throws Exception {
        host.start();
        restartFindsEverythingAgain(host);
    }

    /** Also run in SQL storage, on a started host. */
    static void restartFindsEverythingAgain(Host host) throws Exception {
        host.run("join Steve", "completeperms group vip create", "completeperms group vip add fly.use", "completeperms group vip prefix &6",
                "completeperms group vip parents add default", "completeperms group admin create", "completeperms group admin parents add default",
                "completeperms group admin parents remove default", "completeperms player Steve add own.node",
                "completeperms player Steve suffix !", "completeperms player Steve group add vip");
        String groups = host.run("completeperms groups");
        host.stop();

        host.start();
        host.run("join Steve");
        assertEquals(groups, host.run("completeperms groups"));
        assertTrue(groups.contains("- Group admin. Prefix: , Suffix: \nParents: []\n"), groups);
        assertEquals("=== Steve's Info ===\nGroups: [default, vip]\nPermissions: [own.node]\n", host.run("completeperms player Steve"));
        Player steve = host.server().getPlayer("Steve");
        assertTrue(steve.hasPermission("fly.use") && steve.hasPermission("own.node"));
        assertEquals("\u00a77Steve!", steve.getDisplayName());
    }
}
