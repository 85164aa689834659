package bribelor.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

/** Client camera shake from nearby impacts, plus a short jolt after the player's own bite. */
public final class Shake {
    private Shake() {}

    private static float amount;
    private static long start;
    private static long clock;

    static void impact(Vec3 hit, double canopyWidth, float energy) {
        var mc = Minecraft.getInstance();
        if (mc.player == null) return;
        // Distance is measured from the canopy edge, not the hit point, and is never below 1.
        double dist = Math.max(1.0, mc.player.position().distanceTo(hit) - canopyWidth * 0.5);
        // Example: with energy 40000 and a distance of 6, sqrt(1) / 2 gives 0.5. The result is capped
        // at 1.2.
        float strength = (float) Math.min(1.2, Math.sqrt(energy / 40000.0) / (1 + dist / 6.0));
        if (strength < 0.03f) return;
        // Only replace the current shake with a stronger one than what is left of it.
        float prog = clock - start, life = 20f;
        // The current shake fades linearly over 20 ticks for this comparison, while the visible
        // shake decays exponentially.
        float remaining = amount * Math.max(0f, 1f - prog / life);
        if (strength <= remaining) return;
        amount = strength;
        start = clock;
    }

    static void tick() {
        // Counts ticks. All shake timing is relative to this counter, so it must be ticked once
        // per client tick.
        clock++;
    }

    /** The two camera angle offsets for this frame. */
    public static float[] now(float partialTick) {
        // t is in seconds at 20 ticks per second. The shake stops after 1.2 s, when exp(-5.4)
        // leaves about 0.5% of the amount.
        float t = ((clock - start) + partialTick) / 20f;
        float[] offsets = {0, 0};
        if (amount > 0 && t < 1.2f) {
            float decay = amount * (float) Math.exp(-t * 4.5);
            offsets[0] += decay * 2.2f * (float) Math.sin(t * 61);
            offsets[1] += decay * 1.4f * (float) Math.sin(t * 47 + 1.3);
        }
        // Short extra jolt right after a bite.
        float bite = ChopClient.sinceBite(partialTick);
        // A negative value means no recent bite. The jolt lasts only a quarter second and moves
        // only the first angle.
        if (bite >= 0 && bite < 0.25f) {
            float decay = (float) Math.exp(-bite * 22);
            offsets[0] += decay * 0.9f * (float) Math.sin(bite * 70);
        }
        return offsets;
    }
}
