// Stand-in for Millénaire's VillageSavedData: a level's villages and the manager that finds them.
package org.millenaire.village;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * findNearestVillage returns the closest village within the radius, inclusive, or null when none
 * is in range.
 */
public class VillageSavedData {
    private final VillageManager villageManager = new VillageManager();

    public static VillageSavedData get(ServerLevel level) {
        return level.computeSavedData(VillageSavedData.class, VillageSavedData::new);
    }

    public VillageManager getVillageManager() {
        return villageManager;
    }

    public static class VillageManager {
        private final List<Village> villages = new ArrayList<>();

        public void addVillage(Village village) {
            villages.add(village);
        }

        public Village findNearestVillage(BlockPos pos, double radius) {
            return villages.stream()
                    .filter(village -> village.pos().distanceTo(pos) <= radius)
                    .min(Comparator.comparingDouble(village -> village.pos().distanceTo(pos)))
                    .orElse(null);
        }
    }
}
