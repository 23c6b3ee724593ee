package me.sylatia.portalPads.commands;

import me.sylatia.portalPads.data.Portal;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * TabExecutor for /blacklistPortal <add|remove> <portalID> <player>.
 *
 * Zwilling von /whitelistPortal: die Tab-Vervollständigung (add/remove, IDs, Spieler) wird von dort
 * übernommen.
 */
public class BlacklistPortalCommand extends WhitelistPortalCommand {

    private final Portal portal = Portal.getInstance();

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player player) {

            if (!portal.permCheck(player, "blacklist")) {
                player.sendMessage("Permissions Not Found.");
                return true;
            }
            // Exactly three arguments are accepted. Any other count prints the usage text.
            if (args.length != 3) return false;

            String action = args[0].toLowerCase();
            String portalId = args[1];
            String targetName = args[2];

            // bestehendheit der portal ID
            if (!portal.getIds().contains(portalId)) {
                player.sendMessage("Portal with ID '" + portalId + "' does not exist.");
                return true;
            }

            // Nur online Spieler; ein unbekannter oder offline Spieler beendet den Befehl still.
            Player target = Bukkit.getPlayerExact(targetName);
            if (target == null) return true;

            switch (action) {
                case "add" -> {
                    // A blacklisted player is refused even when the whitelist lets it in.
                    portal.blacklistAdd(portalId, target);
                    player.sendMessage("Blocked `" + target.getName() + "` from portal with ID: " + portalId);
                }
                case "remove" -> {
                    portal.blacklistRemove(portalId, target);
                    player.sendMessage("Unblocked `" + target.getName() + "` from portal with ID: " + portalId);
                }
                default -> {
                    player.sendMessage("Invalid action. Use add or remove.");
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
