// Stand-in of the Bukkit API (not the real one): only the members that PortalPads and the stand-in server call.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {
    /** The direct children in the order they were written, or with deep every path below. */
    Set<String> getKeys(boolean deep);
}
