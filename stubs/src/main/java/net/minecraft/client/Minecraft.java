// Stand-in of Minecraft 1.21.1: the client: its entity models and renderers.
package net.minecraft.client;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;

public class Minecraft {
    private static Minecraft instance;
    private final EntityModelSet entityModels;
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();

    /**
     * Takes its model set from the caller, whereas Minecraft's client makes its own and loads it
     * on resource reload.
     */
    public Minecraft(EntityModelSet entityModels) {
        this.entityModels = entityModels;
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }
    public EntityModelSet getEntityModels() { return entityModels; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
    public ItemInHandRenderer getItemInHandRenderer() { return itemInHandRenderer; }
}
