/*
 * Immutable holder of two values that compares and hashes by both slots, treating nulls safely in
 * each.
 */
package android.support.v4.util;

public class Pair<F, S> {
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public boolean equals(Object o) {
        boolean ret = false;
        if (o instanceof Pair) {
            Pair<?, ?> p = (Pair<?, ?>) o;
            if (objectsEqual(p.first, this.first) && objectsEqual(p.second, this.second)) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * A reference match covers two nulls, so Pair(null, x) equals Pair(null, x). A null against a
     * non-null is unequal.
     */
    private static boolean objectsEqual(Object a, Object b) {
        if (a == b) {
            return true;
        }
        if (a == null || !a.equals(b)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        int secondHash = 0;
        int firstHash = this.first == null ? 0 : this.first.hashCode();
        if (this.second != null) {
            secondHash = this.second.hashCode();
        }
        // XOR of the two hashes, with null counted as 0. So Pair(a, b) and Pair(b, a) hash alike,
        // and Pair(x, x) hashes to 0.
        return firstHash ^ secondHash;
    }

    public String toString() {
        return "Pair{" + this.first + " " + this.second + "}";
    }

    public static <A, B> Pair<A, B> create(A f, B s) {
        return new Pair<A, B>(f, s);
    }
}
