package bribelor.client;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Keyframed chop swing, for the first-person held tool and the third-person arms.
 */
final class ChopAnim {

    /** Phase boundaries of a swing, as fractions of its cycle. */
    static final float WIND = 0.34f, HANG = 0.38f, IMPACT = 0.50f, STUCK = 0.60f, YANK = 0.70f, FOLLOW = 0.64f;

    static final Vector3f HOLD = new Vector3f(0.560f, -0.52f, -0.72f);
    static final Vector3f GRIP0 = new Vector3f(0.0706f, -0.1402f, -0.0053f);

    /** Reference axes of the tool in model space. */
    static final Vector3f H0 = new Vector3f(0f, 0.94f, 0.342f);
    static final Vector3f B0 = new Vector3f(0f, 0.342f, -0.94f);

    /** Blade edge offset from the grip, along and out from the handle. */
    static final float EDGE_ALONG = 0.481f, EDGE_OUT = 0.195f;

    /** Focal length in pixels for a 900-pixel-high frame with a 70° vertical field of view. */
    private static final float FOCAL = (float) (450.0 / Math.tan(Math.toRadians(35.0)));

    /**
     * A model-to-view transform: position, rotation, and uniform scale.
     */
    static final class Pose {
        final Vector3f g = new Vector3f();
        final Quaternionf q = new Quaternionf();
        float s = 1;

        Pose set(Vector3f p, Quaternionf r, float s) {
            g.set(p);
            q.set(r);
            this.s = s;
            return this;
        }

        Pose set(Pose o) {
            return set(o.g, o.q, o.s);
        }
    }

    private ChopAnim() {}

    private static float rad(float deg) {
        return (float) Math.toRadians(deg);
    }

    /** A pixel on a 1600×900 frame, at the given depth, projected back into view space. */
    private static Vector3f view(float px, float py, float depth) {
        // Depth is negative in view space, so f is the positive distance used to scale pixel
        // offsets back out; a pixel at the centre (800, 450) lands on the view axis.
        float f = -depth;
        return new Vector3f((px - 800) / FOCAL * f, -(py - 450) / FOCAL * f, depth);
    }

    /** The rotation taking the reference axes H0 and B0 onto {@code y} and {@code z}. */
    private static Quaternionf frame(Vector3f y, Vector3f z) {
        Matrix3f w = new Matrix3f(y, z, new Vector3f(y).cross(z));
        Matrix3f m = new Matrix3f(H0, B0, new Vector3f(H0).cross(B0)).transpose();
        // The product w·m maps H0 to y and B0 to z because m is the inverse of the orthonormal
        // reference frame; both axis pairs must be unit and perpendicular, as setFromNormalized
        // expects.
        return new Quaternionf().setFromNormalized(w.mul(m));
    }

    /**
     * A pose with the grip at {@code grip} and the blade edge reaching {@code head}, scaled to
     * fit, with the blade rolled toward {@code sight}.
     */
    private static Pose aimed(Vector3f grip, Vector3f head, Vector3f sight) {
        Vector3f edge = new Vector3f(head).sub(grip);
        // The scale fits the tool so that its edge, at √(0.481² + 0.195²) ≈ 0.519 from the grip in
        // model space, ends exactly at head.
        float scale = edge.length() / (float) Math.hypot(EDGE_ALONG, EDGE_OUT);
        Vector3f y = new Vector3f(edge).normalize();
        // The sight direction is projected off the edge line, so it must not be parallel to the
        // edge or the normalize divides by zero.
        Vector3f z = new Vector3f(sight).sub(new Vector3f(y).mul(sight.dot(y))).normalize();
        // About 22° between the handle and the grip-to-edge line; the handle axis is rotated back
        // by this angle so the edge, not the handle, points at head.
        float a = (float) Math.atan2(EDGE_OUT, EDGE_ALONG);
        Vector3f bp = new Vector3f(y).mul((float) Math.cos(a)).sub(new Vector3f(z).mul((float) Math.sin(a)));
        Vector3f zp = new Vector3f(y).mul((float) Math.sin(a)).add(new Vector3f(z).mul((float) Math.cos(a)));
        return new Pose().set(grip, frame(bp, zp), scale);
    }

    /** A pose pointing along {@code aim}, rolled toward {@code aid}. */
    private static Pose pointed(Vector3f pos, Vector3f aim, Vector3f aid, float scale) {
        Vector3f y = new Vector3f(aim).normalize();
        Vector3f z = new Vector3f(aid).sub(new Vector3f(y).mul(aid.dot(y))).normalize();
        return new Pose().set(pos, frame(y, z), scale);
    }

    private static void mix(Pose a, Pose b, float t, Pose out) {
        a.g.lerp(b.g, t, out.g);
        a.q.slerp(b.q, t, out.q);
        out.s = a.s + (b.s - a.s) * t;
    }

    /** The keyframes. */
    private static final Pose REST = new Pose().set(new Vector3f(HOLD).add(GRIP0), new Quaternionf(), 1);

    /**
     * The hit pose is built first because TOP, HANG_TOP and FOLLOW_THROUGH copy its scale so the
     * tool keeps one size through the swing.
     */
    private static final Pose HIT =
        aimed(view(1080, 880, -0.70f), view(800, 470, -1.05f), new Vector3f(-1, -0.3f, 0));

    /** Top of the windup. */
    private static final Pose TOP = pointed(view(1450, 790, -0.62f),
            new Vector3f(0.70f, 0.55f, 0.45f), new Vector3f(-0.2f, -0.3f, -1f), HIT.s);

    /** A little past the top, held briefly before the strike. */
    private static final Pose HANG_TOP = pointed(view(1470, 770, -0.60f),
            new Vector3f(0.68f, 0.60f, 0.42f), new Vector3f(-0.2f, -0.3f, -1f), HIT.s);

    private static final Pose YANK_BACK = new Pose();
    private static final Pose FOLLOW_THROUGH =
        pointed(view(560, 930, -0.6f), new Vector3f(-0.75f, -0.05f, -0.65f), new Vector3f(-0.3f, -0.2f, 1f), HIT.s);

    // YANK_BACK: the hit pose turned slightly toward the top, moved to just beside the impact point.
    static {
        // This must run after HIT and TOP are set; the static initializer order makes that hold.
        mix(HIT, TOP, 0.10f, YANK_BACK);
        YANK_BACK.g.set(view(1120, 890, -0.66f));
    }


    /** Third-person keyframes. */
    static final float[] TP_REST = {0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Eight values per frame, blended one by one; index 1 and 4 also take the shudder offset in
     * thirdPerson.
     */
    static final float[] TP_TOP = {-1.30f, 1.05f, 0.10f, -1.25f, 1.30f, 0.05f, 0.62f, 75};
    static final float[] TP_HANG = {-1.34f, 1.12f, 0.10f, -1.28f, 1.36f, 0.05f, 0.66f, 80};
    static final float[] TP_HIT = {-1.30f, -0.08f, 0.00f, -1.22f, 0.32f, 0.00f, -0.12f, -68};
    static final float[] TP_YANK = {-1.26f, 0.08f, 0.00f, -1.18f, 0.45f, 0.00f, 0f, -55f};

    /** Where the follow-through of a miss settles. */
    static final float[] TP_FOLLOW = {-1.15f, -0.95f, -0.10f, -1.05f, -0.55f, -0.10f, -0.55f, -50f};

    /**
     * Clamping keeps every easing curve within 0 to 1 even if progress falls outside its phase.
     */
    private static float smooth(float t) {
        t = Math.clamp(t, 0, 1);
        return t * t * (3 - 2 * t);
    }
    private static float easeIn(float t) { t = Math.clamp(t, 0, 1); return t * t; }
    private static float easeOut(float t) { t = Math.clamp(t, 0, 1); return 1 - (1 - t) * (1 - t) * (1 - t); }

    static void firstPerson(float p, boolean hit, Pose out) {
        // Windup, hang, strike; then either stick in the wood and pull back, or follow through on a miss.
        if (p < WIND) {
            mix(REST, TOP, smooth(p / WIND), out);
        } else if (p < HANG) {
            mix(TOP, HANG_TOP, smooth((p - WIND) / (HANG - WIND)), out);
        } else if (p < IMPACT) {
            mix(HANG_TOP, HIT, easeIn((p - HANG) / (IMPACT - HANG)), out);
        } else if (hit) {
            if (p < STUCK) {
                // Held at the impact pose, shuddering about the blade's side axis.
                out.set(HIT);
                float osc = shudder(p, true);
                // The side axis is the cross product of the reference axes carried into the hit
                // orientation, so the shudder rocks the blade within its own plane.
                Vector3f roll = HIT.q.transform(new Vector3f(H0).cross(B0));
                out.q.premul(new Quaternionf().rotationAxis(osc * rad(2.5f), roll));
            } else if (p < YANK) {
                mix(HIT, YANK_BACK, easeOut((p - STUCK) / (YANK - STUCK)), out);
            } else {
                mix(YANK_BACK, REST, smooth((p - YANK) / (1 - YANK)), out);
            }
        } else {
            // Miss: the blade carries through, then settles back to rest.
            if (p < FOLLOW) mix(HIT, FOLLOW_THROUGH, easeOut((p - IMPACT) / (FOLLOW - IMPACT)), out);
            else mix(FOLLOW_THROUGH, REST, smooth((p - FOLLOW) / (1 - FOLLOW)), out);
        }
    }

    private static void mix(float[] a, float[] b, float t, float[] out) {
        for (int i = 0; i < out.length; i++) out[i] = a[i] + (b[i] - a[i]) * t;
    }

    static void thirdPerson(float p, boolean hit, float[] out) {
        if (p < WIND) {
            mix(TP_REST, TP_TOP, smooth(p / WIND), out);
        } else if (p < HANG) {
            mix(TP_TOP, TP_HANG, smooth((p - WIND) / (HANG - WIND)), out);
        } else if (p < IMPACT) {
            mix(TP_HANG, TP_HIT, easeIn((p - HANG) / (IMPACT - HANG)), out);
        } else if (hit) {
            if (p < STUCK) {
                System.arraycopy(TP_HIT, 0, out, 0, out.length);
            } else if (p < YANK) {
                mix(TP_HIT, TP_YANK, easeOut((p - STUCK) / (YANK - STUCK)), out);
            } else {
                mix(TP_YANK, TP_REST, smooth((p - YANK) / (1 - YANK)), out);
            }
        } else {
            if (p < FOLLOW) mix(TP_HIT, TP_FOLLOW, easeOut((p - IMPACT) / (FOLLOW - IMPACT)), out);
            else mix(TP_FOLLOW, TP_REST, smooth((p - FOLLOW) / (1 - FOLLOW)), out);
        }
        // The contact shudder also shakes the arms.
        float jiggle = shudder(p, hit);
        out[1] += jiggle * 0.06f;
        out[4] += jiggle * 0.06f;
    }

    /** A damped oscillation while the blade is stuck after a hit; zero otherwise. */
    static float shudder(float p, boolean hit) {
        if (!hit || p < IMPACT || p > STUCK) return 0;
        float t = (p - IMPACT) / (STUCK - IMPACT);
        // Starts and ends near zero: at t = 1 the envelope is e⁻⁵ ≈ 0.007.
        return (float) (Math.exp(-5.0 * t) * Math.sin(t * 38.0));
    }

    /** Blend weight that fades in over the first and out over the last 8% of the swing. */
    static float weight(float p) {
        // Both ends reach zero at p = 0 and p = 1, giving 1 from 0.08 to 0.92.
        if (p < 0.08f) return smooth(p / 0.08f);
        if (p > 0.92f) return smooth((1 - p) / 0.08f);
        return 1;
    }

}
