package bribelor;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * One notch cut into a trunk: its centre {@code cx}/{@code cz}, the horizontal direction {@code nx}/{@code nz},
 * the starting height {@code y0}, the surface offset, how deep it has been cut and how many strikes it took.
 */
public record Notch(long id, double cx, double cz, double nx, double nz, double y0, double surface,
                    double depth, int strikes) {

    /**
     * The field names are the keys of the encoded form, so renaming one stops older data from
     * decoding.
     */
    public static final Codec<Notch> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.LONG.fieldOf("id").forGetter(Notch::id),
            Codec.DOUBLE.fieldOf("cx").forGetter(Notch::cx),
            Codec.DOUBLE.fieldOf("cz").forGetter(Notch::cz),
            Codec.DOUBLE.fieldOf("nx").forGetter(Notch::nx),
            Codec.DOUBLE.fieldOf("nz").forGetter(Notch::nz),
            Codec.DOUBLE.fieldOf("y0").forGetter(Notch::y0),
            Codec.DOUBLE.fieldOf("surface").forGetter(Notch::surface),
            Codec.DOUBLE.fieldOf("depth").forGetter(Notch::depth),
            Codec.INT.fieldOf("strikes").forGetter(Notch::strikes)
    ).apply(i, Notch::new));

    /** Horizontal position of the notch apex. */
    public double apexX() { return cx + nx * (surface - depth); }

    /**
     * Same offset as apexX but along nz: with surface 0.5, depth 0.2 and nz 1, the apex sits at cz
     * + 0.3. Once depth exceeds surface, it moves past the centre.
     */
    public double apexZ() { return cz + nz * (surface - depth); }

    /** Same notch driven {@code extra} blocks deeper, with one more strike counted. */
    public Notch deeper(final double extra) {
        // Every call counts one more strike, even when extra is zero.
        return new Notch(id, cx, cz, nx, nz, y0, surface, depth + extra, strikes + 1);
    }
}
