// Stand-in of FML: finds the mod files on the class path (each holds META-INF/neoforge.mods.toml) and
// reads the mixin configs they name.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

public final class FMLLoader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static List<Path> modRoots;

    /** The root folder (or jar file system) of every mod file on the class path. */
    public static synchronized List<Path> modRoots() {
        if (modRoots == null) {
            List<Path> roots = new ArrayList<>();
            try {
                for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources(MODS_TOML))) roots.add(rootOf(url));
            } catch (IOException | URISyntaxException e) {
                throw new IllegalStateException("Cannot read the mod files", e);
            }
            modRoots = List.copyOf(roots);
        }
        return modRoots;
    }

    private static Path rootOf(URL url) throws IOException, URISyntaxException {
        if (url.getProtocol().equals("jar")) {
            String spec = url.toString();
            URI jar = URI.create(spec.substring(0, spec.indexOf("!/")));
            FileSystem fs;
            try {
                fs = FileSystems.newFileSystem(jar, Map.of());
            } catch (java.nio.file.FileSystemAlreadyExistsException e) {
                fs = FileSystems.getFileSystem(jar);
            }
            return fs.getPath("/");
        }
        return Path.of(url.toURI()).getParent().getParent();
    }

    /** Every <top>/<namespace> folder of the mod files, such as assets/nadve or data/nadve. */
    public static List<Path> namespaceFolders(String top) {
        List<Path> folders = new ArrayList<>();
        for (Path root : modRoots()) {
            Path dir = root.resolve(top);
            if (!Files.isDirectory(dir)) continue;
            try (var namespaces = Files.list(dir)) {
                folders.addAll(namespaces.filter(Files::isDirectory).toList());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return folders;
    }

    /** The mixin configs named by the [[mixins]] tables of the mods' neoforge.mods.toml files. */
    public static List<String> mixinConfigs() {
        List<String> configs = new ArrayList<>();
        for (Path root : modRoots()) {
            try (var reader = Files.newBufferedReader(root.resolve(MODS_TOML))) {
                List<Config> mixins = new TomlParser().parse(reader).get("mixins");
                if (mixins != null) mixins.forEach(mixin -> configs.add(mixin.get("config")));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return configs;
    }
}
