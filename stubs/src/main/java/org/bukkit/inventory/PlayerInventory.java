/* Stand-in for the server API (stubs/): 36 storage slots (0-8 the hotbar) and 4 armour slots. */
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.Material;

public class PlayerInventory {
    private ItemStack[] contents = new ItemStack[36];
    private ItemStack[] armor = new ItemStack[4];
    private int heldItemSlot;

    private static boolean isEmpty(ItemStack item) {
        return item == null || item.getType() == Material.AIR || item.getAmount() <= 0;
    }

    public void clear() {
        Arrays.fill(contents, null);
        Arrays.fill(armor, null);
    }

    /**
     * Here getContents and setContents cover only the 36 storage slots, whereas on a server they
     * also include the armour and off-hand slots.
     */
    public ItemStack[] getContents() { return contents.clone(); }
    public void setContents(ItemStack[] items) { contents = Arrays.copyOf(items, 36); }
    public ItemStack[] getArmorContents() { return armor.clone(); }
    public void setArmorContents(ItemStack[] items) { armor = Arrays.copyOf(items, 4); }
    public int getHeldItemSlot() { return heldItemSlot; }
    public void setHeldItemSlot(int slot) { heldItemSlot = slot; }
    public ItemStack getItem(int slot) { return isEmpty(contents[slot]) ? null : contents[slot]; }
    public void setItem(int slot, ItemStack item) { contents[slot] = item; }

    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(heldItemSlot);
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    public void setItemInMainHand(ItemStack item) {
        contents[heldItemSlot] = item;
    }

    /** Merges into similar stacks, then fills empty slots; returns what did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int amount = items[i].getAmount();
            for (int pass = 0; pass < 2 && amount > 0; pass++) {
                for (int s = 0; s < contents.length && amount > 0; s++) {
                    ItemStack slot = contents[s];
                    if (pass == 0 ? isEmpty(slot) || !slot.isSimilar(items[i]) : !isEmpty(slot)) continue;
                    if (pass == 1) contents[s] = slot = withAmount(items[i], 0);
                    int moved = Math.min(amount, slot.getMaxStackSize() - slot.getAmount());
                    slot.setAmount(slot.getAmount() + moved);
                    amount -= moved;
                }
            }
            if (amount > 0) left.put(i, withAmount(items[i], amount));
        }
        return left;
    }

    /** Takes each item's amount from the similar stacks; returns what could not be taken. */
    public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int amount = items[i].getAmount();
            for (int s = 0; s < contents.length && amount > 0; s++) {
                if (isEmpty(contents[s]) || !contents[s].isSimilar(items[i])) continue;
                int taken = Math.min(amount, contents[s].getAmount());
                contents[s].setAmount(contents[s].getAmount() - taken);
                if (contents[s].getAmount() == 0) contents[s] = null;
                amount -= taken;
            }
            if (amount > 0) left.put(i, withAmount(items[i], amount));
        }
        return left;
    }

    public boolean containsAtLeast(ItemStack item, int amount) {
        int found = 0;
        for (ItemStack slot : contents) if (!isEmpty(slot) && slot.isSimilar(item)) found += slot.getAmount();
        return found >= amount;
    }

    private static ItemStack withAmount(ItemStack item, int amount) {
        ItemStack copy = item.clone();
        copy.setAmount(amount);
        return copy;
    }
}
