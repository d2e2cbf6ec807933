package cp.lielamar.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.StandInServer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Runs the stand-in server in a folder of its own, as the README's start command does, and gives
 * back what the console printed.
 */
class Host {

    private final File folder;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private StandInServer server;

    Host(File folder) {
        this.folder = folder;
    }

    String start() throws Exception {
        out.reset();
        server = new StandInServer(folder, new PrintStream(out, true, StandardCharsets.UTF_8));
        server.start();
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Each line as typed at the console. */
    String run(String... lines) {
        out.reset();
        for (String line : lines)
            server.command(line);
        return out.toString(StandardCharsets.UTF_8);
    }

    String stop() {
        out.reset();
        server.stop();
        server = null;
        return out.toString(StandardCharsets.UTF_8);
    }

    StandInServer server() {
        return server;
    }

    File data(String name) {
        return new File(folder, "plugins/CompletePerms/" + name);
    }

    FileConfiguration permissions() {
        return YamlConfiguration.loadConfiguration(data("permissions.yml"));
    }
}
