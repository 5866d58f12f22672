/*
 * Handles the /hg command for players. The first argument picks a subcommand, most of which need
 * operator status, and each branch reads or changes plugin state through the Main instance's
 * managers, arenas map and config, then replies in chat. Arena creation takes one of two paths
 * chosen by the command label: one builds at once at the sender's position, the other loads or
 * creates a world named after the arena, preloads its chunks asynchronously and then returns to
 * the main thread to place the cornucopia. Both paths use the same ring of spawns and register the
 * arena and a fresh MatchSession under its name. The lobby commands keep a one-level backup in the
 * config so the last change can be undone.
 */
package com.garmevex.command;

import com.garmevex.Main;
import com.garmevex.model.Arena;
import com.garmevex.model.LegendaryRecipe;
import com.garmevex.model.MatchSession;

import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Keeps no state between calls except the shared Random; all lasting data lives in the plugin and
 * its managers.
 */
public class HGCommand implements CommandExecutor {
  private final Main plugin;
  /**
   * Shared by join, which picks a random spawn, and setlegendary, which picks a random recipe when
   * none is named.
   */
  private final Random random = new Random();

  public HGCommand(Main plugin) {
    this.plugin = plugin;
  }

  /**
   * Every path returns true, so Bukkit never prints the command's usage text and problems are
   * reported only through chat messages. Senders that are not players, such as the console, get no
   * reply at all.
   */
  @Override
  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    if (!(sender instanceof Player p)) {
      return true;
    }

    if (args.length == 0) {
      p.sendMessage(plugin.getMessageManager().getMessage("usage_hg"));
      return true;
    }

    // Only the subcommand is lowercased. Arena names and later arguments keep their case, and the
    // arena-name branch at the end compares args[0] exactly as typed.
    String sub = args[0].toLowerCase();

    if (sub.equals("setlobby")) {
      if (!p.isOp()) {
        p.sendMessage(plugin.getMessageManager().getMessage("no_permission"));
        return true;
      }
      
      // BACKUP: Save old lobby before overriding
      if (plugin.getConfig().contains("lobby.world")) {
        // There is only one backup level: a second setlobby overwrites the backup with the lobby
        // it just replaced, so undo can only go back one step.
        plugin.getConfig().set("lobby_backup.world", plugin.getConfig().get("lobby.world"));
        plugin.getConfig().set("lobby_backup.x", plugin.getConfig().get("lobby.x"));
        plugin.getConfig().set("lobby_backup.y", plugin.getConfig().get("lobby.y"));
        plugin.getConfig().set("lobby_backup.z", plugin.getConfig().get("lobby.z"));
        plugin.getConfig().set("lobby_backup.yaw", plugin.getConfig().get("lobby.yaw"));
        plugin.getConfig().set("lobby_backup.pitch", plugin.getConfig().get("lobby.pitch"));
      }

      Location loc = p.getLocation();
      plugin.getConfig().set("lobby.world", loc.getWorld().getName());
      plugin.getConfig().set("lobby.x", loc.getX());
      plugin.getConfig().set("lobby.y", loc.getY());
      plugin.getConfig().set("lobby.z", loc.getZ());
      // Yaw and pitch are floats, so they are cast to double and stored as doubles like the
      // coordinates.
      plugin.getConfig().set("lobby.yaw", (double) loc.getYaw());
      plugin.getConfig().set("lobby.pitch", (double) loc.getPitch());
      // Saving right away writes the new lobby to the config file instead of leaving it only in
      // memory.
      plugin.saveConfig();
      p.sendMessage(plugin.getMessageManager().getMessage("lobby_set_success"));
      return true;
    }

    if (sub.equals("undolobby")) {
      if (!p.isOp()) {
        p.sendMessage(plugin.getMessageManager().getMessage("no_permission"));
        return true;
      }
      // A restore removes the whole backup section, so two undos in a row end up here the second
      // time.
      if (!plugin.getConfig().contains("lobby_backup.world")) {
        p.sendMessage(plugin.getMessageManager().getMessage("lobby_undo_no_backup"));
        return true;
      }

      // RESTORE: Load old lobby from backup
      plugin.getConfig().set("lobby.world", plugin.getConfig().get("lobby_backup.world"));
      plugin.getConfig().set("lobby.x", plugin.getConfig().get("lobby_backup.x"));
      plugin.getConfig().set("lobby.y", plugin.getConfig().get("lobby_backup.y"));
      plugin.getConfig().set("lobby.z", plugin.getConfig().get("lobby_backup.z"));
      plugin.getConfig().set("lobby.yaw", plugin.getConfig().get("lobby_backup.yaw"));
      plugin.getConfig().set("lobby.pitch", plugin.getConfig().get("lobby_backup.pitch"));

      // Clear backup after restoring
      plugin.getConfig().set("lobby_backup", null);
      plugin.saveConfig();
      p.sendMessage(plugin.getMessageManager().getMessage("lobby_undo_success"));
      return true;
    }

    // Both spellings are accepted. The choice is stored per player UUID in the arena manager and
    // is read when that player next creates an arena, by either creation path.
    if (sub.equals("setcornucopia") || sub.equals("setcorrnucopia")) {
      if (!p.isOp()) {
        p.sendMessage(plugin.getMessageManager().getMessage("no_permission"));
        return true;
      }

      if (args.length < 2) {
        p.sendMessage(ChatColor.YELLOW + "Các style khả dụng: " + ChatColor.WHITE
            + "ultimate, speedsilver, classic, ancient, void, royal, industrial, modern, crystal, jungle, end, nether, grand");
        p.sendMessage(ChatColor.GRAY + "Sử dụng: /hg setcornucopia <tên style>");
        return true;
      }

      String style = args[1].toLowerCase();
      // The hint sent above repeats these names as plain text, so adding or removing a style means
      // updating both.
      java.util.List<String> validStyles = java.util.Arrays.asList(
          "ultimate", "speedsilver", "classic", "ancient", "void",
          "royal", "industrial", "modern", "crystal", "jungle", "end", "nether", "grand");

      if (!validStyles.contains(style)) {
        p.sendMessage(ChatColor.RED + "Style không hợp lệ! Hãy chọn trong danh sách: " + String.join(", ", validStyles));
        return true;
      }

      plugin.getArenaManager().setPlayerStyle(p.getUniqueId(), style);
      p.sendMessage(ChatColor.GREEN + "Đã chọn style Cornucopia: " + ChatColor.GOLD + style);
      p.sendMessage(ChatColor.GRAY + "Arena tiếp theo bạn tạo sẽ sử dụng mẫu này.");
      return true;
    }

    // With fewer than three arguments this branch is skipped and no later branch handles "create",
    // so unless an arena is named create the command falls through to the final return with no
    // reply.
    if (sub.equals("create") && args.length >= 3) {
      if (!p.isOp()) {
        p.sendMessage(plugin.getMessageManager().getMessage("no_permission"));
        return true;
      }
      String baseName = args[1];
      int max;
      try {
        // Any parse failure, such as "ten", is reported as an invalid player count. Zero or
        // negative counts pass this check, and the spawn loop then creates no spawns at all.
        max = Integer.parseInt(args[2]);
      } catch (Exception ex) {
        p.sendMessage(plugin.getMessageManager().getMessage("invalid_player_count"));
        return true;
      }

      if (label.startsWith("/")) {
        // Advanced (typed //hg or ///hg, the server strips one slash): Use player's current location
        p.sendMessage(ChatColor.GOLD + "[Advanced] " + ChatColor.YELLOW
            + "Creating arena at your current location...");
        createAdvancedArena(p, baseName, max);
      } else {
        // Automatic: Use Paper API to create a new world and find safe location
        p.sendMessage(ChatColor.AQUA + "[Automatic] " + ChatColor.YELLOW + "Searching for a suitable arena location...");
        createArenaWithGoodLocation(p, baseName, max, 1);
      }
      return true;
    }

    if (sub.equals("delete") && args.length >= 2) {
      if (!p.isOp()) {
        p.sendMessage(plugin.getMessageManager().getMessage("no_permission"));
        return true;
      }
      String name = args[1];
      // The arena is looked up by its exact, case-sensitive key in the arenas map.
      if (!plugin.getArenas().containsKey(name)) {
        p.sendMessage(plugin.getMessageManager().getMessage("arena_not_found"));
        return true;
      }
      plugin.getArenaManager().deleteArena(name);
      p.sendMessage(plugin.getMessageManager().getMessage("arena_deleted", java.util.Collections.singletonMap("name", name)));
      return true;
    }

    if (sub.equals("lobby")) {
      // A null result means no lobby location is available, and the player is not moved.
      Location lobby = plugin.getLobbyManager().getLobbyLocation();
      if (lobby == null) {
        p.sendMessage(ChatColor.RED + "Lobby location not set!");
        return true;
      }
      p.teleport(lobby);
      plugin.getLobbyManager().giveLobbyItems(p);
      p.sendMessage(ChatColor.GREEN + "Teleported to lobby!");
      return true;
    }

    if (sub.equals("setuparena")) {
      if (!p.isOp()) {
        p.sendMessage(plugin.getMessageManager().getMessage("no_permission"));
        return true;
      }
      if (args.length < 2) {
        p.sendMessage(ChatColor.RED + "Usage: /hg setuparena <name>");
        return true;
      }
      String name = args[1];
      Arena a = plugin.getArenas().get(name);
      if (a == null) {
        p.sendMessage(plugin.getMessageManager().getMessage("arena_not_found"));
        return true;
      }
      // Teleports the operator to the stored cornucopia point and switches them to creative mode
      // so they can edit the arena by hand.
      p.teleport(a.cornucopia);
      p.setGameMode(GameMode.CREATIVE);
      p.sendMessage(ChatColor.GREEN + "Teleported to arena " + name + " for setup!");
      return true;
    }

    if (sub.equals("deletelegendary")) {
      if (!p.isOp()) {
        p.sendMessage(plugin.getMessageManager().getMessage("no_permission"));
        return true;
      }
      if (args.length < 2) {
        p.sendMessage(ChatColor.RED + "Usage: /hg deletelegendary <legend_id>");
        return true;
      }
      // The arena is not named here; it is resolved from the sender by plugin.getArena, so only
      // the hologram with this id in that arena is removed.
      Arena a = plugin.getArena(p);
      if (a == null) {
        p.sendMessage(ChatColor.RED + "Bạn phải đứng trong thế giới của một Arena để sử dụng lệnh này!");
        return true;
      }
      String legendId = args[1];
      plugin.getArenaManager().deleteLegendaryHologram(a, legendId);
      p.sendMessage(ChatColor.GREEN + "Đã xóa hologram của món đồ legend: " + ChatColor.YELLOW + legendId);
      return true;
    }

    if (sub.equals("join")) {
      // With a name, the arena comes from the arenas map by exact key; without one,
      // plugin.getArena(p) resolves it from the player.
      String arenaName = args.length > 1 ? args[1] : null;
      Arena a = (arenaName != null) ? plugin.getArenas().get(arenaName) : plugin.getArena(p);

      if (a == null) {
        p.sendMessage(plugin.getMessageManager().getMessage("arena_not_found"));
        return true;
      }
      // Operators can join a disabled arena, which lets them test it during setup.
      if (!a.enabled && !p.isOp()) {
        p.sendMessage(ChatColor.RED + "This arena is currently disabled for setup!");
        return true;
      }

      // Each join draws a spawn independently, so two players can get the same spawn point. The
      // inventory is cleared before the teleport.
      Location spawn = a.spawns.get(random.nextInt(a.spawns.size()));
      p.getInventory().clear();
      p.teleport(spawn);
      p.sendMessage(plugin.getMessageManager().getMessage("joined_arena", java.util.Collections.singletonMap("name", a.name)));

      // If the match is already running, the player joins in survival mode and can play at once.
      // Otherwise they wait in adventure mode, which stops block breaking, inside a glass cage
      // built at their spawn.
      MatchSession session = plugin.getMatchSession(a.name);
      if (session != null && session.isRunning()) {
        p.setGameMode(GameMode.SURVIVAL);
      } else {
        p.setGameMode(GameMode.ADVENTURE);
        plugin.getArenaManager().createGlassCage(a, spawn);
      }
      return true;
    }

    if (sub.equals("reload")) {
      if (!p.isOp()) {
        p.sendMessage(plugin.getMessageManager().getMessage("no_permission"));
        return true;
      }
      plugin.reloadPlugin();
      p.sendMessage(ChatColor.GREEN + "HungerGamesCore: All files reloaded (Config, Scoreboard, Messages)!");
      return true;
    }

    if (sub.equals("wand")) {
      if (!p.isOp()) {
        p.sendMessage(plugin.getMessageManager().getMessage("no_permission"));
        return true;
      }
      // The lore describes the left and right clicks that set the two selection corners that /hg
      // save later reads from the selection manager.
      org.bukkit.inventory.ItemStack wand = new org.bukkit.inventory.ItemStack(
          org.bukkit.Material.GOLDEN_AXE);
      org.bukkit.inventory.meta.ItemMeta meta = wand.getItemMeta();
      // getItemMeta can return null; in that case the axe has no custom name or lore but is still
      // given.
      if (meta != null) {
        meta.setDisplayName(ChatColor.GOLD + "Garmevex Wand");
        java.util.List<String> lore = new java.util.ArrayList<>();
        lore.add(ChatColor.GRAY + "Left click: Set pos1");
        lore.add(ChatColor.GRAY + "Right click: Set pos2");
        meta.setLore(lore);
        wand.setItemMeta(meta);
      }
      p.getInventory().addItem(wand);
      p.sendMessage(ChatColor.GREEN + "You received the Garmevex Wand!");
      return true;
    }

    if (sub.equals("save")) {
      if (!p.isOp()) {
        p.sendMessage(plugin.getMessageManager().getMessage("no_permission"));
        return true;
      }
      if (args.length < 2) {
        p.sendMessage(ChatColor.RED + "Usage: /hg save cornucopia <name>");
        return true;
      }
      if (!args[1].equalsIgnoreCase("cornucopia")) {
        p.sendMessage(ChatColor.RED + "Usage: /hg save cornucopia <name>");
        return true;
      }
      if (!plugin.getSelectionManager().hasSelection(p.getUniqueId())) {
        p.sendMessage(ChatColor.RED + "You must select a region first using /hg wand!");
        return true;
      }
      org.bukkit.Location[] selection = plugin.getSelectionManager().getSelection(p.getUniqueId());
      // Without a name, the file is called cornucopia_ followed by the current epoch milliseconds,
      // so repeated unnamed saves do not share a name.
      String name = args.length > 2 ? args[2] : "cornucopia_" + System.currentTimeMillis();
      java.io.File cornFolder = new java.io.File(
          plugin.getStructureManager().getStructureFolder(), "cornucopias");
      // Makes sure the cornucopias subfolder exists before saveStructure writes into it under that
      // relative name.
      if (!cornFolder.exists()) cornFolder.mkdirs();
      // selection[0] and selection[1] are the two corners recorded for this player by the
      // selection manager.
      plugin.getStructureManager().saveStructure("cornucopias/" + name, selection[0], selection[1]);
      p.sendMessage(ChatColor.GREEN + "Saved custom cornucopia as: " + name);
      return true;
    }

    if (sub.equals("setlegendary")) {
      if (!p.isOp()) {
        p.sendMessage(plugin.getMessageManager().getMessage("no_permission"));
        return true;
      }
      Arena a = plugin.getArenaManager().getArena(p);
      if (a == null) {
        p.sendMessage(plugin.getMessageManager().getMessage("arena_not_found"));
        return true;
      }

      LegendaryRecipe rec;
      // With no name, a random legendary is picked. Otherwise all remaining words are joined with
      // single spaces, so a multi-word name such as "frost blade" works without quotes.
      if (args.length < 2) {
        java.util.List<LegendaryRecipe> all = plugin.getAbilityManager().getAllLegendaries();
        rec = all.get(random.nextInt(all.size()));
      } else {
        String search = String.join(" ", java.util.Arrays.copyOfRange(args, 1, args.length));
        rec = plugin.getAbilityManager().getLegendaryRecipe(search);
        if (rec == null) {
          p.sendMessage(ChatColor.RED + "Could not find legendary item: " + search);
          return true;
        }
      }

      // Taking the block's location rounds the position down to whole block coordinates and drops
      // the player's facing, so the hologram sits on the block grid.
      Location holoBase = p.getLocation().getBlock().getLocation();
      plugin.getArenaManager().spawnLegendaryHologram(a, rec, holoBase);
      p.sendMessage(ChatColor.GREEN + "Set legendary crafting station for " + ChatColor.GOLD
          + ChatColor.stripColor(rec.name) + ChatColor.GREEN
          + " at your location!");
      return true;
    }

    if (sub.equals("admin")) {
      if (!p.isOp()) {
        p.sendMessage(plugin.getMessageManager().getMessage("no_permission"));
        return true;
      }
      if (args.length < 2) {
        p.sendMessage(plugin.getMessageManager().getMessage("usage_admin"));
        return true;
      }
      String action = args[1].toLowerCase();
      if (action.equals("give")) {
        if (args.length < 4) {
          p.sendMessage(plugin.getMessageManager().getMessage("usage_admin"));
          return true;
        }
        Player target = org.bukkit.Bukkit.getPlayer(args[2]);
        if (target == null) {
          p.sendMessage(plugin.getMessageManager().getMessage("player_not_found"));
          return true;
        }
        // Every argument from the fourth on forms the search text. It matches either a recipe id
        // or the recipe name with colour codes removed, ignoring case in both, and the first
        // recipe in list order wins.
        String search = String.join(" ", java.util.Arrays.copyOfRange(args, 3, args.length)).trim();
        LegendaryRecipe match = null;
        for (LegendaryRecipe lr : plugin.getAllLegendaries()) {
          String strippedName = org.bukkit.ChatColor.stripColor(lr.name);
          if (lr.id.equalsIgnoreCase(search)
              || (strippedName != null && strippedName.equalsIgnoreCase(search))) {
            match = lr;
            break;
          }
        }
        if (match == null) {
          p.sendMessage(plugin.getMessageManager().getMessage("legend_not_found"));
          return true;
        }

        org.bukkit.inventory.ItemStack legendary = match.createItem();
        // Unbreaking is added only to items that have durability. addUnsafeEnchantment skips the
        // usual check on whether the enchantment fits the item.
        if (legendary.getType().getMaxDurability() > 0) {
          legendary.addUnsafeEnchantment(org.bukkit.enchantments.Enchantment.UNBREAKING, 1);
        }

        target.getInventory().addItem(legendary);

        java.util.Map<String, String> placeholders = new java.util.HashMap<>();
        // The messages use the raw name with its colour codes, not the stripped form used for
        // matching above.
        placeholders.put("legend", match.name);
        placeholders.put("player", target.getName());
        p.sendMessage(plugin.getMessageManager().getMessage("gave_legend", placeholders));
        target.sendMessage(plugin.getMessageManager().getMessage("received_legend", java.util.Collections.singletonMap("legend", match.name)));
        return true;
      }
    } else if (sub.equals("arena")) {
      // Lists every arena with its maximum player count. This branch has no operator check, so any
      // player can use it.
      if (args.length > 1 && args[1].equalsIgnoreCase("list")) {
        p.sendMessage(plugin.getMessageManager().getMessage("arena_list_header"));
        for (com.garmevex.model.Arena a : plugin.getArenas().values()) {
          java.util.Map<String, String> placeholders = new java.util.HashMap<>();
          placeholders.put("name", a.name);
          placeholders.put("max", String.valueOf(a.maxPlayers));
          p.sendMessage(plugin.getMessageManager().getMessage("arena_list_item", placeholders));
        }
      } else if (args.length > 1 && args[1].equalsIgnoreCase("style")) {
        if (!p.isOp()) {
          p.sendMessage(plugin.getMessageManager().getMessage("no_permission"));
          return true;
        }
        if (args.length < 3) {
          p.sendMessage(ChatColor.YELLOW
              + "Available styles: modern, crystal, jungle, end, nether, ultimate, speedsilver, classic, ancient, void, royal, industrial, grand");
          return true;
        }

        String styleName = args[2].toLowerCase();
        // The style is built in the arena the operator is currently in, found by
        // plugin.getArena(p), not in an arena given by name.
        com.garmevex.model.Arena arena = plugin.getArena(p);

        if (arena == null) {
          p.sendMessage(plugin.getMessageManager().getMessage("not_in_arena"));
          return true;
        }

        java.util.List<org.bukkit.Location> chests = new java.util.ArrayList<>();

        // Each case calls the builder for one style. Unlike setcornucopia, this builds into an
        // existing arena right away instead of storing a preference for the next creation.
        switch (styleName) {
          case "modern":
            plugin.getArenaManager().buildStyleModern(arena, chests);
            break;
          case "crystal":
            plugin.getArenaManager().buildStyleCrystal(arena, chests);
            break;
          case "jungle":
            plugin.getArenaManager().buildStyleJungle(arena, chests);
            break;
          case "end":
            plugin.getArenaManager().buildStyleEnd(arena, chests);
            break;
          case "nether":
            plugin.getArenaManager().buildStyleNether(arena, chests);
            break;
          case "ultimate":
            plugin.getArenaManager().buildStyleUltimate(arena, chests);
            break;
          case "speedsilver":
            plugin.getArenaManager().buildStyleSpeedSilver(arena, chests);
            break;
          case "classic":
            plugin.getArenaManager().buildStyleClassic(arena, chests);
            break;
          case "ancient":
            plugin.getArenaManager().buildStyleAncient(arena, chests);
            break;
          case "void":
            plugin.getArenaManager().buildStyleVoid(arena, chests);
            break;
          case "royal":
            plugin.getArenaManager().buildStyleRoyal(arena, chests);
            break;
          case "industrial":
            plugin.getArenaManager().buildStyleIndustrial(arena, chests);
            break;
          case "grand":
            plugin.getArenaManager().buildStyleGrand(arena, chests);
            break;
          default:
            p.sendMessage(ChatColor.RED
                + "Unknown style! Available: modern, crystal, jungle, end, nether, ultimate, speedsilver, classic, ancient, void, royal, industrial, grand");
            return true;
        }

        p.sendMessage(ChatColor.GREEN + "Built " + styleName + " style cornucopia!");
      }
    } else if (sub.equals("start")) {
      if (!p.isOp()) {
        p.sendMessage(plugin.getMessageManager().getMessage("no_permission"));
        return true;
      }
      Integer countdown = null;
      String arenaName = null;
      // Arguments after start can come in any order: the first integer becomes the countdown and
      // the first other word the arena name. "/hg start arena1 30" and "/hg start 30 arena1" both
      // give arena1 with 30. In "/hg start 10 20" the 20 becomes the arena name, because the
      // countdown is already set and it is no longer parsed.
      for (int i = 1; i < args.length; i++) {
        try {
          if (countdown == null) countdown = Integer.parseInt(args[i]);
          else if (arenaName == null) arenaName = args[i];
        } catch (NumberFormatException ex) {
          if (arenaName == null) arenaName = args[i];
        }
      }
      Arena a = (arenaName != null) ? plugin.getArenas().get(arenaName) : plugin.getArena(p);

      if (a == null) {
        p.sendMessage(plugin.getMessageManager().getMessage("arena_not_found"));
        return true;
      }
      // With no number, a countdown of 0 is passed straight to startMatch.
      int time = countdown == null ? 0 : countdown;
      plugin.getMatchService().startMatch(a, time);
      return true;
    } else if (plugin.getArenas().containsKey(args[0])) {
      if (!p.isOp()) {
        p.sendMessage(plugin.getMessageManager().getMessage("no_permission"));
        return true;
      }
      Arena a = plugin.getArenas().get(args[0]);
      if (args.length < 2) {
        p.sendMessage(plugin.getMessageManager().getMessage("usage_arena_toggle", java.util.Collections.singletonMap("arena", a.name)));
        return true;
      }

      String action = args[1].toLowerCase();
      if (action.equals("enable") || action.equals("disable")) {
        boolean state = action.equals("enable");
        // Only the in-memory flag changes here. join reads this flag to keep non-operators out of
        // a disabled arena.
        a.enabled = state;
        p.sendMessage(ChatColor.GREEN + "Arena " + a.name + " is now "
            + (state ? "enabled" : "disabled") + "!");
        return true;
      } else if (action.equals("border")) {
        // Expects "border shrink <blocks> <seconds>". For example, "/hg arena1 border shrink 50
        // 120" centres the border on the cornucopia and shrinks it to 50 blocks wide over 120
        // seconds, then announces this to every player on the server.
        if (args.length < 5 || !args[2].equalsIgnoreCase("shrink")) {
          p.sendMessage(plugin.getMessageManager().getMessage("usage_border", java.util.Collections.singletonMap("arena", a.name)));
          return true;
        }
        double blocks;
        long seconds;
        try {
          blocks = Double.parseDouble(args[3]);
          seconds = Long.parseLong(args[4]);
        } catch (NumberFormatException e1) {
          p.sendMessage(plugin.getMessageManager().getMessage("invalid_number"));
          return true;
        }
        // A world border belongs to the whole world, so this changes the border for everything in
        // the arena's world.
        org.bukkit.WorldBorder border = a.world.getWorldBorder();
        border.setCenter(a.cornucopia);
        border.setSize(blocks, seconds);
        java.util.Map<String, String> placeholders = new java.util.HashMap<>();
        placeholders.put("blocks", String.valueOf(blocks));
        placeholders.put("seconds", String.valueOf(seconds));
        placeholders.put("arena", a.name);
        org.bukkit.Bukkit.broadcastMessage(plugin.getMessageManager().getMessage("border_shrinking", placeholders));
        return true;
      } else {
        if (args.length < 3) {
          p.sendMessage(plugin.getMessageManager().getMessage("usage_arena_toggle", java.util.Collections.singletonMap("arena", a.name)));
          return true;
        }
        // Any third word other than on or enable, ignoring case, counts as off.
        boolean enable = args[2].equalsIgnoreCase("on") || args[2].equalsIgnoreCase("enable");
        if (action.equals("veinminer")) {
          a.veinminerEnabled = enable;
          p.sendMessage(ChatColor.GREEN + "VeinMiner " + (enable ? "enabled" : "disabled")
              + " for arena " + a.name);
        } else if (action.equals("pvp")) {
          a.pvpEnabled = enable;
          // Besides the arena flag, a match session already registered for this arena is updated
          // as well.
          if (plugin.getMatchSession(a.name) != null) plugin.getMatchSession(a.name).setPvpEnabled(enable);
          java.util.Map<String, String> placeholders = new java.util.HashMap<>();
          placeholders.put("arena", a.name);
          placeholders.put("sub", "PVP");
          // If the enabled or disabled message text comes back empty, the plain English word is
          // used instead.
          placeholders.put("status", enable ? (plugin.getMessageManager().getMessage("enabled").isEmpty() ? "enabled" : plugin.getMessageManager().getMessage("enabled")) : (plugin.getMessageManager().getMessage("disabled").isEmpty() ? "disabled" : plugin.getMessageManager().getMessage("disabled")));
          org.bukkit.Bukkit.broadcastMessage(plugin.getMessageManager().getMessage("pvp_status", placeholders));
          if (enable) {
            org.bukkit.Bukkit.broadcastMessage(plugin.getMessageManager().getMessage("pvp_enabled_broadcast"));
          }
        } else if (action.equals("hardcore")) {
          a.hardcoreEnabled = enable;
          java.util.Map<String, String> placeholders = new java.util.HashMap<>();
          placeholders.put("arena", a.name);
          placeholders.put("status", enable ? "enabled" : "disabled");
          p.sendMessage(plugin.getMessageManager().getMessage("hardcore_status", placeholders));
        } else if (action.equals("nether")) {
          a.netherEnabled = enable;
          // sendToggleMessage broadcasts to the whole server using the same message key as the pvp
          // toggle, without an arena placeholder.
          sendToggleMessage(p, "NETHER", enable);
        } else if (action.equals("theend")) {
          a.endEnabled = enable;
          sendToggleMessage(p, "THEEND", enable);
        } else if (action.equals("lifesteal")) {
          a.lifestealEnabled = enable;
          java.util.Map<String, String> placeholders = new java.util.HashMap<>();
          placeholders.put("arena", a.name);
          String msgKey = enable ? "lifesteal_enabled" : "lifesteal_disabled";
          p.sendMessage(plugin.getMessageManager().getMessage(msgKey, placeholders));
        } else {
          p.sendMessage(plugin.getMessageManager().getMessage("usage_arena_toggle", java.util.Collections.singletonMap("arena", a.name)));
        }
        return true;
      }
    }

    return true;
  }

  /**
   * Fills the sub and status placeholders and broadcasts the formatted message to all online
   * players.
   */
  private void sendToggleMessage(Player p, String sub, boolean enable) {
    java.util.Map<String, String> placeholders = new java.util.HashMap<>();
    placeholders.put("sub", sub);
    placeholders.put("status", enable ? "enabled" : "disabled");
    org.bukkit.Bukkit.broadcastMessage(plugin.getMessageManager().getMessage("pvp_status", placeholders));
  }

  /**
   * Creates the arena synchronously at the player's position in whatever world they are standing
   * in; no world is created and no chunk loading is awaited.
   */
  private void createAdvancedArena(Player p, String baseName, int max) {
    // Use player's current location as base
    org.bukkit.Location safeLoc = p.getLocation();
    org.bukkit.World w = safeLoc.getWorld();

    com.garmevex.model.Arena arena = new com.garmevex.model.Arena();
    arena.name = baseName;
    arena.world = w;
    arena.maxPlayers = max;
    arena.cornucopia = safeLoc;

    // Place spawns in a circle around the cornucopia location
    double radius = 70.0;
    // Every spawn is three blocks above the cornucopia point.
    double spawnY = safeLoc.getY() + 3.0;
    // Spawns are spaced evenly around a 70-block circle. With max 4 the angles are 0, 90, 180 and
    // 270 degrees, and i = 0 lands at centre x + 70.5, z + 0.5.
    for (int i = 0; i < max; i++) {
      double angle = 2 * Math.PI * i / max;
      double x = safeLoc.getX() + radius * Math.cos(angle) + 0.5;
      double z = safeLoc.getZ() + radius * Math.sin(angle) + 0.5;

      double dx = safeLoc.getX() - x;
      double dz = safeLoc.getZ() - z;
      // Turns each spawn to face the centre. For i = 0, dx = -70.5 and dz = -0.5, so atan2(70.5,
      // -0.5) is about 90.4 degrees, a yaw that in Minecraft faces negative x, back toward the
      // cornucopia.
      float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));

      org.bukkit.Location spawn = new org.bukkit.Location(w, x, spawnY, z, yaw, 0.0f);
      arena.spawns.add(spawn);
    }

    // Build custom Cornucopia
    String selectedStyle = plugin.getArenaManager().getPlayerStyle(p.getUniqueId());
    // The cornucopia is built before the arena is registered, using the style this player last
    // chose with setcornucopia.
    plugin.getArenaManager().buildCornucopia(arena, selectedStyle);

    // Map.put replaces any arena and match session already stored under the same name.
    plugin.getArenas().put(baseName, arena);
    plugin.getActiveMatches().put(baseName, new com.garmevex.model.MatchSession(baseName));

    p.sendMessage(plugin.getMessageManager().getMessage("arena_created", java.util.Collections.singletonMap("name", baseName)));
    p.sendMessage(ChatColor.GREEN + "Advanced Arena created successfully at your location!");
  }

  /**
   * Loads the world named baseName, or creates a normal world with structures, then preloads
   * chunks before choosing a cornucopia location in it.
   */
  private void createArenaWithGoodLocation(Player p, String baseName, int max, int attempt) {
    p.sendMessage(ChatColor.GRAY + "Creating new world: " + ChatColor.WHITE + baseName);
    org.bukkit.World w = org.bukkit.Bukkit.getWorld(baseName);
    if (w == null) {
      org.bukkit.WorldCreator wc = new org.bukkit.WorldCreator(baseName);
      wc.type(org.bukkit.WorldType.NORMAL);
      wc.generateStructures(true);
      w = org.bukkit.Bukkit.createWorld(wc);
    }

    if (w == null) {
      p.sendMessage(plugin.getMessageManager().getMessage("world_creation_failed"));
      return;
    }

    // Time 6000 is midday; with the daylight cycle off, the world stays at midday.
    w.setTime(6000);
    w.setGameRule(org.bukkit.GameRule.DO_DAYLIGHT_CYCLE, false);
    w.setGameRule(org.bukkit.GameRule.DO_MOB_SPAWNING, false);

    final org.bukkit.World finalW = w;
    p.sendMessage(ChatColor.YELLOW + "Pre-loading chunks and searching for a location... (Please wait)");

    // Pre-load a 21x21 chunk area around chunk 0,0
    java.util.List<java.util.concurrent.CompletableFuture<org.bukkit.Chunk>> futures = new java.util.ArrayList<>();
    // A radius of 10 gives a 21 by 21 square of chunks, 441 loads in all, covering block
    // coordinates -160 to 175 on each axis around the origin.
    int preloadRadius = 10;
    for (int cx = -preloadRadius; cx <= preloadRadius; cx++) {
      for (int cz = -preloadRadius; cz <= preloadRadius; cz++) {
        futures.add(finalW.getChunkAtAsync(cx, cz));
      }
    }

    // allOf completes once every chunk future has finished. thenRun may run off the main thread,
    // so the work goes back to the server thread through runTask before it touches the world.
    java.util.concurrent.CompletableFuture.allOf(futures.toArray(new java.util.concurrent.CompletableFuture[0]))
        .thenRun(() -> {
          // The outer task asks findSafeCornucopiaLocation for a point on the main thread. The
          // inner task, queued from it, runs on a later tick and builds the arena there.
          new BukkitRunnable() {
            @Override
            public void run() {
              org.bukkit.Location safeLoc = plugin.getArenaManager().findSafeCornucopiaLocation(finalW);

              new BukkitRunnable() {
                @Override
                public void run() {
                  p.sendMessage(ChatColor.GREEN + "Location identified at: " + safeLoc.getBlockX() + ", "
                      + safeLoc.getBlockY() + ", " + safeLoc.getBlockZ());

                  // From here the setup matches createAdvancedArena: the same 70-block spawn ring,
                  // style lookup, build and registration.
                  com.garmevex.model.Arena arena = new com.garmevex.model.Arena();
                  arena.name = baseName;
                  arena.world = finalW;
                  arena.maxPlayers = max;
                  arena.cornucopia = safeLoc;

                  double radius = 70.0;
                  double spawnY = safeLoc.getY() + 3.0;
                  for (int i = 0; i < max; i++) {
                    double angle = 2 * Math.PI * i / max;
                    double x = safeLoc.getX() + radius * Math.cos(angle) + 0.5;
                    double z = safeLoc.getZ() + radius * Math.sin(angle) + 0.5;

                    double dx = safeLoc.getX() - x;
                    double dz = safeLoc.getZ() - z;
                    float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));

                    org.bukkit.Location spawn = new org.bukkit.Location(finalW, x, spawnY, z, yaw, 0.0f);
                    arena.spawns.add(spawn);
                  }

                  String selectedStyle = plugin.getArenaManager().getPlayerStyle(p.getUniqueId());
                  plugin.getArenaManager().buildCornucopia(arena, selectedStyle);

                  plugin.getArenas().put(baseName, arena);
                  plugin.getActiveMatches().put(baseName, new com.garmevex.model.MatchSession(baseName));

                  p.sendMessage(plugin.getMessageManager().getMessage("arena_created", java.util.Collections.singletonMap("name", baseName)));
                }
              }.runTask(plugin);
            }
          }.runTask(plugin);
        });
  }

  /**
   * Deletes a directory tree: files are removed first, subdirectories by recursion, and the path
   * itself last, because a directory can only be deleted once it is empty. The boolean results of
   * File.delete are ignored.
   */
  @SuppressWarnings("unused")
  private void deleteWorldFolder(java.io.File path) {
    if (path.exists()) {
      java.io.File[] files = path.listFiles();
      // listFiles returns null for a path that is not a directory or on an I/O error; the path
      // itself is still deleted below.
      if (files != null) {
        for (java.io.File f : files) {
          if (f.isDirectory()) {
            deleteWorldFolder(f);
          } else {
            f.delete();
          }
        }
      }
    }
    path.delete();
  }
}
