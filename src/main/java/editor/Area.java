/*
 * Wraps a non-editable text area in a scroll pane with the editors' font. Callers replace or
 * append its whole text and can scroll to the end.
 */
package editor;

import java.awt.Color;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import main.Zentrale;

/**
 * Ausgabe- und Ergebnisfeld, das der Benutzer nicht bearbeitet.
 */
public class Area extends JScrollPane {

    private final JTextArea text = new JTextArea();

    public Area(Zentrale z) {
        setViewportView(text);
        text.setEditable(false);
        text.setFont(Editor.schrift);
    }

    public void setText(String s) {
        text.setText(s);
    }

    public void append(String s) {
        text.append(s);
    }

    public String getText() {
        return text.getText();
    }

    /**
     * Während eines Laufs blau.
     */
    public void blau(boolean b) {
        text.setBackground(b ? Farben.blau : Color.WHITE);
    }

    public void cursorAnsEnde() {
        // Setting the caret to the document length makes the Swing view scroll to the last
        // appended text.
        text.setCaretPosition(text.getDocument().getLength());
    }
}
