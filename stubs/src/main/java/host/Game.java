// Stand-in for NeoForge's mod loading and for the game itself: constructs the mod that the
// metadata names, then plays one player at a console (commands in README).
package host;

import com.electronwill.nightconfig.core.Config;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.network.PacketDistributor;
import org.millenaire.culture.ModCultures;
import org.millenaire.item.ModItems;
import org.millenaire.network.VillageCreationRequestPayload;
import org.millenaire.network.VillageTypeListPayload;
import org.millenaire.village.PlayerCultureReputation;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;

public final class Game {
    private static boolean booted;

    private final ServerLevel overworld = new ServerLevel(Level.OVERWORLD);
    private final ServerLevel nether = new ServerLevel(Level.NETHER);
    private final ServerPlayer player = new ServerPlayer(overworld);
    private final Minecraft minecraft = Minecraft.getInstance();

    private Game() {
        player.setItemInHand(true, new ItemStack(ModItems.SUMMONING_WAND.get()));
        PacketDistributor.connect(player);
        minecraft.setScreen(null);
    }

    public static void main(String[] args) throws Exception {
        Game game = start(args.length > 0 ? args[0] : null);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.strip().equals("quit"); ) {
            if (!line.isBlank()) {
                game.command(line.strip());
            }
        }
    }

    /** Loads the mod and Millénaire once, then a new world from the file, or the default one. */
    public static Game start(String worldFile) throws Exception {
        if (!booted) {
            // The event bus logs through log4j-api, which has no backend here.
            System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
            Path metadata = GameClassLoader.metadata();
            loadMod(metadata, metadata.getParent().getParent());
            MutableComponent.loadLanguage("millenaire");
            PacketDistributor.register(VillageCreationRequestPayload.class, VillageCreationRequestPayload::handleOnServer);
            PacketDistributor.register(VillageTypeListPayload.class, VillageTypeListPayload::handleOnClient);
            booted = true;
        }
        try (Reader world = worldFile != null ? Files.newBufferedReader(Path.of(worldFile))
                : new InputStreamReader(Game.class.getResourceAsStream("/WORLD.json"))) {
            ModCultures.load(world);
        }
        return new Game();
    }

    /**
     * Reads the mod metadata, checks that its mixin configs exist, and constructs the class under
     * classes annotated @Mod with the metadata's modId, as NeoForge does.
     */
    public static Object loadMod(Path metadata, Path classes) throws Exception {
        Config config = GameClassLoader.readMetadata(metadata);
        String modId = config.<List<Config>>get("mods").getFirst().get("modId");
        List<String> mixins = GameClassLoader.mixinConfigs(config);
        // An empty or missing [[mixins]] list is rejected here, while NeoForge loads mods that
        // declare no mixins.
        if (mixins.isEmpty() || mixins.stream().anyMatch(name -> Game.class.getResource("/" + name) == null)) {
            throw new IllegalStateException("Mixin config missing for " + modId + ": " + mixins);
        }
        String modClass;
        try (Stream<Path> files = Files.walk(classes)) {
            modClass = files.filter(file -> file.toString().endsWith(".class") && isModClass(file, modId))
                    .map(file -> classes.relativize(file).toString().replace(File.separatorChar, '.').replace(".class", ""))
                    .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId + "\") class"));
        }
        // Only a public constructor taking exactly an IEventBus and a ModContainer is used here;
        // NeoForge also accepts other parameter lists built from those types and Dist, including
        // none.
        Object mod = Class.forName(modClass).getConstructor(IEventBus.class, ModContainer.class)
                .newInstance(BusBuilder.builder().build(), new ModContainer(modId));
        MutableComponent.loadLanguage(modId);
        System.out.println("[loader] loaded mod " + modId + " (" + modClass + ") with mixins " + mixins);
        return mod;
    }

    private static boolean isModClass(Path file, String modId) {
        ClassNode node = new ClassNode();
        try {
            new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return node.visibleAnnotations != null && node.visibleAnnotations.stream().anyMatch(annotation ->
                annotation.desc.equals("Lnet/neoforged/fml/common/Mod;") && List.of("value", modId).equals(annotation.values));
    }

    public void command(String line) {
        String[] words = line.split(" ");
        try {
            switch (words[0]) {
                case "use" -> player.getMainHandItem().item().useOn((ServerLevel) player.level(), player, new BlockPos(
                        Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3])));
                case "click" -> click(line.substring("click ".length()));
                case "back" -> {
                    if (minecraft.screen != null) {
                        minecraft.screen.onClose();
                    }
                }
                case "hold", "offhand" -> player.setItemInHand(words[0].equals("hold"),
                        words[1].equals("wand") ? new ItemStack(ModItems.SUMMONING_WAND.get()) : ItemStack.EMPTY);
                case "dimension" -> player.setLevel(words[1].equals("nether") ? nether : overworld);
                case "control" -> PlayerCultureReputation.get(overworld)
                        .setCultureControl(player.getUUID(), words[1], words[2].equals("on"));
                default -> System.out.println("[console] unknown command: " + line);
            }
        } catch (RuntimeException e) {
            System.out.println("[console] cannot run \"" + line + "\": " + e);
        }
        PacketDistributor.runQueuedWork();
        if (minecraft.screen == null) {
            System.out.println("[screen] none");
        } else {
            GuiGraphics graphics = new GuiGraphics();
            minecraft.screen.render(graphics, 0, 0, 0);
            graphics.lines.forEach(System.out::println);
        }
    }

    private void click(String label) {
        Button button = minecraft.screen == null ? null : minecraft.screen.children().stream()
                .filter(b -> b.visible && b.getMessage().getString().equals(label)).findFirst().orElse(null);
        if (button == null) {
            System.out.println("[console] no button \"" + label + "\"");
        } else {
            minecraft.screen.mouseClicked(button.centerX(), button.centerY(), 0);
        }
    }
}
