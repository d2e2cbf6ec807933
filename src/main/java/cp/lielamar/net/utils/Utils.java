/*
 * Holds fixed length limits for prefixes, suffixes, group names, player names and permissions as
 * constants.
 */
package cp.lielamar.net.utils;

public class Utils {

	public static final int MAX_PREFIX_LENGTH = 32;
	public static final int MAX_SUFFIX_LENGTH = 32;
	public static final int MAX_GROUPNAME_LENGTH = 64;
	public static final int MAX_PLAYERNAME_LENGTH = 40;
	public static final int MAX_PERMISSION_LENGTH = 64;
}
