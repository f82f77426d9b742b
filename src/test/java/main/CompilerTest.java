/*
 * Tests how compiler automata become assembler text, how that text is wrapped into a C program,
 * and how such a program is run. Most tests use the window shared through Fenster. They pick a
 * type in the Automat menu, type into the editors, and start runs that block until the automaton
 * stops. The last two tests build their own Assembler window instead. In it, the compiler and
 * program commands are replaced by harmless system commands. Each test that turns on
 * Einzeleingaben clicks it again in a finally block, so the shared window is left as it was found.
 */
package main;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class CompilerTest extends Fenster {

    /**
     * DateienTest also uses this description. FLOAT entries become loads, and '+' or '-' is pushed
     * as input. pop(+) emits faddp, and pop(-) emits fsubp behind a ->! breakpoint. The braced
     * parts compute the value, so "3 + 4.5 - 1" yields 6.5.
     */
    static final String SUMME = "{double a;}\ns0: FLOAT \"fld FLOAT\" {push(FLOAT)} -> s1\n"
            + "(s1): '+'|'-' push(EINGABE) -> s2\n    ENDE {return pop()} -> s3\n"
            + "s2: FLOAT \"fld FLOAT\" {push(FLOAT)} -> s4\ns4: pop(+) \"faddp\" {push(pop() + pop())} -> s1\n"
            + "    pop(-) \"fsubp\" {a = pop(); push(pop() - a)} ->! s1\n(s3):\n";

    @Test
    void cProgrammMitUndOhneAbschnitte() {
        // For LINUX, "section .data" becomes .data and "_x1  qword" becomes "_x1: .double". Memory
        // operands gain "rip +". The code sits in berechnen after a finit, stores its value to
        // ergebnis and returns, and main prints that value with %g.
        String c = C.get("section .data\n_x1  qword  2.5\n\nsection .text\nfld qword ptr [_x1]\nfld1\nfaddp\n", C.LINUX);
        assertTrue(c.contains("    \".data\\n\"\n    \"_x1: .double 2.5\\n\"\n"), c);
        assertTrue(c.contains("    \"berechnen:\\n\"\n    \"finit\\n\"\n    \"fld qword ptr [rip + _x1]\\n\"\n    \"fld1\\n\"\n    \"faddp\\n\"\n"
                + "    \"fstp qword ptr [rip + ergebnis]\\n\"\n    \"ret\\n\"\n"), c);
        assertTrue(c.contains("int main(void)\n{\n    berechnen();\n    printf(\"%g\\n\", ergebnis);"), c);

        // With no section headers the whole text counts as code. On MAC the routine name gets a
        // leading underscore and a .globl line.
        String ohne = C.get("fld1\nfldz", C.MAC);
        assertTrue(ohne.contains("    \".globl _berechnen\\n\"\n    \"_berechnen:\\n\"\n    \"finit\\n\"\n    \"fld1\\n\"\n    \"fldz\\n\"\n"), ohne);
    }

    @Test
    void compilerKellermaschineSchreibtAssemblerUndLeertDenKeller() throws Exception {
        klick(main, "Automat", "Compiler-Kellermaschine");
        schreibe(main.z.editorAutomat, SUMME);
        schreibe(main.z.editorEingabe, "3 + 4.5 - 1");
        // Six steps reach the breakpoint: 3, '+', 4.5, pop(+), '-', 1. The run halts before
        // pop(-), so the result editor lists the remaining stack, which is only the '-' pushed at
        // step 5.
        start(main);
        assertTrue(main.z.aktuellStopp, "->! vor pop(-)");
        assertEquals(6, main.z.schritte);
        assertEquals("-\n", main.z.editorErgebnis.getText());

        // The second start runs on to the end. Each FLOAT becomes a numbered constant _x1 to _x3
        // in the data section, and the emptied stack leaves the result editor blank.
        start(main);
        assertTrue(main.z.fertig);
        assertEquals("section .data\n_x1  qword  3.0\n_x2  qword  4.5\n_x3  qword  1.0\n\nsection .text\n"
                + "fld qword ptr [_x1]\nfld qword ptr [_x2]\nfaddp\nfld qword ptr [_x3]\nfsubp\n", main.z.editorAusgabe.getText());
        assertEquals("", main.z.editorErgebnis.getText());

        // A starred output goes to the data section rather than the code. FLOAT inside it is
        // replaced by the read number, so "-FLOAT" becomes -2.5.
        schreibe(main.z.editorAutomat, "s0: FLOAT *\"_c qword -FLOAT\" \"fld qword ptr [_c]\" -> s1\n(s1):\n");
        schreibe(main.z.editorEingabe, "2.5");
        start(main);
        assertEquals("section .data\n_c qword -2.5\n\nsection .text\nfld qword ptr [_c]\n", main.z.editorAusgabe.getText());

        klick(main, "Automat", "Einzeleingaben");
        try {
            schreibe(main.z.editorAutomat, "(s0): 'ab' push(EINGABE) -> s0\n");
            schreibe(main.z.editorEingabe, "ab");
            // With single inputs, 'ab' matches the characters a and b one by one. The stack is
            // listed top first, so b comes before a.
            start(main);
            assertEquals("b\na\n", main.z.editorErgebnis.getText());
        } finally {
            klick(main, "Automat", "Einzeleingaben");
        }
    }

    @Test
    void endlicherCompilerAutomatMitEinzeleingaben() throws Exception {
        klick(main, "Automat", "endlicher Compiler-Automat");
        schreibe(main.z.editorAutomat, "s0: '1' \"fld1\" -> s1\n    '0' \"fldz\" -> s1\n(s1): '+' -> s2\ns2: '1' \"fld1\" \"faddp\" -> s1\n");
        schreibe(main.z.editorEingabe, "1+1+1");
        start(main);
        // Without single inputs, "1" is scanned as a number, so the character transition '1'
        // cannot match and the run ends in an error.
        assertTrue(main.z.aktuellFehler, "ohne Einzeleingaben ist 1 eine Zahl");

        klick(main, "Automat", "Einzeleingaben");
        try {
            start(main);
            assertTrue(main.z.fertig);
            assertEquals("fld1\nfld1\nfaddp\nfld1\nfaddp\n", main.z.editorAusgabe.getText());
        } finally {
            klick(main, "Automat", "Einzeleingaben");
        }
    }

    @Test
    void assemblerSchreibtDieCDateiSeinesTextes() throws Exception {
        // The stored type decides which automaton a new Main starts with.
        Preferences.userNodeForPackage(Main.class).put("automat", "Assembler");
        Main[] assembler = new Main[1];
        // statt gcc ein Befehl, den es überall gibt
        SwingUtilities.invokeAndWait(() -> assembler[0] = new Main() {
            @Override
            public String getCommandGcc() {
                // The test only waits for "version" in the result editor to know the command ran.
                return new File(System.getProperty("java.home"), "bin/java") + " -version";
            }
        });
        try {
            String text = "fld1\nfld1\nfaddp\n";
            schreibe(assembler[0].z.editorAutomat, text);
            klick(assembler[0], "Ausführen", "Start mit Programm");
            warte(() -> assembler[0].z.editorErgebnis.getText().contains("version"));
            // The C file handed to the compiler command must equal C.get for the window's own OS.
            assertEquals(C.get(text, assembler[0].getOs()), Files.readString(assembler[0].getFileC().toPath()));
        } finally {
            schließe(assembler[0]);
        }
    }

    @Test
    void escBeendetEinProgrammOhneEnde() throws Exception {
        Preferences.userNodeForPackage(Main.class).put("automat", "Assembler");
        Main[] assembler = new Main[1];
        // statt gcc ein Befehl ohne Ausgabe, statt des Programms eines, das nicht endet
        SwingUtilities.invokeAndWait(() -> assembler[0] = new Main() {
            @Override
            public String getCommandGcc() {
                return "true";
            }

            @Override
            public String getCommandExe() {
                // This program never ends within the test's time limit, so only esc can stop it.
                return "sleep 60";
            }
        });
        try {
            schreibe(assembler[0].z.editorAutomat, "fld1\n");
            klick(assembler[0], "Ausführen", "Start mit Programm");
            // Waits until the sleep child process really exists, so that esc has something to end.
            warte(() -> ProcessHandle.current().children().anyMatch(p -> p.info().command().orElse("").endsWith("sleep")));
            edt(assembler[0].z::esc);
            warte(() -> !assembler[0].z.programmAusführen);
            // Once the run has ended, program start is offered again.
            assertTrue(item(assembler[0], "Ausführen", "Start mit Programm").isEnabled());
        } finally {
            schließe(assembler[0]);
        }
    }
}
