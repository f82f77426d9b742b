/*
 * Types descriptions into the shared window for each automaton type and inspects the states the
 * scanner builds. It looks at their transitions, stack operations and outputs, and at the colors
 * given to parts of the text. Error cases must leave no states at all and color the text from the
 * fault to its end.
 */
package main;

import static org.junit.jupiter.api.Assertions.*;

import automat.CompilerKellerautomat;
import automat.JavaAutomat;

import automatenbeschreibung.Ausgabe;
import automatenbeschreibung.Eingabe;
import automatenbeschreibung.Pop1;
import automatenbeschreibung.Pop2;
import automatenbeschreibung.Push1;
import automatenbeschreibung.Push2;
import automatenbeschreibung.Zustand;

import editor.Farben;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ScanTest extends Fenster {

    /**
     * Scanning follows the text change, so the states can be read right after schreibe returns.
     */
    private static List<Zustand> scanne(String typ, String text) throws Exception {
        klick(main, "Automat", typ);
        schreibe(main.z.editorAutomat, text);
        return main.z.automat.zustände;
    }

    private static void färbung(String text, String element, java.awt.Color farbe) {
        // Checks the color at the first occurrence of element, which must be unique enough to sit
        // at the intended place.
        assertEquals(farbe, farbe(main.z.editorAutomat, text.indexOf(element)), element);
    }

    @Test
    void kellermaschine() throws Exception {
        // The header line gives the breakpoint set {2, 5}. "push(A,)" leaves the second text null.
        // In "pop(A,LEER)?", the LEER in the second slot gives kellerLeer 2, and the "?" keeps the
        // element. The parenthesized "(q1)" marks an end state.
        String text = "Breakpoints: 2 5\nq0: 'ab' push(A,) -> q0\n    pop(A,LEER)? push(,B) ->! q1\n(q1): ENDE pop(LEER,B) -> q1\n";
        List<Zustand> zustände = scanne("Kellermaschine", text);
        assertEquals(Set.of(2, 5), main.z.automat.format.breakpoints);
        assertEquals(2, zustände.size());
        Zustand q0 = zustände.get(0), q1 = zustände.get(1);
        assertFalse(q0.endzustand);
        assertTrue(q1.endzustand);
        Eingabe ab = (Eingabe) q0.eingaben.get(0);
        assertEquals(Set.of('a', 'b'), ab.eingabeZeichen);
        assertEquals("A", ab.push.get(0).text1);
        assertNull(((Push2) ab.push.get(0)).text2);
        assertSame(q0, ab.neuerZustand.zustand);
        Pop2 pop = (Pop2) q0.eingaben.get(1);
        assertEquals("A", pop.text1);
        assertEquals(2, pop.kellerLeer);
        assertTrue(pop.elementNichtLöschen);
        assertEquals("B", ((Push2) pop.push.get(0)).text2);
        assertTrue(pop.neuerZustand.breakpoint);
        assertSame(q1, pop.neuerZustand.zustand);
        Pop2 leer = (Pop2) ((Eingabe) q1.eingaben.get(0)).pop.get(0);
        assertTrue(((Eingabe) q1.eingaben.get(0)).endeDerEingabe);
        // In "pop(LEER,B)", LEER stands in the first slot, so kellerLeer is 1.
        assertEquals(1, leer.kellerLeer);
        assertEquals("B", leer.text2);
        färbung(text, "q0:", Farben.zustand);
        färbung(text, "'ab'", Farben.eingabe);
        färbung(text, "push(A", Farben.push);
        färbung(text, "pop(A", Farben.pop);
        färbung(text, "->! q1", Farben.breakpoint);
        färbung(text, "-> q0", Farben.neuerZustand);
    }

    @Test
    void endlicherAutomat() throws Exception {
        // A blank line and an indented line both continue the state above.
        List<Zustand> zustände = scanne("endlicher Automat", "q0: 'a'|'b' -> q1\n\n(q1):\n  'c'? -> q0\n");
        assertEquals(2, zustände.size());
        Eingabe ab = (Eingabe) zustände.get(0).eingaben.get(0);
        assertEquals(Set.of('a', 'b'), ab.eingabeZeichen);
        assertSame(zustände.get(1), ab.neuerZustand.zustand);
        assertTrue(((Eingabe) zustände.get(1).eingaben.get(0)).elementNichtLöschen);
        assertNull(main.z.automat.format);
    }

    @Test
    void compilerKellermaschine() throws Exception {
        // The last transition spans three lines. pop(+) is followed by "faddp" as output 0, the
        // starred data line as output 1, and push(x).
        String text = "{double a;}\ns0: FLOAT \"fld FLOAT\" {push(FLOAT)} -> s1\n(s1): '+'|'-' push(EINGABE) -> s0\n"
                + "    ENDE pop(LEER|EINGABE|Klammer)? -> s1\n    pop(+)\n    \"faddp\"\n    *\"_c qword 1.0\" push(x) -> s1\n";
        List<Zustand> zustände = scanne("Compiler-Kellermaschine", text);
        assertEquals(2, zustände.size());
        Eingabe zahl = (Eingabe) zustände.get(0).eingaben.get(0);
        // FLOAT sets only the float flag, not the ZAHL flag. The braced part is stored as a second
        // output marked java.
        assertTrue(zahl.eingabeFloat);
        assertFalse(zahl.eingabeZahl);
        assertEquals("fld FLOAT", zahl.ausgaben.get(0).text);
        assertTrue(zahl.ausgaben.get(1).java);
        Eingabe plusMinus = (Eingabe) zustände.get(1).eingaben.get(0);
        assertEquals(List.of("+", "-"), plusMinus.eingabeString);
        assertTrue(((Push1) plusMinus.push.get(0)).pushEingabe);
        Pop1 pop = (Pop1) ((Eingabe) zustände.get(1).eingaben.get(1)).pop.get(0);
        // LEER and EINGABE in the pop list become flags, so only "Klammer" is left as text.
        assertTrue(pop.kellerLeer && pop.popEingabe && pop.elementNichtLöschen);
        assertEquals(List.of("Klammer"), pop.texte);
        Pop1 allein = (Pop1) zustände.get(1).eingaben.get(2);
        assertEquals(List.of("+"), allein.texte);
        Ausgabe stern = allein.ausgaben.get(1);
        assertTrue(stern.stern);
        assertEquals("_c qword 1.0", stern.text);
        assertEquals("x", allein.push.get(0).text1);
        // The declared double starts as NaN in the generated Java class.
        assertTrue(main.z.automat.erzeugeJavaAutomat().contains("double a = Double.NaN;"));
        assertTrue(main.z.automat.erzeugeJavaAutomat().startsWith("public class " + JavaAutomat.Name));
        färbung(text, "{double", Farben.java);
        färbung(text, "\"faddp", Farben.ausgabe);
    }

    @Test
    void endlicherCompilerAutomatMitUndOhneEinzeleingaben() throws Exception {
        List<Zustand> zustände = scanne("endlicher Compiler-Automat", "q0: 'Sin'|ZAHL \"fld1\" -> q0\n");
        Eingabe eingabe = (Eingabe) zustände.get(0).eingaben.get(0);
        // Without single inputs, 'Sin' is stored in lower case as one string.
        assertEquals(List.of("sin"), eingabe.eingabeString);
        assertTrue(eingabe.eingabeZahl);
        klick(main, "Automat", "Einzeleingaben");
        try {
            assertTrue(((CompilerKellerautomat) main.z.automat).getEinzeleingaben());
            // ZAHL is not allowed with single inputs, so the same description now scans to no
            // states.
            assertTrue(main.z.automat.zustände.isEmpty(), "ZAHL gibt es bei Einzeleingaben nicht");
            eingabe = (Eingabe) scanne("endlicher Compiler-Automat", "q0: 'Sin' \"fld1\" -> q0\n").get(0).eingaben.get(0);
            // With single inputs, 'Sin' is split into characters with their case kept.
            assertEquals(Set.of('S', 'i', 'n'), eingabe.eingabeZeichen);
        } finally {
            klick(main, "Automat", "Einzeleingaben");
        }
    }

    @Test
    void assemblerHatKeineZustände() throws Exception {
        String text = "fld1\nq0: 'a' -> q0\n";
        assertTrue(scanne("Assembler", text).isEmpty());
        // The Assembler reads no states, so even a line that looks like a state stays black.
        färbung(text, "q0:", Farben.schwarz);
    }

    @Test
    void fehlerLeerenDieZuständeUndFärbenAbIhrerStelle() throws Exception {
        // Each case pairs a faulty description with the text where coloring must begin. The cases
        // are a jump to an undefined state, a state defined twice, an extra word, an unclosed
        // quote and an unclosed pop.
        String[][] fälle = {
            {"q0: 'a' -> q1\n    'b' -> q0\n", "q1"},
            {"q0: 'a' -> q0\nq0: 'b' -> q0\n", "q0: 'b'"},
            {"q0: 'a' -> q0 wort\nq1: 'b' -> q0\n", "wort"},
            {"q0: 'a -> q0\n", "'a"},
            {"q0: 'a' pop(A,B -> q0\n", "pop"},
        };
        for (String[] fall : fälle) {
            assertTrue(scanne("Kellermaschine", fall[0]).isEmpty(), fall[0]);
            int stelle = fall[0].indexOf(fall[1]);
            // The character just before the fault keeps its normal color, and every character from
            // the fault to the end is colored as an error.
            assertNotEquals(Farben.fehler, farbe(main.z.editorAutomat, stelle - 1), fall[0]);
            for (int i = stelle; i < fall[0].length(); i++) {
                assertEquals(Farben.fehler, farbe(main.z.editorAutomat, i), fall[0]);
            }
        }
    }
}
