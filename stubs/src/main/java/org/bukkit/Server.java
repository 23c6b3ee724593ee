// Stand-in of the Bukkit API (not the real one): only the members that PortalPads and the stand-in server call.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public interface Server {
    PluginManager getPluginManager();

    /** Online player with this name, case ignored, or null. */
    Player getPlayerExact(String name);

    Collection<? extends Player> getOnlinePlayers();

    /** Online player with this id, or null. */
    Player getPlayer(UUID id);

    /** Loaded world with this name, or null. */
    World getWorld(String name);
}
