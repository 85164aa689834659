/*
 * Gives every humanoid render state a chop value and a hit flag through ChopHolder, so the code
 * that fills the state can store them and renderers can read them later.
 */
package bribelor.mixin;

import bribelor.client.ChopHolder;

import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(HumanoidRenderState.class)
public class HumanoidRenderStateMixin implements ChopHolder {
    /**
     * Starts at -1 until bribelor$set is called; readers see this value on states never set.
     */
    @Unique private float bribelor$chop = -1f;
    /**
     * Defaults to true, so a state never passed to bribelor$set reports a hit.
     */
    @Unique private boolean bribelor$hit = true;

    @Override public float bribelor$chop() {
        return this.bribelor$chop;
    }

    @Override public boolean bribelor$hit() {
        return this.bribelor$hit;
    }

    /**
     * Both fields are written together; there is no way to set one alone.
     */
    @Override public void bribelor$set(float chop, boolean hit) {
        this.bribelor$chop = chop;
        this.bribelor$hit = hit;
    }
}
