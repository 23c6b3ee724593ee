package me.sylatia.portalPads.data;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Listener: wer auf einen Entrance-Block tritt, wird zum Exit des Portals teleportiert.
 */
public class InGamePortalManager implements Listener {

    private final Portal portal = Portal.getInstance();

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        // Der Block, in den der Spieler hineinläuft.
        String id = portal.getEntranceAtLocation(event.getTo());
        if (id == null) return;

        Player player = event.getPlayer();
        Location exit = portal.getExit(id);
        // Disabled, not whitelisted, blacklisted or without exit: the player stays where it
        // stepped, with no message.
        if (portal.isEnabled(id) && portal.whitelistApproved(id, player)
                && !portal.isBlacklisted(id, player) && exit != null) {
            player.teleport(exit);
        }
    }
}
