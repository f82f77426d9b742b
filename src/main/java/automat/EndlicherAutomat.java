/*
 * Implements the finite automaton kind on top of Kellerautomat, overriding only saving, scanning,
 * the view and the menu selection; everything else is inherited. scan accepts states whose inputs
 * must each be followed by a next state, with no pops, outputs or pushes, and any syntax error
 * discards all states. The input is saved on one line without its newlines and is edited in a
 * single-line editor above the automaton editor or diagram.
 */
package automat;

import automatenbeschreibung.Eingabe;
import automatenbeschreibung.Format;
import automatenbeschreibung.NeuerZustand;
import automatenbeschreibung.Quelltext;
import automatenbeschreibung.SyntaxFehler;
import automatenbeschreibung.Zustand;

import java.awt.Dimension;

import javax.swing.JComponent;

import main.FixedSplitPane;
import main.Main;
import main.Zentrale;

/**
 * endlicher Automat
 */
public class EndlicherAutomat extends Kellerautomat {

    public static Automat automat = new EndlicherAutomat();

    private EndlicherAutomat() {
        super("endlicher Automat");
    }
    
    @Override
    public String getSpeichernString(Zentrale z) {
        // Newlines are removed so that the input fits on the second line; "ab\ncd" is saved as
        // "abcd".
        return name + "\n" +
               z.editorEingabe.getText().replace("\n", "") + "\n" +
               z.editorAutomat.getText();
    }

    /**
     * Syntax-Test des Automaten durchführen, Bei Fehler wird zustände gelöscht.
     *
     * @return immer false
     */
    @Override
    public boolean scan(Quelltext qt) {
        zustände.clear();
        qt.startSyntaxHighlighting();
        try {
            format = Format.get(qt);
            while (!qt.dokumentende()) {
                Zustand zustand;
                Eingabe eingabe;
                if (qt.leereZeile()) {
                    qt.getNeueZeile();
                } else if ((zustand = Zustand.get(qt, zustände)) == null) {
                    throw new SyntaxFehler();
                } else {
                    zustände.add(zustand);   // auch wenn nachfolgend noch ein Fehler erkannt wird.
                    while (true) {
                        // Each input must be followed directly by its next state, or the scan
                        // fails.
                        if ((eingabe = Eingabe.get(qt, false, true)) != null) {
                            zustand.eingaben.add(eingabe);
                        }else {
                            break;
                        }
                        if ((eingabe.neuerZustand = NeuerZustand.get(qt, false)) == null) {  // hier muss ein Zustand folgen
                            throw new SyntaxFehler();
                        }
                    }
                }
            }
        } catch (SyntaxFehler e) {
            // The states already added are discarded together with the faulty one.
            zustände.clear();
        }
        kontrolliereZustände(qt);
        qt.endSyntaxHighlighting();
        return false;
    }

    /**
     * Ansicht: oben die einzeilige Eingabe,<br>
     * darunter Automateneditor oder Diagramm.
     *
     */
    @Override
    public JComponent fensterEinstellen(Main main, Zentrale z, Dimension dFenster, int zeichenHöhe) {
        FixedSplitPane splitPaneY1 = main.getSplitPaneY1();

        main.add(splitPaneY1);
        splitPaneY1.setPreferredSize(dFenster);
        splitPaneY1.setBounds(0, main.getMenuHeightFürOberenRand(),
                dFenster.width, dFenster.height);
        main.validate();
        
        splitPaneY1.setTopComponent(z.editorEingabe);
        z.editorEingabe.setEinzeilig(true);
        splitPaneY1.setBottomComponent(z.diagramm ? z.grafikDiagramm : z.editorAutomat);

        main.validate();
        // The divider is fixed just below the single input line, at zeichenHöhe + 13; a character
        // height of 16 gives 29.
        splitPaneY1.fixDividerLocation(zeichenHöhe +3 + 10);
        if (z.diagramm) {
            z.grafikDiagramm.bestimmeBereich();
            z.editorEingabe.requestFocus();
        }else {
            z.editorAutomat.requestFocus();
        }
        // Single-character inputs do not apply here, so the option is unchecked and disabled.
        main.menuitemEinzeleingaben.setSelected(false);
        main.menuitemEinzeleingaben.setEnabled(false);
        return splitPaneY1;
    }
    
    @Override
    public void selectMenuItem(Main main) {
        main.setEndlicherAutomat();
    }
}
