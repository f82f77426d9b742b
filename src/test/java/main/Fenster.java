package main;

import editor.Editor;

import java.awt.Color;
import java.util.function.BooleanSupplier;
import java.util.prefs.Preferences;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/**
 * Startet das Programm für die Tests und bedient es wie ein Benutzer: Menüs, Tippen, Warten.
 * Die Testklassen, die von ihr erben, teilen sich ein Fenster, das zuerst die Kellermaschine
 * zeigt.
 */
abstract class Fenster {

    static Main main;

    @BeforeAll
    static void starten() throws Exception {
        main = starte("Kellermaschine");
    }

    @AfterAll
    static void schließen() throws Exception {
        schließe(main);
    }

    interface Aktion {
        void run() throws Exception;
    }

    static Main starte(String typ) throws Exception {
        Preferences.userNodeForPackage(Main.class).put("automat", typ);
        Main[] main = new Main[1];
        SwingUtilities.invokeAndWait(() -> main[0] = new Main());
        edt(() -> { });
        return main[0];
    }

    /**
     * Führt die Aktion auf dem Event-Thread aus und wartet, bis auch das, was sie dort
     * angestoßen hat, erledigt ist.
     */
    static void edt(Aktion aktion) throws Exception {
        Exception[] fehler = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                aktion.run();
            } catch (Exception ex) {
                fehler[0] = ex;
            }
        });
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> { });
        if (fehler[0] != null) {
            throw fehler[0];
        }
    }

    static JMenuItem item(Main main, String menü, String text) {
        for (int i = 0; i < main.getJMenuBar().getMenuCount(); i++) {
            JMenu m = main.getJMenuBar().getMenu(i);
            for (int j = 0; m.getText().equals(menü) && j < m.getItemCount(); j++) {
                if (m.getItem(j) != null && m.getItem(j).getText().equals(text)) {
                    return m.getItem(j);
                }
            }
        }
        throw new AssertionError(menü + " / " + text);
    }

    static void klick(Main main, String menü, String text) throws Exception {
        edt(() -> item(main, menü, text).doClick(0));
    }

    static JTextPane text(Editor editor) {
        return (JTextPane) editor.getViewport().getView();
    }

    /**
     * Ersetzt den Text des Editors, wie der Benutzer es mit Markieren und Tippen tut.
     */
    static void schreibe(Editor editor, String s) throws Exception {
        edt(() -> {
            text(editor).selectAll();
            text(editor).replaceSelection(s);
        });
    }

    static Color farbe(Editor editor, int stelle) {
        StyledDocument doc = text(editor).getStyledDocument();
        return StyleConstants.getForeground(doc.getCharacterElement(stelle).getAttributes());
    }

    static void warte(BooleanSupplier bedingung) throws Exception {
        for (long ende = System.currentTimeMillis() + 20000; !bedingung.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > ende) {
                throw new AssertionError("Zeit abgelaufen");
            }
        }
        edt(() -> { });
    }

    /**
     * Ausführen / Start und warten, bis der Lauf endet.
     */
    static void start(Main main) throws Exception {
        klick(main, "Ausführen", "Start");
        warte(() -> !main.z.automatArbeitet);
    }

    static void schließe(Main main) throws Exception {
        if (main != null) {
            edt(main::dispose);
        }
    }
}
