// Stand-in for Minecraft's MutableComponent: text plus one colour. Translated text is looked up
// in the en_us language files that loadLanguage has read; "%s" in it takes the arguments.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.ChatFormatting;

public final class MutableComponent implements Component {
    private static final Map<String, String> LANGUAGE = new HashMap<>();

    private final String text;
    private final String key;
    private final String fallback;
    private final Object[] args;
    private ChatFormatting color;

    MutableComponent(String text, String key, String fallback, Object[] args) {
        this.text = text;
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    @SuppressWarnings("unchecked")
    public static void loadLanguage(String namespace) throws Exception {
        var stream = MutableComponent.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json");
        try (Reader reader = new InputStreamReader(Objects.requireNonNull(stream, namespace), StandardCharsets.UTF_8)) {
            LANGUAGE.putAll(new Gson().fromJson(reader, Map.class));
        }
    }

    /**
     * Only the last colour given is kept, while Minecraft's withStyle merges the formatting into
     * the existing style, so bold and a colour combine.
     */
    public MutableComponent withStyle(ChatFormatting color) {
        this.color = color;
        return this;
    }

    @Override
    public String getString() {
        if (key == null) {
            return text;
        }
        String format = LANGUAGE.getOrDefault(key, fallback != null ? fallback : key);
        Object[] strings = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray();
        return String.format(format, strings);
    }

    @Override
    public MutableComponent copy() {
        return new MutableComponent(text, key, fallback, args).withStyle(color);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(text, c.text) && Objects.equals(key, c.key)
                && Arrays.equals(args, c.args) && color == c.color;
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, color);
    }

    /** The text with its colour, as the console shows it: "Normans {gold}". */
    @Override
    public String toString() {
        return getString() + (color != null ? " {" + color.name().toLowerCase() + "}" : "");
    }
}
