package com.garmevex.manager;

import com.garmevex.Main;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Gives every text the plugin sends, from messages.yml in the data folder.
 */
public class MessageManager {

    private final Main plugin;
    private FileConfiguration messages;

    public MessageManager(Main plugin) {
        this.plugin = plugin;
        loadMessages();
    }

    /**
     * Reads messages.yml, copying the default one from the jar on the first start.
     */
    public void loadMessages() {
        File file = new File(plugin.getDataFolder(), "messages.yml");
        if (!file.exists()) {
            plugin.saveResource("messages.yml", false);
        }
        messages = YamlConfiguration.loadConfiguration(file);
    }

    public String getMessage(String key) {
        return getMessage(key, Collections.emptyMap());
    }

    /**
     * The message with '&' colour codes translated and each {key} replaced; "" for a missing key.
     */
    public String getMessage(String key, Map<String, String> placeholders) {
        String message = ChatColor.translateAlternateColorCodes('&', messages.getString(key, ""));
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            message = message.replace("{" + entry.getKey() + "}", entry.getValue());
        }
        return message;
    }

    public List<String> getMessageList(String key) {
        List<String> lines = new ArrayList<>();
        for (String line : messages.getStringList(key)) {
            lines.add(ChatColor.translateAlternateColorCodes('&', line));
        }
        return lines;
    }
}
