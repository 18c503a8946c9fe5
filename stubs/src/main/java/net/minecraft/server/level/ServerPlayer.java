// Stand-in for Minecraft's ServerPlayer: chat sent to it is printed on the console.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {

    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    public void sendSystemMessage(Component message) {
        System.out.println("[chat] " + message);
    }
}
