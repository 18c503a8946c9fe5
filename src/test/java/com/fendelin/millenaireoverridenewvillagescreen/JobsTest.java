/*
 * Plays the new-village screens at the console and compares the printed text: titles, page
 * counters, buttons with suffixes such as {gold}, (inactive) and tooltips, and the world and chat
 * lines of a founding. Console.run returns all output of its commands, including the screen
 * printed after each one. A game keeps its open screen and culture control between calls, so each
 * assertion rests on the commands issued before it in the same test.
 */
package com.fendelin.millenaireoverridenewvillagescreen;

import static com.fendelin.millenaireoverridenewvillagescreen.Console.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Game;

import org.junit.jupiter.api.Test;

/**
 * Each job played at the console on the default world: two cultures, a Norman type that requires
 * control, and Norman types with different town halls.
 */
class JobsTest {

    @Test
    void newVillageScreenShowsRandomAndOneButtonPerCultureGoldWithControl() throws Exception {
        Game game = Console.start(null);
        assertEquals("""
                [screen] New village
                [screen] Page 1/1
                [button] Random
                [button] Normans
                [button] Byzantines
                """, run(game, "use 0 64 0"));
        // Turning control on marks the Normans button {gold}; endsWith is used because the output
        // also holds the screen printed after the control command itself.
        assertTrue(run(game, "control norman on", "use 0 64 0").endsWith("""
                [button] Normans {gold}
                [button] Byzantines
                """));
    }

    @Test
    void moreThanTenRowsMakeTwoPagesOnEachScreen() throws Exception {
        StringBuilder cultures = new StringBuilder();
        StringBuilder types = new StringBuilder();
        // Eleven cultures k0 to k10 named K0 to K10; k0 gets types 0 to 10, of which only type 0
        // requires control, and each other culture ki gets one type numbered 100 + i, so i = 2
        // adds type 102 for k2 and type 2 for k0.
        for (int i = 0; i <= 10; i++) {
            cultures.append(i > 0 ? ", " : "").append("\"k").append(i).append("\": \"K").append(i).append('"');
            types.append(i > 0 ? ", " + type("k" + i, 100 + i, false) + ", " : "").append(type("k0", i, i == 0));
        }
        Game game = Console.start("{\"cultures\": {" + cultures + "}, \"buildingPlanSets\": [], \"buildingPlans\": [],"
                + " \"villageTypes\": [" + types + "]}");

        // Control of k0 lets Type 0's custom town hall button be clicked later; the New village
        // screen has Random plus eleven cultures, twelve rows, so page 1 ends at K8.
        String firstPage = run(game, "control k0 on", "use 0 64 0");
        assertTrue(firstPage.contains("Page 1/2\n[button] < (inactive)\n[button] >\n[button] Random\n"), firstPage);
        assertTrue(firstPage.endsWith("[button] K8\n"), firstPage);
        assertTrue(run(game, "click >").endsWith("Page 2/2\n[button] <\n[button] > (inactive)\n[button] K9\n[button] K10\n"));

        // click finds only visible buttons, so < goes back to page 1, where K0 and then the custom
        // town hall button are shown.
        run(game, "click <", "click K0");
        // K0 lists eleven types plus the custom town hall row, twelve rows, so its second page
        // ends with Type 9 and Type 10.
        assertTrue(run(game, "click >").endsWith("[button] Type 9\n[button] Type 10\n"));
        run(game, "click <", "click Custom town hall: Type 0");
        assertTrue(run(game, "click >").endsWith("[button] Hall 10 tooltip: Used by: Type 10\n"));
    }

    /**
     * Builds one type as JSON with a single centre slot; type("k0", 3, false) gives id
     * millenaire:type_3, name Type 3 and plan millenaire:k0/hall_3.
     */
    private static String type(String culture, int number, boolean requiresControl) {
        return "{\"id\": \"millenaire:type_" + number + "\", \"culture\": \"" + culture + "\", \"name\": \"Type "
                + number + "\", \"requiresControl\": " + requiresControl + ", \"layout\": [{\"plan\": \"millenaire:"
                + culture + "/hall_" + number + "\", \"role\": \"centre\"}]}";
    }

    @Test
    void randomFoundsATypeThePlayerMayFoundAndCloses() throws Exception {
        String played = run(Console.start(null), "use 0 64 0", "click Random");
        // The founded type is random, so the pattern accepts any of the three default types that
        // need no control, with the build line before the chat line and the screen closed.
        assertTrue(played.matches("(?s).*\\[button] Byzantines\n\\[world] built .*"
                + "\\[chat] Founded (Norman hamlet|Norman village|Byzantine village) .*\\[screen] none\n"), played);
    }

    @Test
    void cultureButtonListsItsTypesAndANormalTypeFoundsThatVillage() throws Exception {
        Game game = Console.start(null);
        run(game, "use 0 64 0");
        // Without control, the controlled town and its custom town hall row are shown but
        // inactive, with the tooltip as the reason.
        String types = """
                [screen] Normans
                [screen] Page 1/1
                [button] Norman hamlet
                [button] Norman village
                [button] Norman town (controlled) (inactive) tooltip: Requires control of this culture
                [button] Custom town hall: Norman town (inactive) tooltip: Requires control of this culture
                """;
        assertEquals(types, run(game, "click Normans"));
        assertTrue(run(game, "back").startsWith("[screen] New village\n"));
        run(game, "click Normans");
        assertEquals("""
                [world] built millenaire:norman/small_hall (centre) at 0, 64, 0
                [world] built millenaire:norman/farm (farm) at 12, 64, 4
                [chat] Founded Norman hamlet (norman_hamlet) at 0, 64, 0
                [screen] none
                """, run(game, "click Norman hamlet"));
    }

    @Test
    void customTownhallListsEachCentrePlanOnceAndFoundsTheTypeWithIt() throws Exception {
        Game game = Console.start(null);
        run(game, "control norman on", "use 0 64 0", "click Normans");
        // Small Hall, the centre of both hamlet and village, is listed once with both users in its
        // tooltip.
        assertEquals("""
                [screen] Town hall for Norman town
                [screen] Page 1/1
                [button] Small Hall tooltip: Used by: Norman hamlet, Norman village
                [button] Norman town hall tooltip: Used by: Norman town
                """, run(game, "click Custom town hall: Norman town"));
        assertTrue(run(game, "back").startsWith("[screen] Normans\n"));
        run(game, "click Custom town hall: Norman town");
        assertEquals("""
                [world] built millenaire:norman/small_hall (centre) at 0, 64, 0
                [world] built millenaire:norman/market (market) at -10, 64, 6
                [chat] Founded Norman town (norman_town) at 0, 64, 0
                [screen] none
                """, run(game, "click Small Hall"));
    }

    @Test
    void wandFindsAVillageWithin256Blocks() throws Exception {
        Game game = Console.start(null);
        run(game, "use 0 64 0", "click Normans", "click Norman hamlet");
        // 200 blocks from the hamlet the wand reports it instead of opening a screen; at 300 it
        // opens the New village screen again.
        assertEquals("[chat] Village nearby: Norman hamlet at 0, 64, 0\n[screen] none\n", run(game, "use 200 64 0"));
        assertTrue(run(game, "use 300 64 0").startsWith("[screen] New village\n"));
    }
}
