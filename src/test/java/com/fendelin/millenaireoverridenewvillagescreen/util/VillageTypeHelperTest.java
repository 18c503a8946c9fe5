/*
 * Tests VillageTypeHelper.replaceTownhall: slots whose role is centre or center in any letter case
 * get the new plan, every other slot and field stays equal, and null inputs give the results
 * checked in the second test.
 */
package com.fendelin.millenaireoverridenewvillagescreen.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;
import org.millenaire.culture.VillageType;

class VillageTypeHelperTest {
    private static final ResourceLocation TOWNHALL = ResourceLocation.parse("millenaire:norman/town_hall");

    /**
     * Each field comes from n so that slots differ everywhere; n = 3 gives offset 3, 0, -3 and
     * then 270, 3, 8, 4, far3, close3, 5 and false.
     */
    private static VillageType.LayoutSlot slot(String plan, String role, int n) {
        return new VillageType.LayoutSlot(ResourceLocation.parse(plan), new BlockPos(n, 0, -n), n * 90, role, n, n + 5,
                n + 1, List.of("far" + n), List.of("close" + n), n + 2, n % 2 == 0);
    }

    private static VillageType type(List<VillageType.LayoutSlot> layout) {
        return new VillageType(ResourceLocation.parse("millenaire:norman_hamlet"), "norman", "Norman hamlet", false, layout);
    }

    @Test
    void everyCentreSlotInEitherSpellingAndAnyCaseGetsThePlanAndKeepsTheRest() {
        var centre = slot("millenaire:norman/small_hall", "centre", 1);
        var farm = slot("millenaire:norman/farm", "farm", 2);
        var center = slot("millenaire:norman/keep", "CeNtEr", 3);
        var noRole = slot("millenaire:norman/well", null, 4);
        var replaced = VillageTypeHelper.replaceTownhall(type(List.of(centre, farm, center, noRole)), TOWNHALL);

        // The expected slots equal the inputs except for the plan, so a change to any other field,
        // or to the farm or null-role slot, fails the equality.
        assertEquals(type(List.of(
                new VillageType.LayoutSlot(TOWNHALL, centre.offset(), 90, "centre", 1, 6, 2, List.of("far1"),
                        List.of("close1"), 3, false),
                farm,
                new VillageType.LayoutSlot(TOWNHALL, center.offset(), 270, "CeNtEr", 3, 8, 4, List.of("far3"),
                        List.of("close3"), 5, false),
                noRole)), replaced);
    }

    @Test
    void nullInputsReturnTheBaseTypeAndANullLayoutBecomesEmpty() {
        VillageType base = type(List.of(slot("millenaire:norman/small_hall", "centre", 1)));
        // A null type gives null, a null plan gives back the same instance, and a null layout
        // gives an empty list rather than null.
        assertNull(VillageTypeHelper.replaceTownhall(null, TOWNHALL));
        assertSame(base, VillageTypeHelper.replaceTownhall(base, null));
        assertEquals(List.of(), VillageTypeHelper.replaceTownhall(type(null), TOWNHALL).layout());
    }
}
