// Stand-in for the game's DamageSources: makes damage sources by kind.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public final class DamageSources {
    public DamageSource fallingBlock(Entity entity) {
        return new DamageSource("fallingBlock", entity);
    }

    public DamageSource generic() {
        return new DamageSource("generic", null);
    }

    public DamageSource fall() {
        return new DamageSource("fall", null);
    }
}
