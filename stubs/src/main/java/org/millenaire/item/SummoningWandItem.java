// Stand-in for Millénaire's summoning wand: used on a block, it names the village in range, or
// else sends the player the list of village types to found one there.
package org.millenaire.item;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;
import org.millenaire.culture.ModCultures;
import org.millenaire.network.VillageTypeListPayload;
import org.millenaire.village.PlayerCultureReputation;
import org.millenaire.village.Village;
import org.millenaire.village.VillageSavedData;

/**
 * Outside the overworld, or within 64 blocks of a recorded village, the player gets a chat
 * message. Otherwise every loaded village type is sent to the player, with its culture name and
 * that player's control flag.
 */
public class SummoningWandItem extends Item {

    @Override
    public void useOn(ServerLevel level, ServerPlayer player, BlockPos pos) {
        if (!level.dimension().equals(Level.OVERWORLD)) {
            player.sendSystemMessage(Component.translatable("ui.wand.overworld_only"));
            return;
        }
        Village village = findClosestVillageInRange(level, pos);
        if (village != null) {
            player.sendSystemMessage(Component.translatable("ui.wand.village_nearby", village.name(),
                    village.pos().toShortString()));
            return;
        }
        PlayerCultureReputation reputation = PlayerCultureReputation.get(level);
        List<VillageTypeListPayload.VillageTypeEntry> entries = ModCultures.getVillageTypes().stream()
                .map(type -> new VillageTypeListPayload.VillageTypeEntry(type.culture(),
                        ModCultures.getCultureName(type.culture()), type.id().getPath(), type.name(),
                        type.requiresControl(), reputation.hasCultureControl(player.getUUID(), type.culture())))
                .toList();
        PacketDistributor.sendToPlayer(player, new VillageTypeListPayload(pos, entries));
    }

    public Village findClosestVillageInRange(ServerLevel level, BlockPos pos) {
        return VillageSavedData.get(level).getVillageManager().findNearestVillage(pos, 64.0);
    }
}
