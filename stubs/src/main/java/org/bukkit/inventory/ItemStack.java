/* Stand-in for the server API (stubs/): a stack of items with its meta (name, lore, enchantments). */
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }

    public int getMaxStackSize() {
        // This stub gives a stack size of 1 for any material with durability and 64 for all
        // others, whereas a server uses each material's own limit, such as 16 for ender pearls.
        return type.getMaxDurability() > 0 ? 1 : 64;
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    /** A copy of the meta: changes take effect through setItemMeta. */
    public ItemMeta getItemMeta() {
        if (type == Material.AIR) return null;
        return meta != null ? meta.clone() : type == Material.WRITTEN_BOOK ? new BookMeta() : new ItemMeta();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
        return true;
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        ItemMeta m = getItemMeta();
        m.addEnchant(enchantment, level, true);
        setItemMeta(m);
    }

    /** Same material and meta: such stacks merge. */
    public boolean isSimilar(ItemStack other) {
        return other != null && other.type == type && Objects.equals(other.meta, meta);
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.setItemMeta(meta);
        return copy;
    }

    @Override
    public String toString() {
        String s = type + (amount != 1 ? " x" + amount : "");
        if (meta != null && meta.hasDisplayName()) s += " \"" + ChatColor.stripColor(meta.getDisplayName()) + "\"";
        if (meta instanceof BookMeta book) s += " " + ChatColor.stripColor(String.join(" | ", book.getPages()));
        return s;
    }
}
