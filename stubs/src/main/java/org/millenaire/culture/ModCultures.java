// Stand-in for Millénaire's culture registry, filled from a world file (WORLD.json in README).
package org.millenaire.culture;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

/**
 * load clears and refills all four registries from one JSON object, keeping village types in file
 * order. Each layout slot reads only plan, role and an offset. The offset becomes 0, 0, 0 when it
 * has fewer than three numbers, and the other slot fields get zero, false or empty. An unknown
 * culture key names itself.
 */
public final class ModCultures {
    private static final Map<String, String> CULTURE_NAMES = new LinkedHashMap<>();
    private static final Map<ResourceLocation, VillageType> VILLAGE_TYPES = new LinkedHashMap<>();
    private static final Set<ResourceLocation> BUILDING_PLAN_SETS = new HashSet<>();
    private static final Set<ResourceLocation> BUILDING_PLANS = new HashSet<>();

    private ModCultures() {
    }

    public static void load(Reader reader) {
        JsonObject world = new JsonParser().parse(reader).getAsJsonObject();
        CULTURE_NAMES.clear();
        VILLAGE_TYPES.clear();
        BUILDING_PLAN_SETS.clear();
        BUILDING_PLANS.clear();
        for (Map.Entry<String, JsonElement> culture : world.getAsJsonObject("cultures").entrySet()) {
            CULTURE_NAMES.put(culture.getKey(), culture.getValue().getAsString());
        }
        for (JsonElement planSet : world.getAsJsonArray("buildingPlanSets")) {
            BUILDING_PLAN_SETS.add(ResourceLocation.parse(planSet.getAsString()));
        }
        for (JsonElement plan : world.getAsJsonArray("buildingPlans")) {
            BUILDING_PLANS.add(ResourceLocation.parse(plan.getAsString()));
        }
        for (JsonElement element : world.getAsJsonArray("villageTypes")) {
            JsonObject type = element.getAsJsonObject();
            List<VillageType.LayoutSlot> layout = new ArrayList<>();
            for (JsonElement slotElement : type.getAsJsonArray("layout")) {
                JsonObject slot = slotElement.getAsJsonObject();
                JsonArray offset = slot.has("offset") ? slot.getAsJsonArray("offset") : new JsonArray();
                layout.add(new VillageType.LayoutSlot(ResourceLocation.parse(slot.get("plan").getAsString()),
                        offset.size() < 3 ? new BlockPos(0, 0, 0)
                                : new BlockPos(offset.get(0).getAsInt(), offset.get(1).getAsInt(), offset.get(2).getAsInt()),
                        0, slot.get("role").getAsString(), 0, 0, 0, List.of(), List.of(), 0, false));
            }
            ResourceLocation id = ResourceLocation.parse(type.get("id").getAsString());
            VILLAGE_TYPES.put(id, new VillageType(id, type.get("culture").getAsString(), type.get("name").getAsString(),
                    type.get("requiresControl").getAsBoolean(), layout));
        }
    }

    public static String getCultureName(String culture) {
        return CULTURE_NAMES.getOrDefault(culture, culture);
    }

    public static Collection<VillageType> getVillageTypes() {
        return VILLAGE_TYPES.values();
    }

    public static VillageType getVillageType(ResourceLocation id) {
        return VILLAGE_TYPES.get(id);
    }

    public static ResourceLocation getBuildingPlanSet(ResourceLocation id) {
        return BUILDING_PLAN_SETS.contains(id) ? id : null;
    }

    public static ResourceLocation getBuildingPlan(ResourceLocation id) {
        return BUILDING_PLANS.contains(id) ? id : null;
    }
}
