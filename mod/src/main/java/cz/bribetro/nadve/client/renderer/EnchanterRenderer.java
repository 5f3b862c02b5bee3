/*
 * Draws the enchanter with its model and texture, then a purple beam with constant lighting from
 * its eye height to the middle of each entity returned by getEnchantedMobsClient. Each beam is two
 * crossed quads in coordinates relative to the enchanter. The texture's v coordinate moves with
 * the enchanter's age, so the beam appears to flow.
 */
package cz.bribetro.nadve.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import cz.bribetro.nadve.NadveMod;
import cz.bribetro.nadve.client.model.EnchanterModel;
import cz.bribetro.nadve.entity.EnchanterEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.joml.Matrix4f;

public class EnchanterRenderer extends MobRenderer<EnchanterEntity, EnchanterModel<EnchanterEntity>> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(NadveMod.MODID, "textures/entity/enchanter.png");
    private static final ResourceLocation BEAM_TEXTURE = ResourceLocation.withDefaultNamespace("textures/entity/end_crystal/end_crystal_beam.png");
    /**
     * Half-width of the beam in blocks, so each quad is 0.24 blocks wide.
     */
    private static final float BEAM_RADIUS = 0.12f;

    public EnchanterRenderer(EntityRendererProvider.Context context) {
        super(context, new EnchanterModel<>(context.bakeLayer(EnchanterModel.LAYER_LOCATION)), 0.5f);
    }

    @Override
    public @NotNull ResourceLocation getTextureLocation(@NotNull EnchanterEntity entity) {
        return TEXTURE;
    }

    @Override
    public void render(@NotNull EnchanterEntity entity, float entityYaw, float partialTicks, @NotNull PoseStack poseStack, @NotNull MultiBufferSource buffer, int packedLight) {
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);

        for (LivingEntity ally : entity.getEnchantedMobsClient()) {
            renderBeam(entity, ally, partialTicks, poseStack, buffer);
        }
    }

    private void renderBeam(EnchanterEntity enchanter, LivingEntity ally, float partialTicks, PoseStack poseStack, MultiBufferSource buffer) {
        Vec3 start = enchanter.getPosition(partialTicks);
        Vec3 end = ally.getPosition(partialTicks);
        // Beam coordinates are relative to the enchanter, because the pose stack is already
        // translated to its position. The beam starts at eye height and ends at the ally's
        // mid-height. For example, an ally standing 1 block higher with a height of 2 gives endY =
        // 1 + 1 = 2.
        float startY = enchanter.getEyeHeight();
        float endY = (float) (end.y - start.y) + ally.getBbHeight() * 0.5f;

        float x = (float) (end.x - start.x);
        float z = (float) (end.z - start.z);

        VertexConsumer vc = buffer.getBuffer(RenderType.entityCutoutNoCull(BEAM_TEXTURE));
        Matrix4f pose = poseStack.last().pose();

        // v starts at the age in ticks times 0.05, so the texture scrolls one unit every 20 ticks.
        // It spans half a unit per block of distance: at 6 blocks apart, v2 = v1 + 3, which covers
        // three texture lengths.
        float v1 = (enchanter.tickCount + partialTicks) * 0.05f;
        float v2 = v1 + enchanter.distanceTo(ally) * 0.5f;

        // This quad spreads along y at both ends, making a vertical ribbon. The next quad spreads
        // along x, so the two cross and the beam stays visible from most angles. The no-cull
        // render type draws both faces of each quad.
        vertex(vc, pose, 0f, startY - BEAM_RADIUS, 0f, 0f, v1);
        vertex(vc, pose, 0f, startY + BEAM_RADIUS, 0f, 1f, v1);
        vertex(vc, pose, x, endY + BEAM_RADIUS, z, 1f, v2);
        vertex(vc, pose, x, endY - BEAM_RADIUS, z, 0f, v2);

        vertex(vc, pose, -BEAM_RADIUS, startY, 0f, 0f, v1);
        vertex(vc, pose, BEAM_RADIUS, startY, 0f, 1f, v1);
        vertex(vc, pose, x + BEAM_RADIUS, endY, z, 1f, v2);
        vertex(vc, pose, x - BEAM_RADIUS, endY, z, 0f, v2);
    }

    private static void vertex(VertexConsumer vc, Matrix4f pose, float x, float y, float z, float u, float v) {
        // Uses a fixed purple tint at alpha 240 and a constant light value, so the beam's
        // brightness doesn't follow the surrounding world light.
        vc.addVertex(pose, x, y, z)
          .setColor(190, 50, 255, 240)
          .setUv(u, v)
          .setOverlay(OverlayTexture.NO_OVERLAY)
          .setLight(15728880)
          .setNormal(0f, 1f, 0f);
    }
}
