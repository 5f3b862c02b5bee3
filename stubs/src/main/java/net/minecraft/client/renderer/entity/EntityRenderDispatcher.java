// Stand-in of Minecraft 1.21.1: finds the renderer of an entity.
package net.minecraft.client.renderer.entity;

import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
    private Map<EntityType<?>, EntityRenderer<?>> renderers = Map.of();

    public void setRenderers(Map<EntityType<?>, EntityRenderer<?>> renderers) { this.renderers = renderers; }
    public EntityRenderer<?> getRenderer(EntityType<?> type) { return renderers.get(type); }

    /**
     * The game chooses player renderers by skin; this stub looks only at type.
     */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) { return (EntityRenderer<? super T>) renderers.get(entity.getType()); }
}
