package cp.lielamar.net;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs in SQL storage, on the MariaDB server that .ci/run starts (database and user
 * completeperms); each test begins without the plug-in's tables.
 */
class SqlStorageTest {

    static final String STEVE = UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes(StandardCharsets.UTF_8)).toString();

    @TempDir
    File folder;
    Host host;
    Connection db;

    @BeforeEach
    void start() throws Exception {
        db = DriverManager.getConnection("jdbc:mariadb://localhost:3306/completeperms", "completeperms", "completeperms");
        db.createStatement().executeUpdate("DROP TABLE IF EXISTS players, players_groups, players_permissions, `groups`, groups_permissions, groups_parents");
        host = new Host(folder);
        host.data("").mkdirs();
        Files.writeString(host.data("config.yml").toPath(), new String(getClass().getResourceAsStream("/config.yml").readAllBytes(),
                StandardCharsets.UTF_8).replace("enabled: false", "enabled: true"));
        host.start();
    }

    @AfterEach
    void stop() throws Exception {
        if (host.server() != null)
            host.stop();
        db.close();
    }

    /** Each row of the table as its columns joined by '|', in a stable order. */
    List<String> rows(String table) throws Exception {
        List<String> rows = new ArrayList<>();
        ResultSet rs = db.createStatement().executeQuery("SELECT * FROM `" + table + "`");
        while (rs.next()) {
            List<String> columns = new ArrayList<>();
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                columns.add(rs.getString(i));
            rows.add(String.join("|", columns));
        }
        rows.sort(null);
        return rows;
    }

    @Test
    void startMakesTheTablesAndTheDefaultGroup() throws Exception {
        for (String table : List.of("players", "players_groups", "players_permissions", "groups_permissions", "groups_parents"))
            assertEquals(List.of(), rows(table));
        assertEquals(List.of("default|&7||true"), rows("groups"));
    }

    @Test
    void startMarksOneDefaultGroup() throws Exception {
        host.stop();
        db.createStatement().executeUpdate("UPDATE `groups` SET name='Default', `default`='false'");
        host.start();
        assertEquals(List.of("Default|&7||true"), rows("groups"));

        host.stop();
        db.createStatement().executeUpdate("INSERT INTO `groups` VALUES ('vip', '', '', 'true')");
        host.start();
        assertEquals(List.of("Default|&7||true", "vip|||false"), rows("groups"));
    }

    @Test
    void joinStoresThePlayerWithTheDefaultGroup() throws Exception {
        host.run("join Steve");
        assertEquals(List.of(STEVE + "||"), rows("players"));
        assertEquals(List.of(STEVE + "|default"), rows("players_groups"));
        assertEquals("\u00a77Steve", host.server().getPlayer("Steve").getDisplayName());
    }

    @Test
    void playerCommandsAreStored() throws Exception {
        host.run("join Steve", "completeperms group vip create", "completeperms player Steve add fly.use", "completeperms player Steve add own.node");
        assertEquals(List.of(STEVE + "|fly.use", STEVE + "|own.node"), rows("players_permissions"));
        host.run("completeperms player Steve remove fly.use", "completeperms player Steve prefix &c", "completeperms player Steve suffix !");
        assertEquals(List.of(STEVE + "|own.node"), rows("players_permissions"));
        assertEquals(List.of(STEVE + "|&c|!"), rows("players"));

        host.run("completeperms player Steve group add vip");
        assertEquals(List.of(STEVE + "|default", STEVE + "|vip"), rows("players_groups"));
        host.run("completeperms player Steve group remove vip");
        assertEquals(List.of(STEVE + "|default"), rows("players_groups"));
        host.run("completeperms player Steve group set vip");
        assertEquals(List.of(STEVE + "|vip"), rows("players_groups"));
    }

    @Test
    void groupCommandsAreStored() throws Exception {
        host.run("completeperms group vip create", "completeperms group vip add fly.use", "completeperms group vip add chat.use",
                "completeperms group vip add fly.use", "completeperms group vip remove chat.use", "completeperms group vip prefix &6",
                "completeperms group vip suffix *");
        assertEquals(List.of("default|&7||true", "vip|&6|*|false"), rows("groups"));
        assertEquals(List.of("vip|fly.use"), rows("groups_permissions"));

        host.run("completeperms group vip parents add default");
        assertEquals(List.of("vip|default"), rows("groups_parents"));
        host.run("completeperms group vip parents remove default");
        assertEquals(List.of(), rows("groups_parents"));

        host.run("join Steve", "completeperms player Steve group add vip", "completeperms group vip parents add default", "completeperms group vip delete");
        assertEquals(List.of("default|&7||true"), rows("groups"));
        assertEquals(List.of(), rows("groups_permissions"));
        assertEquals(List.of(), rows("groups_parents"));
        host.run("quit Steve", "join Steve");
        assertEquals("=== Steve's Info ===\nGroups: [default]\nPermissions: []\n", host.run("completeperms player Steve"));
    }

    @Test
    void aRestartReadsEverythingBack() throws Exception {
        FileStorageTest.restartFindsEverythingAgain(host);
    }
}
