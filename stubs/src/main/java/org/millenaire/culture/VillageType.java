// Stand-in for Millénaire's VillageType: a culture's village with the layout of its buildings.
package org.millenaire.culture;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

/**
 * withLayout copies every other component into a new record with the given layout.
 */
public record VillageType(ResourceLocation id, String culture, String name, boolean requiresControl,
                          List<LayoutSlot> layout) {

    public record LayoutSlot(ResourceLocation plan, BlockPos offset, int rotation, String role, int minDistance,
                             int maxDistance, int priority, List<String> farFromTags, List<String> closeToTags,
                             int clearMargin, boolean fixedOrientation) {}

    public VillageType withLayout(List<LayoutSlot> layout) {
        return new VillageType(id, culture, name, requiresControl, layout);
    }
}
