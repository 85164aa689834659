// Stand-in for the game's Player: a living entity with a game mode, mining speed, hunger and statistics.
package net.minecraft.world.entity.player;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.stats.Stat;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Player extends Avatar {
    private final String name;
    private final Abilities abilities = new Abilities();
    private final Map<Stat<?>, Integer> stats = new HashMap<>();
    protected GameType gameMode = GameType.SURVIVAL;
    private float exhaustion;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public float getMaxHealth() {
        return 20f;
    }

    @Override
    public float getEyeHeight() {
        return 1.62f;
    }

    public Component getName() {
        return Component.literal(name);
    }

    public String getScoreboardName() {
        return name;
    }

    public boolean isModelPartShown(PlayerModelPart part) {
        // Every part shows in this stub, unlike the game, which reads the player's synced
        // skin-customisation settings.
        return true;
    }

    public PlayerSkin getSkin() {
        return PlayerSkin.DEFAULT;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public GameType gameMode() {
        return gameMode;
    }

    public void setGameMode(GameType mode) {
        gameMode = mode;
        abilities.instabuild = mode.isCreative();
        abilities.mayfly = mode.isCreative() || mode == GameType.SPECTATOR;
        abilities.invulnerable = abilities.mayfly;
        // A spectator is not set flying in this stub, unlike the game, which makes spectators fly.
        if (!abilities.mayfly) abilities.flying = false;
    }

    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    @Override
    protected boolean isInvulnerableTo(DamageSource source) {
        return abilities.invulnerable;
    }

    /** The held tool's speed on the block, a fifth of it off the ground. */
    public float getDestroySpeed(BlockState state) {
        // Only the tool and the off-ground fifth count in this stub; the game's version also
        // applies efficiency, haste, mining fatigue and the slow-down under water.
        float speed = getMainHandItem().getDestroySpeed(state);
        if (!onGround()) speed /= 5f;
        return speed;
    }

    public boolean hasCorrectToolForDrops(BlockState state) {
        return !state.requiresCorrectToolForDrops() || getMainHandItem().isCorrectToolForDrops(state);
    }

    public double blockInteractionRange() {
        return isCreative() ? 5.0 : 4.5;
    }

    public boolean blockActionRestricted(Level level, BlockPos pos, GameType mode) {
        // Position and held item are ignored in this stub, so every adventure-mode action is
        // restricted, unlike the game, which lets an adventure player break blocks that the held
        // item allows.
        return mode.isBlockPlacingRestricted();
    }

    public void causeFoodExhaustion(float amount) {
        if (!abilities.invulnerable) exhaustion += amount;
    }

    public float getExhaustion() {
        return exhaustion;
    }

    public void awardStat(Stat<?> stat) {
        awardStat(stat, 1);
    }

    public void awardStat(Stat<?> stat, int amount) {
        stats.merge(stat, amount, Integer::sum);
    }

    public int getStat(Stat<?> stat) {
        return stats.getOrDefault(stat, 0);
    }

    @Override
    protected void addAdditionalSaveData(net.minecraft.world.level.storage.ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putString("GameMode", gameMode.getName());
        var hand = getMainHandItem();
        output.putString("Hand", String.valueOf(net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(hand.getItem())));
        output.putInt("HandCount", hand.getCount());
        output.putInt("HandDamage", hand.getDamageValue());
    }

    @Override
    protected void readAdditionalSaveData(net.minecraft.world.level.storage.ValueInput input) {
        super.readAdditionalSaveData(input);
        setGameMode(GameType.valueOf(input.getStringOr("GameMode", "survival").toUpperCase(java.util.Locale.ROOT)));
        var item = net.minecraft.core.registries.BuiltInRegistries.ITEM.getValue(net.minecraft.resources.Identifier.parse(input.getStringOr("Hand", "minecraft:air")));
        var stack = item == null ? net.minecraft.world.item.ItemStack.EMPTY : new net.minecraft.world.item.ItemStack(item, input.getIntOr("HandCount", 1));
        stack.setDamageValue(input.getIntOr("HandDamage", 0));
        setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, stack);
    }

    @Override
    public String describe() {
        return name + " #" + getId() + " at " + position();
    }
}
