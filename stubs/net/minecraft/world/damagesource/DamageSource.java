// Stand-in for the game's DamageSource: what hurt an entity.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.Nullable;

public record DamageSource(String type, @Nullable Entity direct) {
    public @Nullable Entity getEntity() {
        return direct;
    }

    public String getMsgId() {
        return type;
    }
}
