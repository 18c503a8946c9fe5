/*
 * Replaces the summoning wand's nearest-village search. Each call to findClosestVillageInRange is
 * cancelled at its head and answered instead by the village manager's findNearestVillage, using a
 * fixed range of 256.0 around the given position.
 */
package com.fendelin.millenaireoverridenewvillagescreen.mixin.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.millenaire.item.SummoningWandItem;
import org.millenaire.village.Village;
import org.millenaire.village.VillageSavedData;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = SummoningWandItem.class, remap = false)
public abstract class SummoningWandItemMixin {

    @Inject(method = "findClosestVillageInRange", at = @At("HEAD"), cancellable = true, remap = false)
    private void momos$overrideVillageSearchRange(ServerLevel level, BlockPos pos, CallbackInfoReturnable<Village> cir) {
        // The original method's own search never runs, and whatever findNearestVillage returns
        // becomes the result unchanged.
        Village village = VillageSavedData.get(level).getVillageManager().findNearestVillage(pos, 256.0);
        cir.setReturnValue(village);
    }
}
