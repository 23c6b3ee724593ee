/*
 * Handles the player command that either adds an entrance block or sets the exit point for a
 * portal ID at the player's current location, after a permission check. It also tab-completes the
 * action word and known IDs. Both branches write only to the in-memory Portal singleton, and
 * nothing reaches the file until the plugin is disabled.
 */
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
 * TabExecutor für /createPortal <entrance|exit> <portalID>.
 *
 * Erstellt einen Entrance-Portalblock oder setzt den Exit-Punkt für die gegebene Portal-ID.
 */
public class CreatePortalCommand implements TabExecutor {

    private final Portal portal = Portal.getInstance();

    /**
     * Führt den Befehl aus, wenn ein Spieler /createPortal eintippt.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;

            // The check passes with either portalpads.full or portalpads.create; returning true
            // here keeps Bukkit from adding the usage text, since the denial message already
            // explains the result.
            if (!portal.permCheck(player, "create")) {
                player.sendMessage("Permissions Not Found.");
                return true;
            }

            if (args.length < 2) return false;

            String action = args[0].toLowerCase();
            String id = args[1];

            switch (action) {
                case "entrance" -> {
                    // Each call appends another block to the ID's entrance list, so repeating it
                    // builds a multi-block pad; an existing enabled or disabled state is kept.
                    portal.createEntrance(id, player.getLocation());
                    player.sendMessage("Created an Entrance Portal with ID: " + id);
                }
                case "exit" -> {
                    // This replaces any earlier exit for the ID, since each portal holds only one
                    // exit.
                    portal.setExit(id, player.getLocation());
                    player.sendMessage("Created an Exit Portal with ID: " + id);
                }
                default -> {
                    player.sendMessage("Invalid action. Use 'entrance' or 'exit'.");
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Bietet Tab-Vervollständigung für die Befehlsargumente:
     * 1. Argument: "entrance" oder "exit"
     * 2. Argument: existierende Portal-IDs
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        List<String> completions = new ArrayList<>();

        if (args.length == 1) {
            String input = args[0].toLowerCase();
            for (String option : new String[]{"entrance", "exit"}) {
                if (option.startsWith(input)) completions.add(option);
            }
            Collections.sort(completions);
        } else if (args.length == 2) {
            // Matching ignores case but suggests the stored spelling: for example, input "sp"
            // offers "Spawn". The ID itself is matched case-sensitively when the command runs.
            String input = args[1].toLowerCase();
            for (String id : portal.getIds()) {
                if (id.toLowerCase().startsWith(input)) completions.add(id);
            }
            Collections.sort(completions);
        }

        return completions;
    }
}
