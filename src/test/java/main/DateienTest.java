/*
 * Saving and opening files are checked for every automaton type. Type, input, description and the
 * single-input setting must survive the round trip, and the title loses its modified star. Opening
 * a file that holds no automaton must show a message and change nothing. The generated Java
 * automaton is compiled with the system compiler and loaded from the temporary folder. It then
 * runs with redirected standard input and output, and its printed result is checked.
 */
package main;

import static org.junit.jupiter.api.Assertions.*;

import automat.CompilerKellerautomat;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DateienTest extends Fenster {

    @TempDir
    Path ordner;

    @Test
    void speichernUndÖffnenGebenJedenTypZurück() throws Exception {
        // Each row holds the type name, the input text and the description; the Assembler has no
        // input.
        String[][] typen = {
            {"Kellermaschine", "ab", "q0: 'a' -> q0\n"},
            {"endlicher Automat", "ba", "q0: 'b' -> q0\n"},
            {"Compiler-Kellermaschine", "1 +\n2", "q0: ZAHL -> q0\n"},
            {"endlicher Compiler-Automat", "x\ny", "q0: 'x' -> q0\n"},
            {"Assembler", "", "fld1\n"},
        };
        for (String[] typ : typen) {
            klick(main, "Automat", typ[0]);
            boolean compiler = main.z.automat instanceof CompilerKellerautomat;
            // For compiler types, single inputs are switched on before saving, which shows that
            // the setting is stored too.
            if (compiler) {
                klick(main, "Automat", "Einzeleingaben");
            }
            schreibe(main.z.editorAutomat, typ[2]);
            schreibe(main.z.editorEingabe, typ[1]);
            File datei = ordner.resolve(typ[0] + ".txt").toFile();
            edt(() -> main.speichern(datei));
            assertTrue(main.getTitle().endsWith(datei.getName()), main.getTitle());

            // Switching to another type first proves that the restored type comes from the file.
            // Compiler rows go back to their type once to switch single inputs off again.
            klick(main, "Automat", compiler ? "Kellermaschine" : "Compiler-Kellermaschine");
            if (compiler) {
                klick(main, "Automat", typ[0]);
                klick(main, "Automat", "Einzeleingaben");
                klick(main, "Automat", "Kellermaschine");
            }
            // Overwriting both editors means the texts checked after opening can only come from
            // the file.
            schreibe(main.z.editorAutomat, "anders\n");
            schreibe(main.z.editorEingabe, "anders");
            edt(() -> main.öffnen(datei));
            assertEquals(typ[0], main.z.automat.name);
            assertTrue(item(main, "Automat", typ[0]).isSelected());
            assertEquals(typ[1], main.z.editorEingabe.getText());
            assertEquals(typ[2], main.z.editorAutomat.getText());
            assertEquals(compiler, item(main, "Automat", "Einzeleingaben").isSelected(), typ[0]);
            assertFalse(main.getTitle().endsWith("*"));
            if (compiler) {
                // Switches single inputs off so the next row and later tests start with the
                // setting off.
                klick(main, "Automat", "Einzeleingaben");
            }
        }
    }

    @Test
    void eineDateiOhneAutomatÄndertNichts() throws Exception {
        klick(main, "Automat", "endlicher Automat");
        schreibe(main.z.editorAutomat, "q0: 'a' -> q0\n");
        File datei = ordner.resolve("brief.txt").toFile();
        Files.writeString(datei.toPath(), "Lieber Automat,\nwie geht es dir?\n");
        // Posted with invokeLater so the test thread stays free to find and close the message that
        // opening shows.
        SwingUtilities.invokeLater(() -> main.öffnen(datei));
        JDialog[] meldung = new JDialog[1];
        warte(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    meldung[0] = (JDialog) w;
                }
            }
            return meldung[0] != null;
        });
        edt(meldung[0]::dispose);
        assertEquals("endlicher Automat", main.z.automat.name);
        assertEquals("q0: 'a' -> q0\n", main.z.editorAutomat.getText());
        assertFalse(main.getTitle().contains("brief"));
    }

    @Test
    void derJavaAutomatLässtSichÜbersetzenUndRechnet() throws Exception {
        // 3 + 4.5 = 7.5, and 7.5 - 1 = 6.5. The second case pushes -2.5, and the pop on the empty
        // stack returns -2.5 * 2 = -5.0.
        assertTrue(javaAutomat("Summe", CompilerTest.SUMME, "3 + 4.5 - 1").endsWith("3 + 4.5 - 1 = 6.5" + System.lineSeparator()));
        // ein Minus vor FLOAT und ein return mit einem Ausdruck in einem Pop ohne Eingabe
        assertTrue(javaAutomat("Minus", "{double a;}\ns0: FLOAT {push(-FLOAT)} -> s1\ns1: pop(LEER) {return pop() * 2} -> s2\n(s2):\n", "2.5")
                .endsWith("2.5 = -5.0" + System.lineSeparator()));
    }

    private String javaAutomat(String klasse, String automat, String term) throws Exception {
        klick(main, "Automat", "Compiler-Kellermaschine");
        schreibe(main.z.editorAutomat, automat);
        // The compile step expects JavaAutomat.java beside the saved class in the folder, and a
        // return value of 0 means both files compiled.
        edt(() -> main.javaAutomatSpeichern(ordner.resolve(klasse + ".java").toFile()));
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                ordner.resolve(klasse + ".java").toString(), ordner.resolve("JavaAutomat.java").toString()));

        // The standard streams are swapped for the run and restored in finally, since other tests
        // share the same JVM.
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream ausgabe = new ByteArrayOutputStream();
        try (URLClassLoader loader = new URLClassLoader(new java.net.URL[] {ordner.toUri().toURL()})) {
            System.setIn(new ByteArrayInputStream((term + "\n").getBytes()));
            System.setOut(new PrintStream(ausgabe, true));
            // The no-argument constructor reads the term as one line from the swapped input and
            // prints its line into ausgabe.
            loader.loadClass(klasse).getConstructor().newInstance();
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        return ausgabe.toString();
    }
}
