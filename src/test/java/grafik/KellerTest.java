/*
 * Checks Keller.get across its cases: the empty-bit checks, top-element checks, failed checks that
 * leave both stacks unchanged, and nichtLöschen, which tests without removing.
 */
package grafik;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class KellerTest {

    @Test
    void getPrüftBeideKellerUndEntferntNurWennEsPasst() {
        Keller keller = new Keller(null);
        // Bits 1 and 2 together (3) require both stacks to be empty.
        assertTrue(keller.get(3, null, null, false), "beide leer");
        keller.add1("A");
        keller.add1("B");
        keller.add2("C");
        assertFalse(keller.get(3, null, null, false));
        assertFalse(keller.get(2, "B", null, false), "Keller 2 ist nicht leer");
        assertFalse(keller.get(0, "B", "X", false), "Keller 2 hat oben C");
        assertFalse(keller.get(0, "A", null, false), "oben liegt B");
        assertTrue(keller.get(0, "B", "C", true));
        // The same check still passes because the previous call removed nothing; this time B and C
        // are popped.
        assertTrue(keller.get(0, "B", "C", false), "nichtLöschen hat nichts entfernt");
        // Stack 2 is now empty, and stack 1's top is A.
        assertTrue(keller.get(2, "A", null, false), "Keller 2 ist jetzt leer");
        assertTrue(keller.get(3, null, null, false));
        assertTrue(keller.get(0, null, null, false), "ohne Bedingung passt es immer");
        // Stack 1 is empty now, so no top element can match "A".
        assertFalse(keller.get(0, "A", null, false));
    }
}
