/*
 * Drives the whole window through Fenster's helpers: it picks the type from the menu, types the
 * automaton and the input into the editors, and starts a run. It then checks the result flags, the
 * step counts, the stack contents and the input highlighting.
 */
package main;

import static org.junit.jupiter.api.Assertions.*;

import editor.Farben;

import org.junit.jupiter.api.Test;

class AblaufTest extends Fenster {

    /**
     * Accepts aⁿbⁿcⁿ: each 'a' pushes A onto both stacks, each 'b' pops from stack 1 and each 'c'
     * pops from stack 2.
     */
    private static final String ANBNCN = "q0: 'a' push(A,A) -> q0\n    'b' pop(A,) -> q1\n"
            + "q1: 'b' pop(A,) -> q1\n    'c' pop(,A) -> q2\n(q2): 'c' pop(,A) -> q2\n";

    private static void lauf(String typ, String automat, String eingabe) throws Exception {
        klick(main, "Automat", typ);
        schreibe(main.z.editorAutomat, automat);
        schreibe(main.z.editorEingabe, eingabe);
        start(main);
    }

    @Test
    void kellermaschineMitZweiKellern() throws Exception {
        lauf("Kellermaschine", ANBNCN, "aabbcc");
        assertTrue(main.z.fertig);
        // One step per character of "aabbcc".
        assertEquals(6, main.z.schritte);
        assertSame(main.z.grafikDiagramm, main.getSplitPaneY1().getBottomComponent());

        schreibe(main.z.editorEingabe, "aabbc");
        start(main);
        assertTrue(main.z.aktuellFehler);
        assertFalse(main.z.fertig);
        // Bits 1 and 2 with nichtLöschen test for both stacks empty without changing them.
        assertFalse(main.z.grafikKeller.get(3, null, null, true), "ein A liegt noch auf Keller 2");

        schreibe(main.z.editorEingabe, "abbcc");
        start(main);
        assertTrue(main.z.aktuellFehler);
        // Only the first character keeps the ok colour; positions 2 to 4 get the error colour.
        assertEquals(Farben.eingabeOk, farbe(main.z.editorEingabe, 1));
        for (int i = 2; i < 5; i++) {
            assertEquals(Farben.eingabeFehler, farbe(main.z.editorEingabe, i));
        }
    }

    @Test
    void endlicherAutomatNimmtAnOderLehntAb() throws Exception {
        String automat = "q0: 'ab' -> q0\n    'c' -> q1\n(q1):\n";
        lauf("endlicher Automat", automat, "abbac");
        assertTrue(main.z.fertig);
        schreibe(main.z.editorEingabe, "abca");
        start(main);
        assertTrue(main.z.aktuellFehler);
        assertEquals(Farben.eingabeFehler, farbe(main.z.editorEingabe, 3));
    }

    @Test
    void breakpointsHaltenDenLaufAn() throws Exception {
        // Stops after 2 steps, and ->! marks q1's c transition, so the run also halts before it.
        lauf("Kellermaschine", "Breakpoints: 2\n" + ANBNCN.replace("'c' pop(,A) -> q2\n(", "'c' pop(,A) ->! q2\n("), "aaabbbccc");
        assertTrue(main.z.aktuellStopp);
        assertEquals(2, main.z.schritte);
        assertEquals(Farben.eingabeOk, farbe(main.z.editorEingabe, 1));
        assertEquals(Farben.schwarz, farbe(main.z.editorEingabe, 2));

        start(main);
        assertTrue(main.z.aktuellStopp, "vor dem Übergang mit ->!");
        // Three a's and three b's make 6 steps, before the marked transition.
        assertEquals(6, main.z.schritte);

        // Ctrl+8's handler, run on the event thread, adds a breakpoint at step 8.
        edt(() -> main.z.ctrlZahl(8));
        start(main);
        assertTrue(main.z.aktuellStopp);
        assertEquals(8, main.z.schritte);

        start(main);
        assertTrue(main.z.fertig);
        // Nine steps, one per character of the input.
        assertEquals(9, main.z.schritte);

        // esc resets the run to step 0 without the finished flag.
        edt(main.z::esc);
        assertEquals(0, main.z.schritte);
        assertFalse(main.z.fertig);
    }
}
