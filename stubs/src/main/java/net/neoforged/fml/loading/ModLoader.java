// Stand-in of FML's mod loading: finds the @Mod and @EventBusSubscriber classes of the mod files (by
// reading class files, so mixin classes are never loaded), builds the mod bus, constructs the mod,
// registers the subscribers, then posts what the game posts, in its order.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.LayerDefinitions;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.Bootstrap;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;";
    private static Dist loadedDist;
    private static final List<Object> mods = new ArrayList<>();
    private static IEventBus modBus;

    /** Loads the mods once per run; a second call with the same side does nothing. */
    public static synchronized void load(Dist dist) {
        if (loadedDist != null) {
            if (loadedDist != dist) throw new IllegalStateException("Mods already loaded for " + loadedDist);
            return;
        }
        loadedDist = dist;
        Bootstrap.bootStrap();
        modBus = BusBuilder.builder().build();
        for (String className : annotatedClasses(MOD)) mods.add(construct(loadClass(className)));
        for (String className : annotatedClasses(SUBSCRIBER)) {
            Class<?> subscriber = loadClass(className);
            EventBusSubscriber info = subscriber.getAnnotation(EventBusSubscriber.class);
            // The modid attribute is never checked here. FML registers a subscriber only for the
            // mod it names.
            if (!List.of(info.value()).contains(dist)) continue;
            (info.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(subscriber);
        }
        for (Registry<?> registry : BuiltInRegistries.all()) modBus.post(new RegisterEvent(registry.key(), registry));
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new FMLCommonSetupEvent());
        if (dist == Dist.CLIENT) loadClient();
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB.holders().stream().map(h -> h.value()).toList()) {
            tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        }
    }

    public static Dist dist() { return loadedDist; }
    public static List<Object> mods() { return mods; }
    public static IEventBus modBus() { return modBus; }

    private static void loadClient() {
        modBus.post(new FMLClientSetupEvent());
        Map<ModelLayerLocation, LayerDefinition> layers = new HashMap<>(LayerDefinitions.createRoots());
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(layers));
        EntityModelSet models = new EntityModelSet(layers);
        Minecraft minecraft = new Minecraft(models);
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(minecraft.getEntityRenderDispatcher(), minecraft.getItemInHandRenderer(), new ModelManager(), models);
        Map<EntityType<?>, EntityRenderer<?>> renderers = EntityRenderers.createEntityRenderers(context);
        minecraft.getEntityRenderDispatcher().setRenderers(renderers);
        modBus.post(new EntityRenderersEvent.AddLayers(renderers, models));
        modBus.post(new RegisterClientExtensionsEvent());
    }

    /**
     * Only a constructor taking the mod bus, or a no-argument one, is tried here. FML also accepts
     * a ModContainer and a Dist, in any order.
     */
    private static Object construct(Class<?> modClass) {
        try {
            return modClass.getConstructor(IEventBus.class).newInstance(modBus);
        } catch (NoSuchMethodException e) {
            try {
                return modClass.getConstructor().newInstance();
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException("Cannot construct mod " + modClass.getName(), ex);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct mod " + modClass.getName(), e.getCause());
        }
    }

    private static Class<?> loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The classes of the mod files that carry the annotation, read from their bytes. */
    private static List<String> annotatedClasses(String annotation) {
        List<String> found = new ArrayList<>();
        for (Path root : FMLLoader.modRoots()) {
            try (var files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                    try (InputStream in = Files.newInputStream(file)) {
                        ClassReader reader = new ClassReader(in);
                        boolean[] has = new boolean[1];
                        reader.accept(new ClassVisitor(Opcodes.ASM9) {
                            @Override
                            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                                if (descriptor.equals(annotation)) has[0] = true;
                                return null;
                            }
                        }, ClassReader.SKIP_CODE);
                        if (has[0]) found.add(reader.getClassName().replace('/', '.'));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }
}
