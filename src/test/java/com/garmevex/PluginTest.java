package com.garmevex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** Starts the stand-in server with the plug-in loaded by its plugin.yml, as the host example does. */
abstract class PluginTest {
    @TempDir
    File dir;
    Host host;

    @BeforeEach
    void start() throws Exception {
        host = new Host(dir, PluginTest.class.getClassLoader());
    }

    @AfterEach
    void stop() {
        host.disable();
    }

    Main plugin() {
        return (Main) host.getPlugin();
    }

    /** Each line is one host action, followed by 20 ticks. */
    void run(String... lines) {
        for (String line : lines) host.run(line);
    }

    Player player(String name) {
        return host.player(name);
    }

    /** What the player was shown since the last call, a line each. */
    String saw(String name) {
        List<String> messages = player(name).messages;
        String all = String.join("\n", messages);
        messages.clear();
        return all;
    }

    String msg(String key) {
        return ChatColor.stripColor(plugin().getMessageManager().getMessage(key));
    }

    /** Replaces text in a file of the plug-in's data folder. */
    void edit(String file, String from, String to) throws IOException {
        File f = new File(plugin().getDataFolder(), file);
        Files.writeString(f.toPath(), Files.readString(f.toPath()).replace(from, to));
    }
}
