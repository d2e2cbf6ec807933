package cp.lielamar.net.sql;

import cp.lielamar.net.Main;
import cp.lielamar.net.utils.Utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Holds the single connection to the MariaDB database named in config.yml's sql section. The first
 * call to getInstance connects and creates the tables SQLGettersSetters uses if they are missing;
 * errors are printed and leave the connection null.
 */
public class SQLManager {

    private static SQLManager instance;
    public static SQLManager getInstance() {
        if(instance == null)
            instance = new SQLManager();
        return instance;
    }

    private Connection connection;

    private SQLManager() {
        FileConfiguration config = Main.getInstance().getConfig();
        String url = "jdbc:mariadb://" + config.getString("sql.host") + ":" + config.getInt("sql.port") + "/" + config.getString("sql.database");

        try {
            connection = DriverManager.getConnection(url, config.getString("sql.username"), config.getString("sql.password"));
            createTables();
        } catch (SQLException e) { e.printStackTrace(); }
    }

    /**
     * Text columns are sized by the limits in Utils; a uuid is 36 characters and the default flag
     * holds the text "true" or "false".
     */
    private void createTables() throws SQLException {
        Statement s = connection.createStatement();
        s.executeUpdate("CREATE TABLE IF NOT EXISTS players (uuid VARCHAR(36), prefix VARCHAR(" + Utils.MAX_PREFIX_LENGTH + "), suffix VARCHAR(" + Utils.MAX_SUFFIX_LENGTH + "))");
        s.executeUpdate("CREATE TABLE IF NOT EXISTS players_groups (uuid VARCHAR(36), parent VARCHAR(" + Utils.MAX_GROUPNAME_LENGTH + "))");
        s.executeUpdate("CREATE TABLE IF NOT EXISTS players_permissions (uuid VARCHAR(36), permission VARCHAR(" + Utils.MAX_PERMISSION_LENGTH + "))");
        s.executeUpdate("CREATE TABLE IF NOT EXISTS `groups` (name VARCHAR(" + Utils.MAX_GROUPNAME_LENGTH + "), prefix VARCHAR(" + Utils.MAX_PREFIX_LENGTH + "), suffix VARCHAR(" + Utils.MAX_SUFFIX_LENGTH + "), `default` VARCHAR(5))");
        s.executeUpdate("CREATE TABLE IF NOT EXISTS groups_permissions (name VARCHAR(" + Utils.MAX_GROUPNAME_LENGTH + "), permission VARCHAR(" + Utils.MAX_PERMISSION_LENGTH + "))");
        s.executeUpdate("CREATE TABLE IF NOT EXISTS groups_parents (name VARCHAR(" + Utils.MAX_GROUPNAME_LENGTH + "), parent VARCHAR(" + Utils.MAX_GROUPNAME_LENGTH + "))");
        s.close();
    }

    public Connection getConnection() { return connection; }

}
