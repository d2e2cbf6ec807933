package cp.lielamar.net.utils;

import cp.lielamar.net.Main;
import cp.lielamar.net.managers.GroupsManager;
import cp.lielamar.net.objects.CPGroup;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.command.ConsoleCommandSender;

/**
 * Static console helpers plus a cached chat format. Both statics are read when the class first
 * loads, so Main's console and config must already exist by then.
 */
public class Methods {

	private static ConsoleCommandSender cs = Main.getConsole();
	/**
	 * Read from config once; later config reloads are not seen unless setChatFormat is called.
	 */
	private static String chatFormat = Main.getInstance().getConfig().getString("ChatFormat");

	/**
	 * Prints in the console a DEBUG message array
	 */
	public static void debug(String[] messages) {
		cs.sendMessage(ChatColor.DARK_GREEN + "----- [CompletePerms] DEBUG -----");
		for(String s : messages) cs.sendMessage(ChatColor.DARK_GREEN + s);
		cs.sendMessage(ChatColor.DARK_GREEN + "---------------------------------");
		
	}
	
	
	/**
	 * Prints in the console a DEBUG message
	 */
	public static void debug(String message) {
		cs.sendMessage(ChatColor.DARK_GREEN + "----- [CompletePerms] DEBUG -----");
		cs.sendMessage(ChatColor.DARK_GREEN + message);
		cs.sendMessage(ChatColor.DARK_GREEN + "---------------------------------");
		
	}
	
	
	/**
	 * Prints in the console a DEBUG message arraylist
	 */
	public static void debug(ArrayList<String> messages) {
		cs.sendMessage(ChatColor.DARK_GREEN + "----- [CompletePerms] DEBUG -----");
		// Every line of a debug block is dark green, unlike log blocks, where only the header and
		// footer are coloured.
		for(String s : messages) cs.sendMessage(ChatColor.DARK_GREEN + s);
		cs.sendMessage(ChatColor.DARK_GREEN + "---------------------------------");
		
	}
	
	
	
	/**
	 * Prints in the console a LOG array
	 */
	public static void log(String[] messages) {
		cs.sendMessage(ChatColor.GREEN + "----- [CompletePerms] LOG -----");
		// Log lines keep their own colour codes, since nothing is prefixed.
		for(String s : messages) cs.sendMessage(s);
		cs.sendMessage(ChatColor.GREEN + "-------------------------------");
		
	}
	
	
	/**
	 * Prints in the console a LOG message
	 */
	public static void log(String message) {
		cs.sendMessage(ChatColor.GREEN + "----- [CompletePerms] LOG -----");
		cs.sendMessage(message);
		cs.sendMessage(ChatColor.GREEN + "-------------------------------");
		
	}
	
	
	/**
	 * Prints in the console a LOG arraylist
	 */
	public static void log(ArrayList<String> messages) {
		cs.sendMessage(ChatColor.GREEN + "----- [CompletePerms] LOG -----");
		for(String s : messages) cs.sendMessage(s);
		cs.sendMessage(ChatColor.GREEN + "-------------------------------");
		
	}
	
	
	
	
	/**
	 * Converts an ArrayList<CPGroup> to an ArrayList<String> containing all the groups names
	 * 
	 * @param arrayToConvert The arraylist to convert
	 * @return An arraylist containing <String> of all the converted array
	 */
	public static ArrayList<String> toStringArray(ArrayList<CPGroup> arrayToConvert) {
		ArrayList<String> arrayList = new ArrayList<String>();
		// Names come out in input order, and an empty list gives an empty list.
		for(CPGroup group : arrayToConvert) {
			arrayList.add(group.getName());
		}
		return arrayList;
	}
	
	
	
	/**
	 * Gets a CPGroup object from its name
	 * 
	 * @param name The name of the group
	 * @return The CPGroup object of the group or null if group wasn't found
	 */
	public static CPGroup groupFromName(String name) {
		
		// Match ignores case, so "Admin" and "admin" find the same group, and the first match in
		// the manager's list wins.
		for(CPGroup group : GroupsManager.getInstance().getGroups()) {
			if(group.getName().equalsIgnoreCase(name)) return group;
		}
		
		// Callers must check for null when no group matches.
		return null;
	}
	
	

	/**
	 * @return The Chat Format (loaded from the config)
	 */
	public static String getChatFormat() {
		return chatFormat;
	}

	
	/**
	 * Sets the chat format
	 * 
	 * @param chatFormat The new chat format
	 */
	public static void setChatFormat(String chatFormat) {
		Methods.chatFormat = chatFormat;
	}
	

}
