/*
 * Checks Pair's equals, hashCode and toString with matching, differing and null fields. Equality
 * is positional, so swapped ("a", null) and (null, "a") differ yet share a hash code; toString
 * prints both values as Pair{first second}, nulls as null.
 */
package android.support.v4.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class PairTest {

    @Test
    public void equalsHashAndTextUseBothFieldsNullsIncluded() {
        Pair<String, Integer> pair = Pair.create("a", 1);
        assertEquals(pair, Pair.create("a", 1));
        assertEquals(pair.hashCode(), Pair.create("a", 1).hashCode());
        assertEquals("Pair{a 1}", pair.toString());
        assertNotEquals(pair, Pair.create("a", 2));
        assertNotEquals(pair, Pair.create("b", 1));
        assertFalse(pair.equals("a"));

        assertEquals(Pair.create(null, null), Pair.create(null, null));
        assertNotEquals(Pair.create("a", null), Pair.create(null, "a"));
        assertNotEquals(Pair.create(null, "a"), Pair.create("a", "a"));
        assertEquals(Pair.create("a", null).hashCode(), Pair.create(null, "a").hashCode());
        assertEquals("Pair{null null}", Pair.create(null, null).toString());
    }
}
