package me.sylatia.portalPads.commands;

import org.bukkit.entity.Player;

/**
 * TabExecutor for /disablePortal <portalID>.
 *
 * Schaltet ein Portal zwischen enabled und disabled um; Checks und Tab-Vervollständigung wie bei
 * /deletePortal.
 */
public class DisablePortalCommand extends DeletePortalCommand {

    public DisablePortalCommand() {
        super("disable");
    }

    @Override
    protected void apply(Player player, String portalId) {
        // A null state flips the current value.
        portal.switchEnabled(portalId, null);
        player.sendMessage("Portal with ID: " + portalId + " is now " + (portal.isEnabled(portalId) ? "enabled." : "disabled."));
    }
}
