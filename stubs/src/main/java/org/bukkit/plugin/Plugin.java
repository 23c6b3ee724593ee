// Stand-in of the Bukkit API (not the real one): only the members that PortalPads and the stand-in server call.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;

public interface Plugin {
    void onEnable();

    void onDisable();

    File getDataFolder();

    PluginCommand getCommand(String name);

    Server getServer();

    Logger getLogger();
}
