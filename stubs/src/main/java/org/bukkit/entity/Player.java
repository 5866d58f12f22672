/* Stand-in for the server API (stubs/): an online player. What the player would see (chat,
   titles, resource-pack offers) is printed as "[Name] text" with colour codes stripped, and kept
   in messages. */
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;

public class Player extends Entity implements CommandSender {
    /** The respawn part of the server API's extra player methods. */
    public class Spigot {
        /**
         * This stub only restores health, whereas the server respawns a dead player at its spawn
         * point.
         */
        public void respawn() {
            if (health <= 0) health = getMaxHealth();
        }
    }

    public final List<String> messages = new ArrayList<>();
    private final String name;
    private final boolean op;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private final List<PotionEffect> effects = new ArrayList<>();
    private GameMode gameMode = GameMode.SURVIVAL;
    private double health = 20;
    private int foodLevel = 20, level;
    private float saturation = 5, exp;
    private Player killer;
    private Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
    private Component displayName, playerListName;
    private String resourcePack;

    public Player(String name, boolean op, Location location) {
        super(EntityType.PLAYER, location, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name;
        this.op = op;
        this.displayName = this.playerListName = Component.text(name);
        attributes.put(Attribute.GENERIC_MAX_HEALTH, new AttributeInstance(20));
    }

    private void show(String text) {
        String plain = ChatColor.stripColor(text);
        messages.add(plain);
        System.out.println("[" + name + "] " + plain);
    }

    @Override public String getName() { return name; }
    @Override public boolean isOp() { return op; }
    @Override public void sendMessage(String message) { show(message); }

    /**
     * This stub ignores the fade times and prints the title and subtitle as one line.
     */
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        show("title: " + title + " / " + subtitle);
    }

    public void setResourcePack(String url) {
        resourcePack = url;
        show("resource pack offered: " + url);
    }

    /**
     * This stub ignores the hash, whereas a server sends it to the client to check the pack.
     */
    public void setResourcePack(String url, String hash) {
        setResourcePack(url);
    }

    public String getResourcePack() { return resourcePack; }

    public void playSound(Location loc, Sound sound, float volume, float pitch) {
        // Sounds are not played by the stand-in.
    }

    /**
     * This stub always returns true, whereas the server returns false when the command fails.
     */
    public boolean performCommand(String command) {
        Bukkit.getServer().dispatchCommand(this, command);
        return true;
    }

    public PlayerInventory getInventory() { return inventory; }
    public GameMode getGameMode() { return gameMode; }
    public void setGameMode(GameMode mode) { gameMode = mode; }
    public AttributeInstance getAttribute(Attribute attribute) { return attributes.get(attribute); }
    public double getMaxHealth() { return getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue(); }
    public double getHealth() { return Math.min(health, getMaxHealth()); }
    /**
     * This stub clamps out-of-range health to between 0 and the maximum, whereas the server throws
     * IllegalArgumentException.
     */
    public void setHealth(double health) { this.health = Math.max(0, Math.min(health, getMaxHealth())); }
    public int getFoodLevel() { return foodLevel; }
    public void setFoodLevel(int foodLevel) { this.foodLevel = foodLevel; }
    public float getSaturation() { return saturation; }
    public void setSaturation(float saturation) { this.saturation = saturation; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public float getExp() { return exp; }
    public void setExp(float exp) { this.exp = exp; }
    public Player getKiller() { return killer; }
    public void setKiller(Player killer) { this.killer = killer; }
    public Spigot spigot() { return new Spigot(); }
    public Scoreboard getScoreboard() { return scoreboard; }
    public void setScoreboard(Scoreboard scoreboard) { this.scoreboard = scoreboard; }
    public Component displayName() { return displayName; }
    public void displayName(Component name) { displayName = name == null ? Component.text(this.name) : name; }
    public Component playerListName() { return playerListName; }
    public void playerListName(Component name) { playerListName = name == null ? Component.text(this.name) : name; }

    public List<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects);
    }

    public boolean addPotionEffect(PotionEffect effect) {
        removePotionEffect(effect.getType());
        return effects.add(effect);
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.removeIf(e -> e.getType() == type);
    }
}
