// Stand-in for Minecraft's BlockPos: a block position.
package net.minecraft.core;

/**
 * A bare record here, while Minecraft's BlockPos extends Vec3i.
 */
public record BlockPos(int x, int y, int z) {

    public BlockPos offset(BlockPos by) {
        return new BlockPos(x + by.x, y + by.y, z + by.z);
    }

    public double distanceTo(BlockPos other) {
        return Math.sqrt(Math.pow(x - other.x, 2) + Math.pow(y - other.y, 2) + Math.pow(z - other.z, 2));
    }

    public String toShortString() {
        return x + ", " + y + ", " + z;
    }
}
