/*
 * Implements a singleton automaton kind whose whole description is free assembler text. Saving
 * writes the name line followed by the automaton editor's text, and loading checks for that
 * prefix, puts the rest into the automaton editor, clears the input editor and registers itself
 * with the Zentrale. The view shows only the automaton editor beside the result editor. Scanning
 * only paints the text black and empties the states, and the assembler code handed on is the
 * editor text itself.
 */
package automat;

import automatenbeschreibung.Quelltext;

import editor.Farben;

import java.awt.Dimension;

import javax.swing.JComponent;

import main.FixedSplitPane;
import main.Main;
import main.Zentrale;

/**
 * Ein Assembler(Text)editor, was sonst?
 */
public class Assembler extends Automat {

    public static final Automat automat = new Assembler();  // Singleton

    private Assembler() {
        super("Assembler", null);
    }

    @Override
    public String getSpeichernString(Zentrale z) {
        // The layout is the name, a newline, then the raw editor text; erzeugeAutomat reverses
        // exactly this.
        return name + "\n" + z.editorAutomat.getText();
    }

    @Override
    public boolean erzeugeAutomat(Zentrale z, String s) {
        // Any text whose first line is not exactly the name returns false and leaves the editors
        // untouched.
        if (s.startsWith(name + "\n")) {
            // With the name "Assembler" (9 characters), the editor text starts at index 10.
            String text = s.substring(name.length() + 1);   // +1 wegen Zeilentrenner
            z.editorEingabe.setEinzeilig(false);
            z.editorEingabe.setText("");
            z.editorAutomat.setText(text);
            z.setAutomat(this);
            // This kind has no format header, so format is cleared.
            format = null;
            return true;
        }
        return false;
    }

    @Override
    public void aktiviereMenuitems(Main main, Zentrale z) {
        main.enableSteuerung(false, true, false);
    }

    /**
     * Ansicht: Automateneditor und Ergebnisfenster.
     */
    @Override
    public JComponent fensterEinstellen(Main main, Zentrale z, Dimension dFenster, int zeichenHöhe) {
        FixedSplitPane splitPaneX1 = main.getSplitPaneX1();
        
        main.add(splitPaneX1);
        splitPaneX1.setPreferredSize(dFenster);
        splitPaneX1.setBounds(0, main.getMenuHeightFürOberenRand(),
                dFenster.width, dFenster.height);
        main.validate();
        
        splitPaneX1.setLeftComponent(z.editorAutomat);
        splitPaneX1.setRightComponent(z.editorErgebnis);
        main.validate();
        splitPaneX1.releaseDividerLocation();

        z.editorAutomat.requestFocus();
        z.editorAutomat.setZOderNzNewLineAmEnde(false);
        main.menuitemEinzeleingaben.setSelected(false);
        // The Einzeleingaben option has no effect in this view, so it is unchecked and disabled.
        main.menuitemEinzeleingaben.setEnabled(false);
        return splitPaneX1;
    }

    @Override
    public boolean scan(Quelltext qt) {
        qt.syntaxHighlighting(0, qt.src.length, Farben.schwarz);
        // No syntax check happens here, so the state list stays empty.
        zustände.clear();
        return false;
    }

    @Override
    public String getAssemblerCode(Zentrale z) {
        return z.editorAutomat.getText();
    }
    
    @Override
    public void selectMenuItem(Main main) {
        main.setAssembler();
    }

    @Override
    public void ctrlW(Zentrale z) {
        z.editorAutomat.requestFocus();
    }
}
