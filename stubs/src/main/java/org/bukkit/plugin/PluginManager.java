// Stand-in of the Bukkit API (not the real one): only the members that PortalPads and the stand-in server call.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
    /** Every @EventHandler method of the listener then receives the events of its parameter type. */
    void registerEvents(Listener listener, Plugin plugin);

    void callEvent(Event event);
}
