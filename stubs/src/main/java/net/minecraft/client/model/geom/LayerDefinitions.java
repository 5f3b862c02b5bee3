// Stand-in of Minecraft 1.21.1: the vanilla layer definitions the client knows before mods add theirs.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.IllagerModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public final class LayerDefinitions {
    /**
     * The game's method returns an immutable map of every vanilla layer; this stub returns a
     * mutable map of seven.
     */
    public static Map<ModelLayerLocation, LayerDefinition> createRoots() {
        Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();
        roots.put(ModelLayers.PLAYER, LayerDefinition.create(HumanoidModel.createMesh(CubeDeformation.NONE, 0), 64, 64));
        roots.put(ModelLayers.PLAYER_INNER_ARMOR, LayerDefinition.create(HumanoidModel.createMesh(new CubeDeformation(0.5f), 0), 64, 32));
        roots.put(ModelLayers.PLAYER_OUTER_ARMOR, LayerDefinition.create(HumanoidModel.createMesh(new CubeDeformation(1.0f), 0), 64, 32));
        roots.put(ModelLayers.ENDERMAN, LayerDefinition.create(HumanoidModel.createMesh(CubeDeformation.NONE, -14), 64, 32));
        roots.put(ModelLayers.EVOKER, IllagerModel.createBodyLayer());
        roots.put(ModelLayers.PILLAGER, IllagerModel.createBodyLayer());
        roots.put(ModelLayers.VINDICATOR, IllagerModel.createBodyLayer());
        return roots;
    }
}
