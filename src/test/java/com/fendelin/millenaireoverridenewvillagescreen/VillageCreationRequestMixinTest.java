/*
 * Checks the server's handling of village creation requests that carry a "base;target" type key,
 * either sent by clicking a hall on the Custom town hall screen or sent directly through
 * PacketDistributor. Each test reads the chat and screen lines printed for one condition:
 * dimension, wand, culture control, malformed keys, plan names, or a base type without a centre
 * slot.
 */
package com.fendelin.millenaireoverridenewvillagescreen;

import static com.fendelin.millenaireoverridenewvillagescreen.Console.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import host.Game;

import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;
import org.millenaire.network.VillageCreationRequestPayload;

class VillageCreationRequestMixinTest {
    /**
     * Reopens the Custom town hall screen for Norman town; each click on Small Hall closes it, so
     * every case starts with these commands.
     */
    private static final String[] OPEN_TOWNHALLS = {"use 0 64 0", "click Normans", "click Custom town hall: Norman town"};

    @Test
    void customRequestNeedsTheOverworldTheWandInEitherHandAndCultureControl() throws Exception {
        Game game = Console.start(null);
        run(game, "control norman on");
        run(game, OPEN_TOWNHALLS);
        // Moving to the nether after the screen is open makes the request itself meet the
        // overworld check.
        run(game, "dimension nether");
        assertEquals("[chat] Villages can only be founded in the overworld.\n[screen] none\n",
                run(game, "click Small Hall"));

        run(game, "dimension overworld");
        run(game, OPEN_TOWNHALLS);
        // With no wand in either hand the request is dropped without a chat line.
        run(game, "hold nothing");
        assertEquals("[screen] none\n", run(game, "click Small Hall"));

        // use needs the wand in the main hand to open the screen, so it is held again first; the
        // off hand alone then passes the wand check and only control is missing.
        run(game, "hold wand");
        run(game, OPEN_TOWNHALLS);
        run(game, "hold nothing", "offhand wand", "control norman off");
        assertEquals("[chat] You need control of the culture to found Norman town\n[screen] none\n",
                run(game, "click Small Hall"));
    }

    @Test
    void keyPartsAreReadAsIdsInTheMillenaireNamespace() throws Exception {
        // The returned game is not kept: starting it connects its player to PacketDistributor,
        // which send goes through.
        Console.start(null);
        assertEquals("[chat] Unknown village type: millenaire:unknown\n", send(";norman_hamlet"));
        assertEquals("", send("norman_hamlet;"));
        assertEquals("[chat] No town hall plan found in millenaire:norman/nothing {red}\n",
                send("millenaire:norman_hamlet;norman/nothing"));
    }

    @Test
    void targetWithoutAVillageTypeMayNameAPlanSetOrAPlan() throws Exception {
        Console.start(null).command("control norman on");
        String built = "[world] built millenaire:norman/%s (centre) at 0, 64, 0\n";
        // Only the first printed line, the centre that was built, is compared.
        assertEquals(built.formatted("grand_hall"), send("norman_hamlet;norman/grand_hall").lines().findFirst().get() + "\n");
        assertEquals(built.formatted("grand_hall_a"), send("norman_hamlet;norman/grand_hall_a").lines().findFirst().get() + "\n");
    }

    @Test
    void spawnerFailureIsSentToThePlayer() throws Exception {
        Console.start("""
                {"cultures": {"norman": "Normans"}, "buildingPlanSets": [], "buildingPlans": [], "villageTypes": [
                 {"id": "millenaire:camp", "culture": "norman", "name": "Camp", "requiresControl": false,
                  "layout": [{"plan": "millenaire:norman/tent", "role": "tent"}]},
                 {"id": "millenaire:hamlet", "culture": "norman", "name": "Hamlet", "requiresControl": false,
                  "layout": [{"plan": "millenaire:norman/hall", "role": "centre"}]}]}
                """).command("control norman on");
        // Camp's only slot has the role tent, so the base type has no centre to replace and the
        // spawner's failure reaches chat.
        assertEquals("[chat] Camp has no town hall slot\n", send("camp;hamlet"));
    }

    /** Sends a request with a "base;target" key from the client and runs the server's work. */
    private static String send(String typeKey) {
        return Console.output(() -> {
            PacketDistributor.sendToServer(new VillageCreationRequestPayload(new BlockPos(0, 64, 0), "norman", typeKey, true));
            PacketDistributor.runQueuedWork();
        });
    }
}
