package me.sylatia.portalPads.commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.sylatia.portalPads.data.Portal;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;

/**
 * TabExecutor for /deletePortal <portalID>.
 *
 * Löscht ein Portal komplett. DisablePortalCommand nutzt dieselben Checks und dieselbe
 * Tab-Vervollständigung und ersetzt nur die Aktion.
 */
public class DeletePortalCommand implements TabExecutor {

    protected final Portal portal = Portal.getInstance();
    // Permission-Node hinter portalpads.
    private final String perm;

    public DeletePortalCommand() {
        this("delete");
    }

    protected DeletePortalCommand(String perm) {
        this.perm = perm;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player player) {

            if (!portal.permCheck(player, perm)) {
                player.sendMessage("Permissions Not Found.");
                return true;
            }
            // Without an id the usage text is printed.
            if (args.length < 1) return false;

            String portalId = args[0];

            // bestehendheit der portal ID
            if (!portal.getIds().contains(portalId)) {
                player.sendMessage("Portal with ID '" + portalId + "' does not exist.");
                return true;
            }

            apply(player, portalId);
            return true;
        }
        return false;
    }

    /** Die eigentliche Aktion, nachdem alle Checks bestanden sind. */
    protected void apply(Player player, String portalId) {
        // Only memory changes here; portals.yml is written on disable.
        portal.delPortal(portalId);
        player.sendMessage("Deleted portal with ID: " + portalId);
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        List<String> completions = new ArrayList<>();

        if (args.length == 1) {
            // 1. Arg: portal id auto
            String input = args[0].toLowerCase();
            for (String id : portal.getIds()) {
                if (id.toLowerCase().startsWith(input)) {
                    completions.add(id);
                }
            }
            Collections.sort(completions);
        }

        return completions;
    }
}
