/*
 * Suggests completions for /hg based on how many words have been typed. The first word gets the
 * subcommands plus every arena name. Later words get fixed values, arena names, online player
 * names or legendary ids, depending on the first word. Each branch filters its candidates against
 * the word being typed and returns at once; anything that reaches the end yields an empty list.
 */
package com.garmevex.command;

import com.garmevex.Main;
import com.garmevex.model.LegendaryRecipe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

public class HGTabCompleter implements TabCompleter {
    private final Main plugin;
    public HGTabCompleter(Main plugin) { this.plugin = plugin; }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Starts as a mutable list. The branches that add entries (setlegendary ids, player names,
        // legendary ids) depend on it not having been replaced by one of the fixed-size
        // Arrays.asList lists.
        List<String> res = new ArrayList<>();
        if (args.length == 1) {
            List<String> base = new ArrayList<>(Arrays.asList("create", "join", "start", "delete", "admin", "arena", "reload", "setlobby", "undolobby", "lobby", "wand", "save", "setuparena", "setlegendary"));
            res.addAll(base); res.addAll(plugin.getArenas().keySet());
            // copyPartialMatches keeps the candidates that start with the typed text, ignoring
            // case. For example, "se" leaves setlobby, save, setuparena, setlegendary and any
            // arena whose name begins with se.
            return StringUtil.copyPartialMatches(args[0], res, new ArrayList<>());
        }
        if (args.length == 2) {
            String sub = args[0].toLowerCase();
            if (sub.equals("create")) res = Arrays.asList("<name>");
            else if (sub.equals("join") || sub.equals("delete") || sub.equals("setuparena")) res = new ArrayList<>(plugin.getArenas().keySet());
            else if (sub.equals("start")) res = Arrays.asList("10", "30", "60");
            else if (sub.equals("admin")) res = Arrays.asList("give");
            else if (sub.equals("arena")) res = Arrays.asList("list");
            else if (sub.equals("save")) res = Arrays.asList("cornucopia");
            else if (sub.equals("setlegendary")) {
                for (LegendaryRecipe lr : plugin.getAllLegendaries()) res.add(lr.id);
            } else if (plugin.getArenas().containsKey(sub)) res = Arrays.asList("nether", "theend", "lifesteal", "pvp", "hardcore", "border", "veinminer", "enable", "disable");
            return StringUtil.copyPartialMatches(args[1], res, new ArrayList<>());
        }
        if (args.length == 3) {
            String sub = args[0].toLowerCase();
            if (sub.equals("create")) res = Arrays.asList("40", "60", "80");
            else if (sub.equals("start")) res = new ArrayList<>(plugin.getArenas().keySet());
            else if (plugin.getArenas().containsKey(sub)) {
                String action = args[1].toLowerCase();
                // Toggle options take on or off. border takes shrink, which leads into the fourth
                // and fifth word suggestions below.
                if (Arrays.asList("nether", "theend", "lifesteal", "pvp", "hardcore", "veinminer").contains(action)) res = Arrays.asList("on", "off");
                else if (action.equals("border")) res = Arrays.asList("shrink");
            }
            else if (sub.equals("admin") && args[1].equalsIgnoreCase("give")) for (Player pl : Bukkit.getOnlinePlayers()) res.add(pl.getName());
            return StringUtil.copyPartialMatches(args[2], res, new ArrayList<>());
        }
        if (args.length == 4) {
            String sub = args[0].toLowerCase();
            if (plugin.getArenas().containsKey(sub) && args[1].equalsIgnoreCase("border") && args[2].equalsIgnoreCase("shrink")) {
                res = Arrays.asList("100", "200", "500");
                return StringUtil.copyPartialMatches(args[3], res, new ArrayList<>());
            }
        }
        if (args.length == 5) {
            String sub = args[0].toLowerCase();
            if (plugin.getArenas().containsKey(sub) && args[1].equalsIgnoreCase("border") && args[2].equalsIgnoreCase("shrink")) {
                res = Arrays.asList("60", "300", "600");
                return StringUtil.copyPartialMatches(args[4], res, new ArrayList<>());
            }
        }
        // Reached for four or more words only when no earlier branch returned. For admin give,
        // each later word gets the legendary ids, matched against the last typed word, so several
        // ids can be listed in a row.
        if (args.length >= 4) {
            String sub = args[0].toLowerCase();
            if (sub.equals("admin") && args[1].equalsIgnoreCase("give")) {
                for (LegendaryRecipe lr : plugin.getAllLegendaries()) res.add(lr.id);
                return StringUtil.copyPartialMatches(args[args.length - 1], res, new ArrayList<>());
            }
        }
        // Any other word count or combination, including no arguments at all, offers nothing.
        return Collections.emptyList();
    }
}
