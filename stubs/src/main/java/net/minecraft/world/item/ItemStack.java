// Stand-in for Minecraft's ItemStack: one item, or EMPTY.
package net.minecraft.world.item;

public record ItemStack(Item item) {
    public static final ItemStack EMPTY = new ItemStack(new Item());

    public boolean is(Item other) {
        return item == other;
    }
}
