/*
 * Intercepts the server handling of a village creation request so that a type key with a semicolon
 * spawns a village whose centre plan comes from another village type or building plan. Keys
 * without a semicolon go to the normal handler. For the rest, work is queued that checks the
 * dimension, a held summoning wand, the base type, the target and culture control. It then spawns
 * the type returned by VillageTypeHelper.replaceTownhall. parseMillenaireResourceLocation turns
 * each key part into an id, and extractCentrePlanId turns the target into a plan id.
 */
package com.fendelin.millenaireoverridenewvillagescreen.mixin;

import com.fendelin.millenaireoverridenewvillagescreen.util.VillageTypeHelper;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.millenaire.culture.ModCultures;
import org.millenaire.culture.VillageType;
import org.millenaire.item.ModItems;
import org.millenaire.network.VillageCreationRequestPayload;
import org.millenaire.village.PlayerCultureReputation;
import org.millenaire.world.VillageSpawner;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(VillageCreationRequestPayload.class)
public class VillageCreationRequestMixin {
    // Type keys of the form "baseVillageType;target" spawn the base village with the target's centre plan.
    @Inject(method = "handleOnServer", at = @At("HEAD"), cancellable = true)
    private static void onHandleOnServer(VillageCreationRequestPayload payload, IPayloadContext context, CallbackInfo ci) {
        // Returning before the cancel lets the original handleOnServer process keys that have no
        // separator.
        if (payload.typeKey() == null || !payload.typeKey().contains(";")) return;
        // enqueueWork runs these checks and the spawn on the main server thread, not the network
        // thread.
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            if (!(player.level() instanceof ServerLevel serverLevel)) return;
            if (!serverLevel.dimension().equals(Level.OVERWORLD)) {
                player.sendSystemMessage(Component.translatable("ui.wand.overworld_only"));
                return;
            }
            boolean holdsWand = player.getMainHandItem().is(ModItems.SUMMONING_WAND.get())
                    || player.getOffhandItem().is(ModItems.SUMMONING_WAND.get());
            // A request without the wand in either hand is dropped with no message to the player.
            if (!holdsWand) return;
            String[] parts = payload.typeKey().split(";");
            // Java's split drops trailing empty strings, so a key such as "foo;" yields one part
            // and is ignored here.
            if (parts.length < 2) return;
            // A part such as "foo" becomes millenaire:foo, while a part containing a colon, such
            // as "x:foo", is parsed as written.
            ResourceLocation baseVillageTypeId = parseMillenaireResourceLocation(parts[0]);
            ResourceLocation rawTargetId = parseMillenaireResourceLocation(parts[1]);
            VillageType baseVillageType = ModCultures.getVillageType(baseVillageTypeId);
            if (baseVillageType == null) {
                player.sendSystemMessage(Component.translatable("ui.wand.village_type_not_found", baseVillageTypeId.toString()));
                return;
            }
            ResourceLocation customTownhallPlanId = extractCentrePlanId(rawTargetId);
            if (customTownhallPlanId == null) {
                player.sendSystemMessage(
                        Component.translatable("ui.wand.cannot_extract_townhall", rawTargetId.toString())
                                .withStyle(ChatFormatting.RED));
                return;
            }
            PlayerCultureReputation cultureRep = PlayerCultureReputation.get(serverLevel);
            // Control is checked against the base type's culture, not the culture of the target
            // that supplies the centre plan.
            if (!cultureRep.hasCultureControl(player.getUUID(), baseVillageType.culture())) {
                player.sendSystemMessage(Component.translatable("millenaire.error.no_culture_control", baseVillageType.name()));
                return;
            }
            VillageType modifiedVillageType = VillageTypeHelper.replaceTownhall(baseVillageType, customTownhallPlanId);
            // A non-null result is the failure message to show; null means the village was
            // spawned.
            Component failure = VillageSpawner.spawnVillage(serverLevel, payload.pos(), modifiedVillageType, 0, null, null, player);
            if (failure != null) {
                player.sendSystemMessage(failure);
            } else {
                player.sendSystemMessage(
                        Component.translatable("ui.wand.village_created",
                                modifiedVillageType.name(), modifiedVillageType.id().getPath(), payload.pos().toShortString()));
            }
        });
        // Cancelling at HEAD stops the original handler from also processing the combined key;
        // this runs at once, before the queued work.
        ci.cancel();
    }

    private static ResourceLocation parseMillenaireResourceLocation(String path) {
        // Null or empty parts map to the fixed id millenaire:unknown instead of throwing.
        if (path == null || path.isEmpty())
            return ResourceLocation.fromNamespaceAndPath("millenaire", "unknown");
        return path.contains(":") ? ResourceLocation.parse(path)
                : ResourceLocation.fromNamespaceAndPath("millenaire", path);
    }

    /**
     * Returns the plan of the first layout slot whose role is "centre" or "center", ignoring case.
     * Otherwise returns the id itself if it names a building plan set or plan, or null, which the
     * caller reports in red.
     */
    private static ResourceLocation extractCentrePlanId(ResourceLocation targetId) {
        if (targetId == null) return null;
        VillageType targetVillageType = ModCultures.getVillageType(targetId);
        if (targetVillageType != null && targetVillageType.layout() != null) {
            for (VillageType.LayoutSlot slot : targetVillageType.layout()) {
                if ("centre".equalsIgnoreCase(slot.role()) || "center".equalsIgnoreCase(slot.role())) {
                    return slot.plan();
                }
            }
        }
        // A village type with no centre slot also reaches this fallback, so its own id is accepted
        // only if it also names a plan.
        if (ModCultures.getBuildingPlanSet(targetId) != null || ModCultures.getBuildingPlan(targetId) != null) {
            return targetId;
        }
        return null;
    }
}
