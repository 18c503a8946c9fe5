/*
 * Checks that the real metadata constructs Main, and that Game.loadMod throws
 * IllegalStateException when the modId matches no @Mod class or a mixin config the metadata names
 * is not a resource. Each bad case copies the metadata to a temp file with one string replaced.
 */
package com.fendelin.millenaireoverridenewvillagescreen;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import host.Game;
import host.GameClassLoader;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class LoadTest {

    @Test
    void loadingConstructsTheModClassThatTheMetadataNames() throws Exception {
        Path metadata = GameClassLoader.metadata();
        // The classes root is two levels above META-INF/neoforge.mods.toml.
        Path classes = metadata.getParent().getParent();
        assertInstanceOf(Main.class, Game.loadMod(metadata, classes));

        String toml = Files.readString(metadata);
        Path otherId = Files.writeString(Files.createTempFile("mods", ".toml"),
                toml.replace("modId = \"" + Main.MODID + "\"", "modId = \"other\""));
        assertThrows(IllegalStateException.class, () -> Game.loadMod(otherId, classes));
        Path missingMixins = Files.writeString(Files.createTempFile("mods", ".toml"),
                toml.replace(Main.MODID + ".mixins.json", "missing.mixins.json"));
        assertThrows(IllegalStateException.class, () -> Game.loadMod(missingMixins, classes));
    }
}
