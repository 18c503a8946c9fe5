// Stand-in for Millénaire's VillageSpawner: places each building of a village type's layout
// (printed on the console) and records the village. The rotation, name and owner arguments of the
// real spawner are accepted and not used.
package org.millenaire.world;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import org.millenaire.culture.VillageType;
import org.millenaire.village.Village;
import org.millenaire.village.VillageSavedData;

public final class VillageSpawner {

    private VillageSpawner() {
    }

    /** Returns null on success, else the message saying why nothing was built. */
    public static Component spawnVillage(ServerLevel level, BlockPos pos, VillageType type, int rotation,
                                         String name, UUID owner, ServerPlayer player) {
        if (type.layout().stream().noneMatch(slot -> "centre".equalsIgnoreCase(slot.role())
                || "center".equalsIgnoreCase(slot.role()))) {
            return Component.translatable("ui.wand.no_townhall_slot", type.name());
        }
        for (VillageType.LayoutSlot slot : type.layout()) {
            System.out.println("[world] built " + slot.plan() + " (" + slot.role() + ") at "
                    + pos.offset(slot.offset()).toShortString());
        }
        VillageSavedData.get(level).getVillageManager().addVillage(new Village(type.name(), type.id(), pos));
        return null;
    }
}
