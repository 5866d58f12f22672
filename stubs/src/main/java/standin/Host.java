/* The host example for the stand-in server (stubs/): loads a plug-in by its plugin.yml (from the jar
   named on the command line, or from a class loader in tests), enables it, then reads one action a
   line from standard input and ticks the server 20 times after each:
     join NAME [op] | quit NAME | tick N | block WORLD X Y Z | entity portal WORLD X Y Z
     NAME /COMMAND ARGS | NAME tab /COMMAND ARGS | NAME chat TEXT | NAME give MATERIAL [AMOUNT]
     NAME hold MATERIAL|SLOT | NAME tp X Y Z [WORLD] | NAME break X Y Z | NAME place X Y Z MATERIAL
     NAME click left|right [X Y Z] | NAME clickentity | NAME hit OTHER | NAME die [KILLER]
     NAME portal nether|end | NAME look */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityPortalEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.yaml.snakeyaml.Yaml;

public class Host {
    private final Server server = new Server();
    private final JavaPlugin plugin;

    @SuppressWarnings("unchecked")
    public Host(File pluginsFolder, ClassLoader loader) throws IOException, ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(server, new File(pluginsFolder, name), name);
        Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) description.get("commands");
        for (Map.Entry<String, Map<String, Object>> entry : commands.entrySet()) {
            PluginCommand command = new PluginCommand(entry.getKey());
            server.getCommandMap().put(entry.getKey(), command);
            // Only the aliases list of each command is read; other keys such as usage or
            // permission are ignored here, unlike a server.
            if (entry.getValue() != null && entry.getValue().get("aliases") instanceof List<?> aliases) {
                for (Object alias : aliases) server.getCommandMap().put(alias.toString(), command);
            }
        }
        plugin.onEnable();
    }

    /** Disables the plug-in and drops its event handlers, as a server does on shutdown. */
    public void disable() {
        plugin.onDisable();
        HandlerList.unregisterAll(plugin);
    }

    public Server getServer() { return server; }
    public JavaPlugin getPlugin() { return plugin; }

    public Player player(String name) {
        Player p = server.getPlayer(name);
        if (p == null) throw new IllegalArgumentException(name + " is not online");
        return p;
    }

    /** Does one action, then ticks the server 20 times. */
    public void run(String line) {
        act(line.stripLeading());
        ticks(20);
    }

    public void ticks(int n) {
        for (int i = 0; i < n; i++) server.tick();
    }

    private <E extends Event> E call(E event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    private World world(String name) {
        World w = server.getWorld(name);
        if (w == null) throw new IllegalArgumentException("No world " + name);
        return w;
    }

    private static String where(Location l) {
        return String.format("%s %.1f %.1f %.1f", l.getWorld() == null ? "nowhere" : l.getWorld().getName(), l.getX(), l.getY(), l.getZ());
    }

    private static Block block(World world, String[] w, int at) {
        return world.getBlockAt(Integer.parseInt(w[at]), Integer.parseInt(w[at + 1]), Integer.parseInt(w[at + 2]));
    }

    private void act(String line) {
        String[] w = line.split(" ");
        switch (w[0]) {
            case "join" -> {
                // Every joining player starts at the first world's spawn; no saved position is
                // restored as a server would.
                Player p = new Player(w[1], w.length > 2 && w[2].equals("op"), server.getWorlds().get(0).getSpawnLocation());
                server.addPlayer(p);
                System.out.println(p.getName() + " joined the game");
                call(new PlayerJoinEvent(p));
            }
            case "quit" -> {
                Player p = player(w[1]);
                call(new PlayerQuitEvent(p));
                server.removePlayer(p);
                System.out.println(p.getName() + " left the game");
            }
            case "tick" -> ticks(Integer.parseInt(w[1]));
            case "block" -> System.out.println(block(world(w[1]), w, 2).getType());
            case "entity" -> {
                Location from = new Location(world(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5]));
                Item item = from.getWorld().dropItemNaturally(from, new ItemStack(Material.STONE));
                // The destination starts as the item's own location rather than a spot in another
                // world, so the item moves elsewhere only if a handler sets a new one.
                EntityPortalEvent e = call(new EntityPortalEvent(item, from, from.clone()));
                if (e.isCancelled() || e.getTo() == null) {
                    System.out.println("the item stays at " + where(from));
                } else {
                    item.teleport(e.getTo());
                    System.out.println("the item goes to " + where(e.getTo()));
                }
            }
            default -> act(player(w[0]), w, line.substring(w[0].length() + 1));
        }
    }

    private void act(Player p, String[] w, String rest) {
        switch (w[1].startsWith("/") ? "/" : w[1]) {
            case "/" -> p.performCommand(rest.substring(1));
            case "tab" -> System.out.println("completions: " + server.tabComplete(p, rest.substring(rest.indexOf('/') + 1)));
            case "chat" -> {
                // The chat event fires on the caller's thread with async false, where a server
                // fires player chat asynchronously.
                AsyncPlayerChatEvent e = call(new AsyncPlayerChatEvent(false, p, rest.substring(5), new LinkedHashSet<>(server.getOnlinePlayers())));
                if (e.isCancelled()) return;
                String name = LegacyComponentSerializer.legacySection().serialize(p.displayName());
                String text = String.format(e.getFormat(), name, e.getMessage());
                for (Player r : e.getRecipients()) r.sendMessage(text);
            }
            case "give" -> p.getInventory().addItem(new ItemStack(Material.valueOf(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 1));
            case "hold" -> hold(p.getInventory(), w[2]);
            case "tp" -> p.teleport(new Location(w.length > 5 ? world(w[5]) : p.getWorld(),
                    Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])));
            case "break" -> {
                Block b = block(p.getWorld(), w, 2);
                // A broken block only turns to air here; it gives no drops or experience as it
                // would on a server.
                if (!call(new BlockBreakEvent(b, p)).isCancelled()) b.setType(Material.AIR);
            }
            case "place" -> {
                Block b = block(p.getWorld(), w, 2);
                if (!call(new BlockPlaceEvent(b, p)).isCancelled()) b.setType(Material.valueOf(w[5]));
            }
            case "click" -> {
                Block b = w.length > 5 ? block(p.getWorld(), w, 3) : null;
                boolean left = w[2].equals("left");
                Action action = b == null ? (left ? Action.LEFT_CLICK_AIR : Action.RIGHT_CLICK_AIR)
                        : (left ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK);
                call(new PlayerInteractEvent(p, action, p.getInventory().getItem(p.getInventory().getHeldItemSlot()), b));
            }
            case "clickentity" -> {
                Entity stand = p.getWorld().getEntities().stream().filter(e -> e instanceof ArmorStand)
                        .filter(e -> e.getLocation().distanceSquared(p.getLocation()) <= 9)
                        .min(Comparator.comparingDouble(e -> e.getLocation().distanceSquared(p.getLocation()))).orElse(null);
                if (stand == null) System.out.println("no armor stand within 3 blocks of " + p.getName());
                else call(new PlayerInteractAtEntityEvent(p, stand));
            }
            case "hit" -> {
                Player victim = player(w[2]);
                if (!call(new EntityDamageByEntityEvent(p, victim, 1.0)).isCancelled()) {
                    // Health always drops by exactly 1, whatever damage a handler sets on the
                    // event, unlike a server, which applies the event's final damage.
                    victim.setHealth(victim.getHealth() - 1.0);
                    System.out.println(p.getName() + " hits " + victim.getName() + ": health " + victim.getHealth());
                }
            }
            case "die" -> {
                p.setKiller(w.length > 2 ? player(w[2]) : null);
                // No respawn follows here; the player stays online with zero health.
                p.setHealth(0);
                Location at = p.getLocation();
                List<ItemStack> drops = new ArrayList<>();
                for (ItemStack item : p.getInventory().getContents()) if (item != null && item.getAmount() > 0) drops.add(item);
                PlayerDeathEvent e = call(new PlayerDeathEvent(p, drops));
                if (!e.getKeepInventory()) p.getInventory().clear();
                for (ItemStack item : e.getDrops()) at.getWorld().dropItemNaturally(at, item);
                System.out.println(p.getName() + " died");
            }
            case "portal" -> {
                TeleportCause cause = w[2].equals("nether") ? TeleportCause.NETHER_PORTAL : TeleportCause.END_PORTAL;
                // From and to both start as the player's current location, so the player stays put
                // unless a handler sets a destination, unlike a server, which picks a spot in the
                // target world.
                PlayerPortalEvent e = call(new PlayerPortalEvent(p, p.getLocation(), p.getLocation(), cause));
                if (!e.isCancelled() && e.getTo() != null) p.teleport(e.getTo());
                System.out.println(p.getName() + " is at " + where(p.getLocation()));
            }
            case "look" -> look(p);
            default -> System.out.println("Unknown action: " + w[1]);
        }
    }

    private static void hold(PlayerInventory inv, String what) {
        if (what.matches("\\d+")) {
            inv.setHeldItemSlot(Integer.parseInt(what));
            return;
        }
        Material type = Material.valueOf(what);
        for (int slot = 0; slot < 36; slot++) {
            if (inv.getItem(slot) != null && inv.getItem(slot).getType() == type) {
                inv.setHeldItemSlot(slot);
                return;
            }
        }
        inv.setItemInMainHand(new ItemStack(type));
    }

    private static void look(Player p) {
        System.out.println(p.getName() + " at " + where(p.getLocation()) + ", " + p.getGameMode() + ", health "
                + p.getHealth() + "/" + p.getMaxHealth() + ", list name "
                + ChatColor.stripColor(LegacyComponentSerializer.legacySection().serialize(p.playerListName())));
        List<String> items = new ArrayList<>();
        for (ItemStack item : p.getInventory().getContents()) if (item != null && item.getAmount() > 0) items.add(item.toString());
        System.out.println("  inventory: " + items);
        Objective side = p.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
        if (side == null) return;
        List<String> lines = new ArrayList<>(side.getScoreboard().getEntries());
        lines.removeIf(e -> !side.getScore(e).isScoreSet());
        lines.sort(Comparator.comparingInt(e -> -side.getScore(e).getScore()));
        System.out.println("  sidebar: " + ChatColor.stripColor(side.getDisplayName() + " | " + String.join(" | ", lines)));
    }

    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        if (args.length != 1) {
            System.err.println("usage: java -jar host.jar PLUGIN.jar < actions");
            System.exit(2);
        }
        URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Host.class.getClassLoader());
        Host host = new Host(new File("run/plugins"), loader);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                host.run(line);
            } catch (RuntimeException e) {
                System.out.println("Cannot do '" + line + "': " + e);
            }
        }
        host.disable();
    }
}
