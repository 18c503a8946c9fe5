// Stand-in for Minecraft's ServerLevel: a server world holding its saved data by type.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final Map<Class<?>, Object> savedData = new HashMap<>();

    public ServerLevel(ResourceLocation dimension) {
        super(dimension);
    }

    public <T> T computeSavedData(Class<T> type, Supplier<T> factory) {
        return type.cast(savedData.computeIfAbsent(type, t -> factory.get()));
    }
}
