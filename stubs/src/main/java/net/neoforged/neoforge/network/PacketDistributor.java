// Stand-in for NeoForge's PacketDistributor: a payload goes straight to the handler registered
// for its class; work that a handler queues runs when runQueuedWork is called, after the handler.
package net.neoforged.neoforge.network;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.function.BiConsumer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class PacketDistributor {
    private static final Map<Class<?>, BiConsumer<Object, IPayloadContext>> HANDLERS = new HashMap<>();
    private static final Queue<Runnable> WORK = new ArrayDeque<>();
    private static ServerPlayer connectedPlayer;

    private PacketDistributor() {
    }

    @SuppressWarnings("unchecked")
    public static <T> void register(Class<T> type, BiConsumer<T, IPayloadContext> handler) {
        HANDLERS.put(type, (BiConsumer<Object, IPayloadContext>) handler);
    }

    /** The player on whose behalf the client sends. */
    public static void connect(ServerPlayer player) {
        connectedPlayer = player;
        WORK.clear();
    }

    public static void sendToServer(Object payload) {
        dispatch(payload, connectedPlayer);
    }

    public static void sendToPlayer(ServerPlayer player, Object payload) {
        dispatch(payload, player);
    }

    public static void runQueuedWork() {
        for (Runnable task; (task = WORK.poll()) != null; ) {
            task.run();
        }
    }

    private static void dispatch(Object payload, Player player) {
        HANDLERS.get(payload.getClass()).accept(payload, new IPayloadContext() {
            @Override
            public Player player() {
                return player;
            }

            @Override
            public void enqueueWork(Runnable task) {
                WORK.add(task);
            }
        });
    }
}
