// Stand-in of Minecraft 1.21.1: en_us strings read from assets/<namespace>/lang/en_us.json of the mods.
package net.minecraft.locale;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.neoforged.fml.loading.FMLLoader;

public final class Language {
    private static Language instance;
    private final Map<String, String> strings = new HashMap<>();

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
            // Always en_us here, gathered from every namespace folder, later files overriding
            // equal keys; Minecraft follows the selected language.
            for (Path namespace : FMLLoader.namespaceFolders("assets")) {
                Path file = namespace.resolve("lang/en_us.json");
                if (!Files.exists(file)) continue;
                try (Reader reader = Files.newBufferedReader(file)) {
                    instance.strings.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() { }.getType()));
                } catch (IOException e) {
                    throw new java.io.UncheckedIOException(e);
                }
            }
        }
        return instance;
    }

    public String getOrDefault(String key) { return strings.getOrDefault(key, key); }
}
