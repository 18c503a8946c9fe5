/*
 * Builds a variant of a village type whose town hall plan is replaced by a given plan id, by
 * copying its layout slots in order and passing the rebuilt list to withLayout.
 */
package com.fendelin.millenaireoverridenewvillagescreen.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.millenaire.culture.VillageType;

public class VillageTypeHelper {

    public static VillageType replaceTownhall(VillageType baseType, ResourceLocation customTownhallPlanId) {
        // A null type or null plan id returns the input unchanged, so callers can get null back.
        if (baseType == null || customTownhallPlanId == null) {
            return baseType;
        }

        List<VillageType.LayoutSlot> modifiedLayout = new ArrayList<>();
        
        // With a null layout, withLayout receives an empty list.
        if (baseType.layout() != null) {
            for (VillageType.LayoutSlot slot : baseType.layout()) {
                // The town hall slot is the one with the role "centre" or "center"
                String role = slot.role();
                // The match ignores case, so "CENTRE" also counts, and every matching slot is
                // rewritten, not only the first.
                if (role != null && ("centre".equalsIgnoreCase(role) || "center".equalsIgnoreCase(role))) {
                    // Replace the plan with our custom one, preserving all other settings
                    modifiedLayout.add(new VillageType.LayoutSlot(
                        customTownhallPlanId, 
                        slot.offset(),
                        slot.rotation(),
                        slot.role(),
                        slot.minDistance(),
                        slot.maxDistance(),
                        slot.priority(),
                        slot.farFromTags(),
                        slot.closeToTags(),
                        slot.clearMargin(),
                        slot.fixedOrientation()
                    ));
                } else {
                    // Other slots are added as they are, in their original order.
                    modifiedLayout.add(slot);
                }
            }
        }

        return baseType.withLayout(modifiedLayout);
    }
}
