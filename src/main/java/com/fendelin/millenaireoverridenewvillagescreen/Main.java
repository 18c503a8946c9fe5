/*
 * Registers the mod under its id with NeoForge; the constructor receives the mod event bus and
 * container but does nothing with them.
 */
package com.fendelin.millenaireoverridenewvillagescreen;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

@Mod(Main.MODID)
public class Main {
    public static final String MODID = "millenaireoverridenewvillagescreen";

    public Main(IEventBus modEventBus, ModContainer modContainer) {
    }

}
