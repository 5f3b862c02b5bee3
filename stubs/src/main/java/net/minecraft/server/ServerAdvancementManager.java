// Stand-in of Minecraft 1.21.1: the advancements read from data/<namespace>/advancement/**.json of the mods.
package net.minecraft.server;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLLoader;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> advancements = new HashMap<>();

    /**
     * Loaded once on construction here, not on each data reload as in Minecraft.
     */
    public ServerAdvancementManager() {
        for (Path namespace : FMLLoader.namespaceFolders("data")) {
            Path dir = namespace.resolve("advancement");
            if (!Files.isDirectory(dir)) continue;
            try (var files = Files.walk(dir)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".json")).toList()) load(namespace, dir, file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private void load(Path namespace, Path dir, Path file) throws IOException {
        String path = dir.relativize(file).toString().replace('\\', '/');
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace.getFileName().toString().replace("/", ""), path.substring(0, path.length() - 5));
        try (Reader reader = Files.newBufferedReader(file)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            // Only criterion names are kept here; Minecraft also parses parent, display, rewards
            // and requirements.
            advancements.put(id, new AdvancementHolder(id, new Advancement(List.copyOf(json.getAsJsonObject("criteria").keySet()))));
        }
    }

    @Nullable public AdvancementHolder get(ResourceLocation id) { return advancements.get(id); }
}
