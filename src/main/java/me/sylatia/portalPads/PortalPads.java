/*
 * Plugin entry point: on enable it fills the shared Portal singleton from portals.yml, wires five
 * admin commands to their handlers and registers the in-game listener, and on disable it writes
 * the singleton's state back to disk. Portal data lives in memory between these two calls, so
 * changes made while the server runs reach the file only through onDisable.
 */
package me.sylatia.portalPads;

import me.sylatia.portalPads.commands.BlacklistPortalCommand;
import me.sylatia.portalPads.commands.CreatePortalCommand;
import me.sylatia.portalPads.commands.DeletePortalCommand;
import me.sylatia.portalPads.commands.DisablePortalCommand;
import me.sylatia.portalPads.commands.WhitelistPortalCommand;
import me.sylatia.portalPads.data.InGamePortalManager;
import me.sylatia.portalPads.data.Portal;

import org.bukkit.plugin.java.JavaPlugin;

public final class PortalPads extends JavaPlugin {

    @Override
    public void onEnable() {
        Portal portal = Portal.getInstance();
        // init must run before load, because load returns at once while the data file or YAML
        // config is still unset; swapping these two calls would leave every saved portal unloaded.
        portal.init(this);   // This Loads
        portal.load();       // This Adds

        // Commands
        CreatePortalCommand createCmd = new CreatePortalCommand();
        getCommand("createPortal").setExecutor(createCmd);
        getCommand("createPortal").setTabCompleter(createCmd);

        DeletePortalCommand deleteCmd = new DeletePortalCommand();
        getCommand("deletePortal").setExecutor(deleteCmd);
        getCommand("deletePortal").setTabCompleter(deleteCmd);

        DisablePortalCommand disableCmd = new DisablePortalCommand();
        getCommand("disablePortal").setExecutor(disableCmd);
        getCommand("disablePortal").setTabCompleter(disableCmd);

        WhitelistPortalCommand whitelistCmd = new WhitelistPortalCommand();
        getCommand("whitelistPortal").setExecutor(whitelistCmd);
        getCommand("whitelistPortal").setTabCompleter(whitelistCmd);

        BlacklistPortalCommand blacklistCmd = new BlacklistPortalCommand();
        getCommand("blacklistPortal").setExecutor(blacklistCmd);
        getCommand("blacklistPortal").setTabCompleter(blacklistCmd);

        // Listener
        getServer().getPluginManager().registerEvents(new InGamePortalManager(), this);

        // The count is the union of entrance IDs and exit IDs, so a portal that has both still
        // counts once.
        getLogger().info("PortalPads enabled! Portals loaded: " + portal.getIds().size());
    }

    @Override
    public void onDisable() {
        Portal portal = Portal.getInstance();
        portal.save();

        getLogger().info("PortalPads disabled! Portals saved: " + portal.getIds().size());
    }
}
