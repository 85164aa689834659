// Stand-in for the game's PartPose: a model part's pivot (in pixels) and rotation (in radians).
package net.minecraft.client.model.geom;

public record PartPose(float x, float y, float z, float xRot, float yRot, float zRot) {
}
