// Stand-in for Millénaire's PlayerCultureReputation: which cultures each player controls.
package org.millenaire.village;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.server.level.ServerLevel;

/**
 * There is one instance per level, kept as its saved data, and unknown players control no culture.
 */
public class PlayerCultureReputation {
    private final Map<UUID, Set<String>> controlledCultures = new HashMap<>();

    public static PlayerCultureReputation get(ServerLevel level) {
        return level.computeSavedData(PlayerCultureReputation.class, PlayerCultureReputation::new);
    }

    public boolean hasCultureControl(UUID player, String culture) {
        return controlledCultures.getOrDefault(player, Set.of()).contains(culture);
    }

    public void setCultureControl(UUID player, String culture, boolean control) {
        Set<String> cultures = controlledCultures.computeIfAbsent(player, p -> new HashSet<>());
        if (control) {
            cultures.add(culture);
        } else {
            cultures.remove(culture);
        }
    }
}
