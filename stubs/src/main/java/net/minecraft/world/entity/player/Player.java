// Stand-in for Minecraft's Player: a level, an id and the two hands.
package net.minecraft.world.entity.player;

import java.util.UUID;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player {
    /**
     * A fresh random id for each object, where Minecraft takes the player's id from its profile.
     */
    private final UUID uuid = UUID.randomUUID();
    private Level level;
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offhand = ItemStack.EMPTY;

    public Player(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public ItemStack getMainHandItem() {
        return mainHand;
    }

    public ItemStack getOffhandItem() {
        return offhand;
    }

    public void setItemInHand(boolean main, ItemStack stack) {
        if (main) {
            mainHand = stack;
        } else {
            offhand = stack;
        }
    }
}
