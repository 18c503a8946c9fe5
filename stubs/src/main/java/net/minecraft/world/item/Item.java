// Stand-in for Minecraft's Item: an item that does nothing when used on a block.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class Item {

    public void useOn(ServerLevel level, ServerPlayer player, BlockPos pos) {
    }
}
