/*
 * Exercises the legendary items through chat commands, and checks the crafting stations by the
 * armor-stand holograms they put in the world. A station shows the item name followed by one stand
 * per ingredient. The recipes thunder_axe, phoenix_blade and void_bow can be named either by id or
 * by display name.
 */
package com.garmevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garmevex.model.Arena;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.junit.jupiter.api.Test;

/** /hg admin give, setlegendary, deletelegendary, crafting at a station, the guide book, tab. */
class LegendaryTest extends PluginTest {

    List<String> stands() {
        // Keeps only the armor stands and strips colour codes from their names, so assertions
        // compare plain text.
        return player("Alex").getWorld().getEntities().stream().filter(e -> e instanceof ArmorStand)
                .map(e -> org.bukkit.ChatColor.stripColor(e.getCustomName())).toList();
    }

    @Test
    void adminGiveByIdOrName() {
        // A name with a space still finds thunder_axe, an unknown name gets legend_not_found, and
        // Zed, who never joined, gets player_not_found.
        run("join Alex op", "join Bob", "Alex /hg admin give Bob thunder axe", "Alex /hg admin give Bob nothing",
                "Alex /hg admin give Zed void_bow");
        assertEquals("Gave Thunder Axe to Bob.\n" + msg("legend_not_found") + "\n" + msg("player_not_found"), saw("Alex"));
        assertEquals("You received Thunder Axe!", saw("Bob"));
        ItemStack axe = player("Bob").getInventory().getItem(0);
        assertEquals(Material.DIAMOND_AXE, axe.getType());
        // The given axe carries exactly one enchantment.
        assertEquals(1, axe.getItemMeta().getEnchants().size());
    }

    @Test
    void setlegendaryPutsOneStationPerRecipe() {
        run("join Alex op", "Alex /hg setlegendary thunder_axe");
        // With no arena yet, the command is refused with arena_not_found.
        assertTrue(saw("Alex").contains(msg("arena_not_found")));
        // Setting the same recipe twice, once by id and once by name, still leaves a single
        // station of three stands.
        run("Alex ///hg create a1 2", "Alex /hg setlegendary thunder_axe", "Alex /hg setlegendary Thunder Axe");
        assertEquals(List.of("Thunder Axe", "3x diamond", "2x gold ingot"), stands());
        saw("Alex");
        // With no argument a station is still set, for a recipe that the command does not name, so
        // only the start of the reply is checked.
        run("Alex /hg setlegendary");
        assertTrue(saw("Alex").startsWith("Set legendary crafting station for "));
        assertFalse(plugin().getArenas().get("a1").activeLegendaries.isEmpty());
    }

    @Test
    void stationCraftsOnlyWithAllIngredients() {
        run("join Alex op", "Alex ///hg create a1 2", "Alex /hg setlegendary thunder_axe", "Alex give DIAMOND 3");
        saw("Alex");
        // clickentity uses the station. With 3 diamonds and no gold, the reply lists only what is
        // missing.
        run("Alex clickentity");
        assertEquals("You still need: 2x gold ingot", saw("Alex"));
        // Once 3 gold ingots are held, crafting takes the 3 diamonds and 2 of the gold, leaving 1
        // gold ingot.
        run("Alex give GOLD_INGOT 3", "Alex clickentity");
        assertEquals("You crafted Thunder Axe!", saw("Alex"));
        var inv = player("Alex").getInventory();
        assertFalse(inv.containsAtLeast(new ItemStack(Material.DIAMOND), 1));
        assertTrue(inv.containsAtLeast(new ItemStack(Material.GOLD_INGOT), 1));
        assertTrue(inv.containsAtLeast(plugin().getAbilityManager().getLegendaryRecipe("thunder_axe").createItem(), 1));
    }

    @Test
    void deletelegendaryRemovesTheStation() {
        run("join Alex op", "Alex ///hg create a1 2", "Alex /hg setlegendary void_bow", "Alex /hg deletelegendary void_bow");
        // Deleting removes the hologram stands and clears the arena's hologramMap and
        // activeLegendaries.
        assertEquals(List.of(), stands());
        Arena a = plugin().getArenas().get("a1");
        assertTrue(a.hologramMap.isEmpty() && a.activeLegendaries.isEmpty());
    }

    @Test
    void guideBookListsTheArenasLegendaries() {
        // With only the void_bow station set, the book given at start has a single page with its
        // name and ingredients.
        run("join Alex op", "Alex ///hg create a1 2", "Alex /hg setlegendary void_bow", "Alex /hg start");
        BookMeta book = (BookMeta) player("Alex").getInventory().getItem(0).getItemMeta();
        assertEquals(1, book.getPages().size());
        assertEquals("Void Bow\n4x ender pearl\n2x emerald", org.bukkit.ChatColor.stripColor(book.getPages().get(0)));
    }

    @Test
    void tabOffersTheLegendaryIds() {
        run("join Alex op");
        // Completion lists the recipe ids in this order and filters them by the typed prefix.
        assertEquals(List.of("thunder_axe", "phoenix_blade", "void_bow"), host.getServer().tabComplete(player("Alex"), "hg setlegendary "));
        assertEquals(List.of("void_bow"), host.getServer().tabComplete(player("Alex"), "hg admin give Alex v"));
    }
}
