/*
 * Subtracts one polygon solid from another using binary space partitioning trees, and builds the
 * solids it works on: boxes, and convex cells cut out of a box by planes. Polygons are cut along
 * planes and passed around whole, and each fragment keeps the tag and plane of the face it came
 * from, so every output face can be traced back to its source. Node holds a tree. Plane.split is
 * the single cutting step that building, clipping and subtraction all share. Vertices run
 * counter-clockwise as seen from the side the normal points to.
 */
package bribelor.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Polygon CSG on a BSP tree (subtraction only), plus builders for boxes and convex plane
 * intersections.
 *
 * <p>A {@link Poly} is {@code double[3n]} vertex positions plus a face {@code tag}; box faces get
 * their face index, faces of a convex cell get 6 + plane index.
 */
final class Csg {
    /**
     * Distance tolerance: in both split and clipConvex, a vertex within 1e-6 of a plane counts as
     * lying on it.
     */
    static final double EPS = 1e-6;

    static final class Poly {
        final double[] v; // x,y,z ...
        final int tag;
        final double nx, ny, nz, w; // plane: n·p = w

        /**
         * Needs at least three vertices, since it reads v[0] through v[8].
         */
        Poly(double[] v, int tag) {
            this.v = v;
            this.tag = tag;
            // Normal from (v1-v0)×(vi-v0), taking the vertex that gives the largest cross product so
            // a collinear first triangle doesn't yield a zero normal.
            double ex = v[3] - v[0], ey = v[4] - v[1], ez = v[5] - v[2];
            double fx = v[6] - v[0], fy = v[7] - v[1], fz = v[8] - v[2];
            double x = ey * fz - ez * fy, y = ez * fx - ex * fz, z = ex * fy - ey * fx;
            int n = v.length / 3;
            for (int i = 3; i < n; i++) {
                double gx = v[i * 3] - v[0], gy = v[i * 3 + 1] - v[1], gz = v[i * 3 + 2] - v[2];
                double cx = ey * gz - ez * gy, cy = ez * gx - ex * gz, cz = ex * gy - ey * gx;
                if (cx * cx + cy * cy + cz * cz > x * x + y * y + z * z) {
                    x = cx;
                    y = cy;
                    z = cz;
                }
            }
            double l = Math.sqrt(x * x + y * y + z * z);
            // A fully degenerate polygon keeps a zero normal and w = 0 instead of dividing by
            // zero.
            if (l < 1e-12) l = 1;
            nx = x / l;
            ny = y / l;
            nz = z / l;
            w = nx * v[0] + ny * v[1] + nz * v[2];
        }

        /**
         * Takes a known plane; used wherever fragments or flipped copies must keep the plane of
         * their source face.
         */
        Poly(double[] v, int tag, double nx, double ny, double nz, double w) {
            this.v = v;
            this.tag = tag;
            this.nx = nx;
            this.ny = ny;
            this.nz = nz;
            this.w = w;
        }

        int count() {
            return v.length / 3;
        }

        /**
         * Reversing the vertex order and negating the plane turns the face the other way, which
         * Node.invert relies on.
         */
        Poly flipped() {
            int n = count();
            double[] r = new double[v.length];
            for (int i = 0; i < n; i++) {
                r[i * 3] = v[(n - 1 - i) * 3];
                r[i * 3 + 1] = v[(n - 1 - i) * 3 + 1];
                r[i * 3 + 2] = v[(n - 1 - i) * 3 + 2];
            }
            return new Poly(r, tag, -nx, -ny, -nz, -w);
        }
    }

    static final class Plane {
        final double nx, ny, nz, w;

        Plane(double nx, double ny, double nz, double w) {
            this.nx = nx;
            this.ny = ny;
            this.nz = nz;
            this.w = w;
        }

        Plane flipped() {
            return new Plane(-nx, -ny, -nz, -w);
        }

        private static final int COPLANAR = 0, FRONT = 1, BACK = 2, SPANNING = 3;

        /** Classify {@code p} against this plane, splitting into {@code front}/{@code back} (or routing to co-plane). */
        void split(Poly p, List<Poly> coFront, List<Poly> coBack, List<Poly> front, List<Poly> back) {
            int cnt = p.count();
            int type = 0;
            int[] t = new int[cnt];
            for (int i = 0; i < cnt; i++) {
                double d = nx * p.v[i * 3] + ny * p.v[i * 3 + 1] + nz * p.v[i * 3 + 2] - w;
                // Flags combine by OR: FRONT | BACK gives SPANNING, and COPLANAR (0) leaves the
                // type unchanged, so a polygon that touches the plane only at a vertex still
                // counts as wholly front or back.
                t[i] = d < -EPS ? BACK : d > EPS ? FRONT : COPLANAR;
                type |= t[i];
            }
            switch (type) {
                // A polygon lying in the plane goes to coFront when its normal agrees with the
                // plane's, and to coBack otherwise.
                case COPLANAR -> (nx * p.nx + ny * p.ny + nz * p.nz > 0 ? coFront : coBack).add(p);
                case FRONT -> front.add(p);
                case BACK -> back.add(p);
                default -> {
                    double[] f = new double[(cnt + 2) * 3], b = new double[(cnt + 2) * 3];
                    int fc = 0, bc = 0;
                    for (int i = 0; i < cnt; i++) {
                        // Walks each edge i to j. A vertex on the plane goes into both halves, and
                        // an edge from a front vertex to a back vertex adds its crossing point to
                        // both.
                        int j = (i + 1) % cnt, ti = t[i], tj = t[j];
                        double xi = p.v[i * 3], yi = p.v[i * 3 + 1], zi = p.v[i * 3 + 2];
                        if (ti != BACK) {
                            f[fc++] = xi;
                            f[fc++] = yi;
                            f[fc++] = zi;
                        }
                        if (ti != FRONT) {
                            b[bc++] = xi;
                            b[bc++] = yi;
                            b[bc++] = zi;
                        }
                        if ((ti | tj) == SPANNING) {
                            double xj = p.v[j * 3], yj = p.v[j * 3 + 1], zj = p.v[j * 3 + 2];
                            double d = nx * (xj - xi) + ny * (yj - yi) + nz * (zj - zi);
                            // Fraction along the edge where the plane lies: with n·pi - w = 2 and
                            // n·pj - w = -2, d = -4 and u = -2 / -4 = 0.5, the midpoint.
                            double u = (w - (nx * xi + ny * yi + nz * zi)) / d;
                            double ix = xi + (xj - xi) * u, iy = yi + (yj - yi) * u, iz = zi + (zj - zi) * u;
                            f[fc++] = ix;
                            f[fc++] = iy;
                            f[fc++] = iz;
                            b[bc++] = ix;
                            b[bc++] = iy;
                            b[bc++] = iz;
                        }
                    }
                    // A half with fewer than three vertices is dropped; both halves keep the
                    // parent's tag and plane.
                    if (fc >= 9) front.add(new Poly(Arrays.copyOf(f, fc), p.tag, p.nx, p.ny, p.nz, p.w));
                    if (bc >= 9) back.add(new Poly(Arrays.copyOf(b, bc), p.tag, p.nx, p.ny, p.nz, p.w));
                }
            }
        }
    }

    /** Minimal BSP node over polygons. */
    static final class Node {
        /**
         * plane is null for an empty node; front and back may each be null.
         */
        Plane plane;
        Node front, back;
        List<Poly> polys = new ArrayList<>();

        Node(List<Poly> polys) {
            // An empty list leaves plane null, so clip passes everything through.
            if (!polys.isEmpty()) build(polys);
        }

        Node() {
        }

        void invert() {
            for (int i = 0; i < polys.size(); i++) polys.set(i, polys.get(i).flipped());
            if (plane != null) plane = plane.flipped();
            if (front != null) front.invert();
            if (back != null) back.invert();
            Node t = front;
            front = back;
            back = t;
        }

        List<Poly> clip(List<Poly> in) {
            if (plane == null) return new ArrayList<>(in);
            List<Poly> f = new ArrayList<>(), b = new ArrayList<>();
            // Coplanar polygons go to front or back by their facing, along with the rest.
            for (Poly p : in) plane.split(p, f, b, f, b);
            if (front != null) f = front.clip(f);
            if (back != null) b = back.clip(b);
            else b = new ArrayList<>();
            f.addAll(b);
            return f;
        }

        /**
         * Removes from every node's polygons the parts that lie inside the solid of bsp.
         */
        void clipTo(Node bsp) {
            polys = bsp.clip(polys);
            if (front != null) front.clipTo(bsp);
            if (back != null) back.clipTo(bsp);
        }

        List<Poly> all() {
            var out = new ArrayList<Poly>();
            collect(out);
            return out;
        }

        private void collect(List<Poly> out) {
            out.addAll(polys);
            if (front != null) front.collect(out);
            if (back != null) back.collect(out);
        }

        void build(List<Poly> poly) {
            if (poly.isEmpty()) return;
            // An existing plane is reused, which lets subtract add B's faces into an already built
            // tree; otherwise the first polygon's plane becomes the splitter.
            if (plane == null) plane = new Plane(poly.get(0).nx, poly.get(0).ny, poly.get(0).nz, poly.get(0).w);
            List<Poly> f = new ArrayList<>(), b = new ArrayList<>();
            // Polygons lying in this plane join this node's list whichever way they face.
            for (Poly p : poly) plane.split(p, polys, polys, f, b);
            if (!f.isEmpty()) {
                if (front == null) front = new Node();
                front.build(f);
            }
            if (!b.isEmpty()) {
                if (back == null) back = new Node();
                back.build(b);
            }
        }
    }

    /** {@code a \ b}. */
    static List<Poly> subtract(List<Poly> a, List<Poly> b) {
        // Poly fields are final and each step builds new polygons, so the input lists keep their
        // contents.
        Node A = new Node(a), B = new Node(b);
        // Inverting A turns its solid into the space outside a, so the next clip drops the parts
        // of a's faces that lie inside b.
        A.invert();
        A.clipTo(B);
        // A's solid is now the outside of a, so only the parts of b's faces inside a survive.
        B.clipTo(A);
        // Inverting, clipping and inverting back removes b's faces that lie in the same plane as a
        // remaining face of a, so a shared face is not emitted twice.
        B.invert();
        B.clipTo(A);
        B.invert();
        // The final inversion restores orientation: the result is a's faces outside b plus b's
        // faces inside a, turned to face into the hollow.
        A.build(B.all());
        A.invert();
        return A.all();
    }

    /** Axis-aligned box as 6 quads. Faces get tag = face index (0..5: -y,+y,-z,+z,-x,+x). */
    static List<Poly> box(double x0, double y0, double z0, double x1, double y1, double z1) {
        // With x0 < x1, y0 < y1 and z0 < z1 the normals point outward; for the down face, the
        // edges (x1-x0, 0, 0) and (x1-x0, 0, z1-z0) cross to (0, -(x1-x0)(z1-z0), 0).
        var r = new ArrayList<Poly>(6);
        // down -y, up +y, north -z, south +z, west -x, east +x: each CCW seen from outside
        r.add(new Poly(new double[]{x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1}, 0));
        r.add(new Poly(new double[]{x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0}, 1));
        r.add(new Poly(new double[]{x0, y0, z0, x0, y1, z0, x1, y1, z0, x1, y0, z0}, 2));
        r.add(new Poly(new double[]{x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1}, 3));
        r.add(new Poly(new double[]{x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0}, 4));
        r.add(new Poly(new double[]{x1, y0, z0, x1, y1, z0, x1, y1, z1, x1, y0, z1}, 5));
        return r;
    }

    /**
     * Convex halfspace intersection of {@code planes} { (nx ny nz w) }, clipped to a scratch box
     * around the cell. Face tag = 6 + planeIndex.
     */
    static List<Poly> convex(float[] planes) {
        // Scratch box encloses the unit cell with one unit of margin on each side.
        List<Poly> clip = box(-1, -1, -1, 2, 2, 2);
        // Four floats per plane; a trailing partial group is ignored.
        for (int i = 0; i < planes.length / 4; i++) {
            double nx = planes[i * 4], ny = planes[i * 4 + 1], nz = planes[i * 4 + 2], w = planes[i * 4 + 3];
            // Normalising scales w with the normal: (0, 2, 0, 1) becomes (0, 1, 0, 0.5) and keeps
            // y ≤ 0.5.
            double l = Math.sqrt(nx * nx + ny * ny + nz * nz);
            // A near-zero normal is skipped, but its index still counts toward the tags of later
            // planes.
            if (l < 1e-9) continue;
            clip = clipConvex(clip, nx / l, ny / l, nz / l, w / l, 6 + i);
            // Once nothing is left, no later plane can add faces, so clipping stops.
            if (clip.isEmpty()) break;
        }
        return clip;
    }

    /** Keep the part of each convex polygon with n·p ≤ w; newly cut faces get {@code tag}. */
    private static List<Poly> clipConvex(List<Poly> in, double nx, double ny, double nz, double w, int tag) {
        List<Poly> out = new ArrayList<>();
        List<double[]> cut = new ArrayList<>();
        for (Poly p : in) {
            int n = p.count();
            double[] r = new double[(n + 2) * 3];
            int rc = 0;
            for (int i = 0; i < n; i++) {
                int j = (i + 1) % n;
                double xi = p.v[i * 3], yi = p.v[i * 3 + 1], zi = p.v[i * 3 + 2];
                double xj = p.v[j * 3], yj = p.v[j * 3 + 1], zj = p.v[j * 3 + 2];
                double di = nx * xi + ny * yi + nz * zi - w, dj = nx * xj + ny * yj + nz * zj - w;
                boolean in_i = di <= EPS, in_j = dj <= EPS;
                if (in_i) {
                    r[rc++] = xi;
                    r[rc++] = yi;
                    r[rc++] = zi;
                }
                if (in_i != in_j) {
                    // Crossing edges get the intersection point, which is also saved as a corner
                    // of the cap face: di = 1 and dj = -3 give u = 1/4.
                    double u = di / (di - dj);
                    double ix = xi + (xj - xi) * u, iy = yi + (yj - yi) * u, iz = zi + (zj - zi) * u;
                    r[rc++] = ix;
                    r[rc++] = iy;
                    r[rc++] = iz;
                    cut.add(new double[]{ix, iy, iz});
                } else if (Math.abs(di) <= EPS) {
                    cut.add(new double[]{xi, yi, zi});
                }
            }
            if (rc >= 9) {
                out.add(new Poly(Arrays.copyOf(r, rc), p.tag, p.nx, p.ny, p.nz, p.w));
            }
        }
        // Fewer than three cut points means the plane only touches the solid, so no cap is made.
        if (cut.size() >= 3) {
            double sx = 0, sy = 0, sz = 0;
            for (double[] q : cut) {
                sx += q[0];
                sy += q[1];
                sz += q[2];
            }
            double cx = sx / cut.size(), cy = sy / cut.size(), cz = sz / cut.size();
            // In-plane basis (a, b) for sorting the cut points by angle around their centroid.
            double ux, uy, uz;
            // The helper axis is perpendicular to n (unit-length as passed by convex); the branch
            // keeps it from shrinking when n lies near the x axis, where (0, -nz, ny) would have
            // length sqrt(1 - nx²).
            if (Math.abs(nx) < .9) {
                ux = 0;
                uy = -nz;
                uz = ny;
            } else {
                ux = nz;
                uy = 0;
                uz = -nx;
            }
            double ln = Math.sqrt(ux * ux + uy * uy + uz * uz);
            double ax = ux / ln, ay = uy / ln, az = uz / ln;
            // b = n × a completes a right-handed basis (a, b, n), so rising atan2 angles order the
            // points counter-clockwise as seen from +n, the outward side of the kept region.
            double bx = ny * az - nz * ay, by = nz * ax - nx * az, bz = nx * ay - ny * ax;
            cut.sort((q, s) -> Double.compare(
                    Math.atan2((q[0] - cx) * bx + (q[1] - cy) * by + (q[2] - cz) * bz, (q[0] - cx) * ax + (q[1] - cy) * ay + (q[2] - cz) * az),
                    Math.atan2((s[0] - cx) * bx + (s[1] - cy) * by + (s[2] - cz) * bz, (s[0] - cx) * ax + (s[1] - cy) * ay + (s[2] - cz) * az)));
            // dedupe consecutive + drop trailing duplicate
            List<double[]> ring = new ArrayList<>();
            for (double[] q : cut) {
                double[] t = ring.isEmpty() ? null : ring.get(ring.size() - 1);
                if (t == null || !(Math.abs(t[0] - q[0]) + Math.abs(t[1] - q[1]) + Math.abs(t[2] - q[2]) < 1e-7)) ring.add(q);
            }
            // The ring wraps around, so a last point equal to the first would repeat a corner.
            if (ring.size() > 1) {
                double[] f = ring.get(0), l = ring.get(ring.size() - 1);
                if (Math.abs(f[0] - l[0]) + Math.abs(f[1] - l[1]) + Math.abs(f[2] - l[2]) < 1e-7)
                    ring.remove(ring.size() - 1);
            }
            if (ring.size() >= 3) {
                double[] r = new double[ring.size() * 3];
                for (int i = 0; i < ring.size(); i++) {
                    r[i * 3] = ring.get(i)[0];
                    r[i * 3 + 1] = ring.get(i)[1];
                    r[i * 3 + 2] = ring.get(i)[2];
                }
                // The cap uses the cutting plane itself, whose normal points out of the kept
                // half-space n·p ≤ w.
                out.add(new Poly(r, tag, nx, ny, nz, w));
            }
        }
        return out;
    }
}
