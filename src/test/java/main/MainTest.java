/*
 * Checks which type a window starts with and how it is laid out. It also checks which menu entries
 * each type enables. Instead of sharing the Fenster window, each test starts its own with a chosen
 * stored type and disposes it in finally. It reaches the helpers through a static import.
 */
package main;

import static main.Fenster.*;
import static org.junit.jupiter.api.Assertions.*;

import automat.CompilerKellerautomat;
import automat.EndlicherAutomat;

import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;

class MainTest {

    @Test
    void startMitGemerktemTypUndWechselÜberDasMenü() throws Exception {
        Main main = starte("endlicher Automat");
        try {
            // The window uses the single EndlicherAutomat.automat instance and does not create a
            // new one.
            assertSame(EndlicherAutomat.automat, main.z.automat);
            assertTrue(main.getTitle().contains("endlicher Automat"));
            assertTrue(item(main, "Automat", "endlicher Automat").isSelected());
            // The finite automaton shows a vertical split, with the input on top and the
            // description below.
            assertSame(main.getSplitPaneY1(), main.getContentPane().getComponent(0));
            assertSame(main.z.editorEingabe, main.getSplitPaneY1().getTopComponent());
            assertSame(main.z.editorAutomat, main.getSplitPaneY1().getBottomComponent());
            // die einzeilige Eingabe hat eine feste Höhe, auch wenn jemand die Trennlinie setzt
            int höhe = main.getSplitPaneY1().getDividerLocation();
            // Setting the divider to 300 must leave it at its former height.
            main.getSplitPaneY1().setDividerLocation(300);
            assertEquals(höhe, main.getSplitPaneY1().getDividerLocation());

            klick(main, "Automat", "Compiler-Kellermaschine");
            assertSame(CompilerKellerautomat.automat, main.z.automat);
            assertTrue(item(main, "Automat", "Compiler-Kellermaschine").isSelected());
            assertFalse(item(main, "Automat", "endlicher Automat").isSelected());
            // Compiler types switch to a horizontal split with the description on the left. Output
            // and result are stacked in a second split.
            assertSame(main.getSplitPaneX1(), main.getContentPane().getComponent(0));
            assertSame(main.z.editorAutomat, main.getSplitPaneX1().getLeftComponent());
            assertSame(main.z.editorAusgabe, main.getSplitPaneY2().getTopComponent());
            assertSame(main.z.editorErgebnis, main.getSplitPaneY2().getBottomComponent());
            assertTrue(item(main, "Automat", "Einzeleingaben").isEnabled());
            // A menu switch writes the type to the preferences, which starte uses for the next
            // window.
            assertEquals("Compiler-Kellermaschine", Preferences.userNodeForPackage(Main.class).get("automat", null));
        } finally {
            schließe(main);
        }
    }

    @Test
    void jederTypBietetNurAnWasFürIhnGeht() throws Exception {
        Main main = starte("Kellermaschine");
        try {
            schreibe(main.z.editorAutomat, "q0: 'a' -> q0\n");
            // A plain stack machine can start, but it cannot run a program or save a Java
            // automaton.
            assertTrue(item(main, "Ausführen", "Start").isEnabled());
            assertFalse(item(main, "Ausführen", "Start mit Programm").isEnabled());
            assertFalse(item(main, "Datei", "Java-Automat speichern…").isEnabled());

            klick(main, "Automat", "Compiler-Kellermaschine");
            assertTrue(item(main, "Ausführen", "Start mit Programm").isEnabled());
            assertFalse(item(main, "Datei", "Java-Automat speichern…").isEnabled());
            schreibe(main.z.editorAutomat, "{double x;}\nq0: 'a' {x = 1} -> q0\n");
            // Saving the Java automaton becomes possible once the description has braced Java
            // parts.
            assertTrue(item(main, "Datei", "Java-Automat speichern…").isEnabled());
            // Without the colon the description fails to scan, and both start entries turn off.
            schreibe(main.z.editorAutomat, "q0 'a' -> q0\n");
            assertFalse(item(main, "Ausführen", "Start").isEnabled());
            assertFalse(item(main, "Ausführen", "Start mit Programm").isEnabled());

            klick(main, "Automat", "Assembler");
            // The Assembler has no single step and no single inputs, but it can still run as a
            // program.
            assertFalse(item(main, "Ausführen", "Einzelschritt").isEnabled());
            assertTrue(item(main, "Ausführen", "Start mit Programm").isEnabled());
            assertFalse(item(main, "Automat", "Einzeleingaben").isEnabled());
        } finally {
            schließe(main);
        }
    }
}
