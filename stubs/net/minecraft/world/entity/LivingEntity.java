// Stand-in for the game's LivingEntity: an entity with health and a held item.
package net.minecraft.world.entity;

import java.util.Locale;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class LivingEntity extends Entity {
    private float health;
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = getMaxHealth();
    }

    public float getMaxHealth() {
        // Fixed at 10 in this stub, unlike the game, where it is read from the entity's max-health
        // attribute.
        return 10f;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.clamp(health, 0f, getMaxHealth());
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0;
    }

    @Override
    protected double getDefaultGravity() {
        return 0.08;
    }

    protected boolean isInvulnerableTo(DamageSource source) {
        return false;
    }

    /** Takes the damage and says so; a creature with no health left dies and is removed. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Every hit lands in full in this stub, unlike the game's version, which lowers damage by
        // armour and skips hits during the invulnerable ticks after a hit.
        if (!isAlive() || isInvulnerableTo(source)) return false;
        setHealth(health - amount);
        level.getServer().print(String.format(Locale.ROOT, "[hurt] %s took %.1f from %s (health %.1f)", describe(), amount, source.getMsgId(), health));
        if (health <= 0) die(level, source);
        return true;
    }

    protected void die(ServerLevel level, DamageSource source) {
        level.getServer().print("[death] " + describe() + " was killed by " + source.getMsgId());
        // The body goes at once in this stub; in the game a dead creature plays its death
        // animation and is removed some ticks later.
        discard();
    }

    public ItemStack getMainHandItem() {
        return mainHand;
    }

    public ItemStack getOffhandItem() {
        return offHand;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHand : offHand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack;
        else offHand = stack;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putFloat("Health", health);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        health = input.getFloatOr("Health", getMaxHealth());
    }
}
