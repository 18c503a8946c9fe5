// Stand-in for Millénaire's VillageCreationRequestPayload and its server handler: founds the
// requested village type, or a random one the player may found when the type key is empty.
package org.millenaire.network;

import java.util.List;
import java.util.Random;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import org.millenaire.culture.ModCultures;
import org.millenaire.culture.VillageType;
import org.millenaire.village.PlayerCultureReputation;
import org.millenaire.world.VillageSpawner;

/**
 * The work is queued. An empty type key draws uniformly from the types that need no control or
 * whose culture the player controls, and any other key resolves under the millenaire namespace. A
 * missing type or lacking control yields a chat error instead of a spawn.
 */
public record VillageCreationRequestPayload(BlockPos pos, String cultureKey, String typeKey, boolean random) {
    private static final Random RANDOM = new Random();

    public static void handleOnServer(VillageCreationRequestPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level)) {
                return;
            }
            PlayerCultureReputation reputation = PlayerCultureReputation.get(level);
            VillageType type;
            if (payload.typeKey().isEmpty()) {
                List<VillageType> allowed = ModCultures.getVillageTypes().stream()
                        .filter(t -> !t.requiresControl() || reputation.hasCultureControl(player.getUUID(), t.culture()))
                        .toList();
                type = allowed.isEmpty() ? null : allowed.get(RANDOM.nextInt(allowed.size()));
            } else {
                type = ModCultures.getVillageType(ResourceLocation.fromNamespaceAndPath("millenaire", payload.typeKey()));
            }
            if (type == null) {
                player.sendSystemMessage(Component.translatable("ui.wand.village_type_not_found", payload.typeKey()));
                return;
            }
            if (type.requiresControl() && !reputation.hasCultureControl(player.getUUID(), type.culture())) {
                player.sendSystemMessage(Component.translatable("millenaire.error.no_culture_control", type.name()));
                return;
            }
            Component failure = VillageSpawner.spawnVillage(level, payload.pos(), type, 0, null, null, player);
            player.sendSystemMessage(failure != null ? failure : Component.translatable("ui.wand.village_created",
                    type.name(), type.id().getPath(), payload.pos().toShortString()));
        });
    }
}
