// Stand-in for Millénaire's VillageTypeListPayload: the village types the server offers at a
// position; on the client it opens NewVillageScreen.
package org.millenaire.network;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import org.millenaire.client.gui.NewVillageScreen;

public record VillageTypeListPayload(BlockPos targetPos, List<VillageTypeEntry> entries) {

    public record VillageTypeEntry(String cultureKey, String cultureName, String typeKey, String displayName,
                                   boolean requiresControl, boolean hasControl) {}

    public static void handleOnClient(VillageTypeListPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> Minecraft.getInstance().setScreen(new NewVillageScreen(payload)));
    }
}
