// Stand-in of the Bukkit API (not the real one): only the members that PortalPads and the stand-in server call.
package org.bukkit.command;

public interface CommandExecutor {
    /** False makes the server send the command's usage. */
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
