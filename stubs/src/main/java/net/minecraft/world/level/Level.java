// Stand-in for Minecraft's Level: a world that knows its dimension.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceLocation;

public class Level {
    /**
     * Minecraft keys dimensions as ResourceKey, not bare locations.
     */
    public static final ResourceLocation OVERWORLD = ResourceLocation.parse("overworld");
    public static final ResourceLocation NETHER = ResourceLocation.parse("the_nether");

    private final ResourceLocation dimension;

    public Level(ResourceLocation dimension) {
        this.dimension = dimension;
    }

    public ResourceLocation dimension() {
        return dimension;
    }
}
