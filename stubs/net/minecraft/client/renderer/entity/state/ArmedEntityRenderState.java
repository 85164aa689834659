// Stand-in for the game's ArmedEntityRenderState: a living entity's look, main arm and held items.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

public class ArmedEntityRenderState extends EntityRenderState {
    public float bodyRot, xRot;
    public HumanoidArm mainArm = HumanoidArm.RIGHT;
    public ItemStack rightHandItem = ItemStack.EMPTY, leftHandItem = ItemStack.EMPTY;
}
