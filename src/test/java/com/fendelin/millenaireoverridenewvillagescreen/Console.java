package com.fendelin.millenaireoverridenewvillagescreen;

import host.Game;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Drives the stand-in game as a player does at its console, and returns what it prints.
 */
public final class Console {

    private Console() {
    }

    /** A new game on the world file given as JSON, or on the default world when null. */
    public static Game start(String worldJson) throws Exception {
        if (worldJson == null) {
            return Game.start(null);
        }
        Path file = Files.createTempFile("world", ".json");
        Files.writeString(file, worldJson);
        return Game.start(file.toString());
    }

    public static String run(Game game, String... commands) {
        return output(() -> {
            for (String command : commands) {
                game.command(command);
            }
        });
    }

    public static String output(Runnable action) {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            action.run();
        } finally {
            System.setOut(console);
        }
        return printed.toString();
    }
}
