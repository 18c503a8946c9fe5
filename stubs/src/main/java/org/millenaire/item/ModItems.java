// Stand-in for Millénaire's item registry: only the summoning wand.
package org.millenaire.item;

import java.util.function.Supplier;

public final class ModItems {
    private static final SummoningWandItem WAND = new SummoningWandItem();
    public static final Supplier<SummoningWandItem> SUMMONING_WAND = () -> WAND;

    private ModItems() {
    }
}
