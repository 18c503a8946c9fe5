/*
 * Handles village creation requests whose type key has the form "base;target". For such keys it
 * checks the player on the server, copies the base village type with its centre plan replaced by
 * one taken from the target, and spawns that copy. Keys without ";" fall through to the original
 * handler. The target is resolved first as a village type whose centre layout slot supplies the
 * plan, otherwise as a building plan id itself.
 */
package com.fendelin.millenaireoverridenewvillagescreen.mixin.network;

import com.fendelin.millenaireoverridenewvillagescreen.util.VillageTypeHelper;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.millenaire.culture.ModCultures;
import org.millenaire.culture.VillageType;
import org.millenaire.item.ModItems;
import org.millenaire.network.VillageCreationRequestPayload;
import org.millenaire.village.PlayerCultureReputation;
import org.millenaire.world.VillageSpawner;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = VillageCreationRequestPayload.class, remap = false)
public class VillageCreationRequestMixin {

    /**
     * Interceptor: Si el typeKey contiene ";" ("baseType;target"),
     * entonces modificar el VillageType antes de pasarlo al VillageSpawner.
     */
    @Inject(method = "handleOnServer", at = @At("HEAD"), cancellable = true, remap = false)
    private static void momos$onHandleOnServer(VillageCreationRequestPayload payload, IPayloadContext context, CallbackInfo ci) {
        if (payload.typeKey() == null || !payload.typeKey().contains(";")) {
            return; // No es un override, dejar que el original maneje
        }

        // The checks and the spawn run later as queued work. Each early return ends only that
        // task: some send the player a message, while others do not (no player, no wand, bad
        // format).
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;

            if (!(player.level() instanceof ServerLevel serverLevel)) return;

            // 1. Verificar Overworld
            if (!serverLevel.dimension().equals(Level.OVERWORLD)) {
                player.sendSystemMessage(Component.translatable("ui.wand.overworld_only"));
                return;
            }

            // 2. Verificar Wand
            boolean holdsWand = player.getMainHandItem().is(ModItems.SUMMONING_WAND.get()) ||
                                player.getOffhandItem().is(ModItems.SUMMONING_WAND.get());
            // Without a summoning wand in either hand, the request is dropped silently.
            if (!holdsWand) return;

            // 3. Parsear: "baseType;target"
            String[] parts = payload.typeKey().split(";");

            // String.split drops trailing empty strings, so "a;" gives one part and stops here.
            // "a;b;c" passes, and its third part is ignored.
            if (parts.length < 2) {
                return; // Formato inválido
            }

            // Without a namespace, "a;b" resolves to millenaire:a and millenaire:b. An empty part,
            // as in ";b", becomes millenaire:unknown.
            ResourceLocation baseVillageTypeId = momos$parseMillenaireResourceLocation(parts[0]);
            ResourceLocation rawTargetId = momos$parseMillenaireResourceLocation(parts[1]);

            // 4. Obtener VillageType base
            VillageType baseVillageType = ModCultures.getVillageType(baseVillageTypeId);
            if (baseVillageType == null) {
                player.sendSystemMessage(Component.translatable("ui.wand.village_type_not_found", baseVillageTypeId.toString()));
                return;
            }

            // 5. Determinar la planta de townhall Target a usar
            ResourceLocation customTownhallPlanId = momos$extractCentrePlanId(rawTargetId);

            // Null when the target is neither a village type with a centre slot nor a known
            // building plan or plan set.
            if (customTownhallPlanId == null) {
                player.sendSystemMessage(Component.translatable("ui.wand.cannot_extract_townhall", rawTargetId.toString()).withStyle(ChatFormatting.RED));
                return;
            }

            // 6. Verificar cultural control de la cultura base
            PlayerCultureReputation cultureRep = PlayerCultureReputation.get(serverLevel);
            // Control is checked against the base type's culture only. A target from another
            // culture is accepted if the player controls the base culture.
            if (!cultureRep.hasCultureControl(player.getUUID(), baseVillageType.culture())) {
                player.sendSystemMessage(Component.translatable("millenaire.error.no_culture_control", baseVillageType.name()));
                return;
            }

            // 7. Crear VillageType temporal con centre modificado para el override
            VillageType modifiedVillageType = VillageTypeHelper.replaceTownhall(baseVillageType, customTownhallPlanId);

            // 8. Spawnear
            Component failure = VillageSpawner.spawnVillage(serverLevel, payload.pos(), modifiedVillageType, 0, null, null, player);

            // A non-null component from spawnVillage is the failure message to show; null means
            // the spawn succeeded.
            if (failure != null) {
                player.sendSystemMessage(failure);
            } else {
                player.sendSystemMessage(Component.translatable("ui.wand.village_created",
                    modifiedVillageType.name(),
                    modifiedVillageType.id().getPath(),
                    payload.pos().toShortString()));
            }

        });
        
        // Cancelling happens right after queuing, so the original handler never runs for any key
        // with ";", whatever the queued checks later decide.
        ci.cancel();
    }

    @Unique
    private static ResourceLocation momos$parseMillenaireResourceLocation(String path) {
        if (path == null || path.isEmpty()) {
            return ResourceLocation.fromNamespaceAndPath("millenaire", "unknown");
        }
        // "x:y" goes through ResourceLocation.parse as given, while a plain "y" gets the
        // millenaire namespace.
        return path.contains(":") ? ResourceLocation.parse(path) : ResourceLocation.fromNamespaceAndPath("millenaire", path);
    }

    @Unique
    private static ResourceLocation momos$extractCentrePlanId(ResourceLocation targetId) {
        if (targetId == null) return null;

        VillageType targetVillageType = ModCultures.getVillageType(targetId);
        if (targetVillageType != null && targetVillageType.layout() != null) {
            for (VillageType.LayoutSlot slot : targetVillageType.layout()) {
                // The first layout slot whose role is "centre" or "center", in any case, supplies
                // the plan; any later matching slots are ignored.
                if ("centre".equalsIgnoreCase(slot.role()) || "center".equalsIgnoreCase(slot.role())) {
                    return slot.plan();
                }
            }
        }
        
        // Si el targetId ya es un plan de edificio válido, lo usamos
        if (ModCultures.getBuildingPlanSet(targetId) != null || ModCultures.getBuildingPlan(targetId) != null) {
            return targetId;
        }

        return null;
    }
}
