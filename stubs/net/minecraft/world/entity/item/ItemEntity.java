// Stand-in for the game's ItemEntity: a stack of items lying in the world.
package net.minecraft.world.entity.item;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setDeltaMovement(new Vec3(dx, dy, dz));
        item = stack;
    }

    public ItemStack getItem() {
        return item;
    }

    public void setDefaultPickUpDelay() {
        pickupDelay = 10;
    }

    @Override
    public void tick() {
        super.tick();
        // Counting down the pickup delay is all the tick does in this stub, unlike the game's item
        // entity, which also falls, merges with nearby stacks and despawns with age.
        if (pickupDelay > 0) pickupDelay--;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Items can't be hurt in this stub, unlike the game, where fire and explosions destroy
        // them.
        return false;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putString("Item", net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(item.getItem()).toString());
        output.putInt("Count", item.getCount());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        var id = net.minecraft.resources.Identifier.parse(input.getStringOr("Item", "minecraft:air"));
        var it = net.minecraft.core.registries.BuiltInRegistries.ITEM.getValue(id);
        item = it == null ? ItemStack.EMPTY : new ItemStack(it, input.getIntOr("Count", 1));
    }

    @Override
    public String describe() {
        return super.describe() + " " + item;
    }
}
