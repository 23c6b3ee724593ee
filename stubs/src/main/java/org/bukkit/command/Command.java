// Stand-in of the Bukkit API (not the real one): only the members that PortalPads and the stand-in server call.
package org.bukkit.command;

public class Command {
    private final String name;
    private final String usage;

    protected Command(String name, String usage) {
        this.name = name;
        this.usage = usage;
    }

    public String getName() {
        return name;
    }

    /** The usage from plugin.yml, with <command> standing for the label typed. */
    public String getUsage() {
        return usage;
    }
}
