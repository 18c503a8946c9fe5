// Stand-in for Millénaire's Village: a founded village's name, type and position.
package org.millenaire.village;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public record Village(String name, ResourceLocation typeId, BlockPos pos) {}
