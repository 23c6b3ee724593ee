package me.sylatia.portalPads.commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.sylatia.portalPads.data.Portal;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;

/**
 * Adds an online player to a portal's whitelist or removes one, after checking permission,
 * argument count and that the portal ID is known. It also tab-completes the action, the portal ID
 * and online player names. The Portal singleton treats a missing whitelist as open to everyone, so
 * the first add restricts the portal and removing the last entry opens it again.
 */
public class WhitelistPortalCommand implements TabExecutor {

    private final Portal portal = Portal.getInstance();

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player player) {

            if (!portal.permCheck(player, "whitelist")) {
                player.sendMessage("Permissions Not Found.");
                return true;
            }
            // Exactly three arguments are needed: action, portal ID and player name. Any other
            // count returns false so the usage text is shown.
            if (args.length != 3) return false;

            String action = args[0].toLowerCase();
            String portalId = args[1];
            String targetName = args[2];

            // bestehendheit der portal ID
            if (!portal.getIds().contains(portalId)) {
                player.sendMessage("Portal with ID '" + portalId + "' does not exist.");
                return true;
            }

            Player target = Bukkit.getPlayerExact(targetName);
            // Only a player online under this exact name resolves; otherwise the command ends
            // quietly with true, before the action word is even checked.
            if (target == null) return true;

            switch (action) {
                case "add" -> {
                    // Adding one player to an open portal creates its UUID set, and from then on
                    // only listed players pass the whitelist check.
                    portal.whitelistAllow(portalId, target);
                    player.sendMessage("Allowed `" + target.getName() + "` to access portal with ID: " + portalId);
                }
                case "remove" -> {
                    // If this removes the last UUID, the set is deleted and the portal admits
                    // every player again; removing someone who is not listed changes nothing.
                    portal.whitelistRevoke(portalId, target);
                    player.sendMessage("Revoked access for `" + target.getName() + "` from portal with ID: " + portalId);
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

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        List<String> completions = new ArrayList<>();

        if (args.length == 1) {
            // first argument: add / remove
            String input = args[0].toLowerCase();
            for (String option : new String[]{"add", "remove"}) {
                if (option.startsWith(input)) completions.add(option);
            }
            Collections.sort(completions);

        } else if (args.length == 2) {
            // 2. Arg: portal id auto
            String input = args[1].toLowerCase();
            for (String id : portal.getIds()) {
                if (id.toLowerCase().startsWith(input)) {
                    completions.add(id);
                }
            }
            Collections.sort(completions);

        } else if (args.length == 3) {
            // 3 Arg:Spieler auto
            String input = args[2].toLowerCase();
            // Only online players are offered, which matches the exact-name lookup in onCommand.
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (p.getName().toLowerCase().startsWith(input)) {
                    completions.add(p.getName());
                }
            }
            Collections.sort(completions);
        }

        return completions;
    }
}
