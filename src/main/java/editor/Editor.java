package editor;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import main.Zentrale;

/**
 * Editor für die Automatenbeschreibung und die Eingabe. Die Farben zeigen, was der Scanner
 * erkannt hat.
 */
public class Editor extends JScrollPane {

    /**
     * Schrift der Editoren und Felder.
     */
    public static final Font schrift = new Font(Font.MONOSPACED, Font.PLAIN, 14);

    private final Zentrale z;
    private final JTextPane text = new JTextPane();
    private final StyledDocument doc = text.getStyledDocument();
    /**
     * true, während das Programm den Text ändert: das ist keine Änderung durch den Benutzer.
     */
    private boolean programm;
    /**
     * Eine Änderung des Benutzers wartet auf ihre Bearbeitung.
     */
    private boolean geändert;
    private boolean newLineAmEnde;

    public Editor(Zentrale z) {
        this.z = z;
        setViewportView(text);
        text.setFont(schrift);
        // Nur Einfügen und Löschen sind Änderungen, das Färben (changedUpdate) nicht.
        doc.addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                benutzerÄnderung();
            }

            public void removeUpdate(DocumentEvent e) {
                benutzerÄnderung();
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
    }

    private void benutzerÄnderung() {
        if (programm || geändert) {
            return;
        }
        geändert = true;
        // Während der Benachrichtigung darf das Dokument nicht geändert (gefärbt) werden.
        SwingUtilities.invokeLater(() -> {
            geändert = false;
            newLineAmEnde();
            if (this == z.editorAutomat) {
                z.dokumentGeändert();
            } else {
                z.reset();
                z.setDokumentGeändert();
            }
        });
    }

    public String getText() {
        try {
            return doc.getText(0, doc.getLength());
        } catch (BadLocationException ex) {
            return "";
        }
    }

    public void setText(String s) {
        ersetzeText(0, doc.getLength(), s);
    }

    public void ersetzeText(int start, int länge, String s) {
        programm = true;
        try {
            doc.remove(start, länge);
            doc.insertString(start, s, null);
        } catch (BadLocationException ex) {
            ex.printStackTrace();
        } finally {
            programm = false;
        }
    }

    @Override
    public void requestFocus() {
        text.requestFocus();
    }

    @Override
    public boolean hasFocus() {
        return text.hasFocus();
    }

    /**
     * Färbt den ganzen Text schwarz.
     */
    public void syntaxHighlighting() {
        syntaxHighlighting(0, doc.getLength(), Farben.schwarz);
    }

    public void syntaxHighlighting(int von, int bis, Color farbe) {
        SimpleAttributeSet attribute = new SimpleAttributeSet();
        StyleConstants.setForeground(attribute, farbe);
        bis = Math.min(bis, doc.getLength());
        if (bis > von) {
            doc.setCharacterAttributes(von, bis - von, attribute, false);
        }
    }

    /**
     * Einzeilig: Enter erzeugt keine neue Zeile.
     */
    public void setEinzeilig(boolean einzeilig) {
        text.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), einzeilig ? "none" : DefaultEditorKit.insertBreakAction);
    }

    /**
     * Solange eingeschaltet, endet der Text mit einem Zeilenende nach seiner letzten Zeile.
     */
    public void setZOderNzNewLineAmEnde(boolean b) {
        newLineAmEnde = b;
        newLineAmEnde();
    }

    private void newLineAmEnde() {
        int länge = doc.getLength();
        if (newLineAmEnde && länge > 0 && !getText().endsWith("\n")) {
            int caret = text.getCaretPosition();
            ersetzeText(länge, 0, "\n");
            text.setCaretPosition(caret);
        }
    }

    /**
     * Während eines Laufs blau und nicht bearbeitbar.
     */
    public void blau(boolean b) {
        text.setEditable(!b);
        text.setBackground(b ? Farben.blau : Color.WHITE);
    }

    public void resetSelection() {
        text.setCaretPosition(text.getCaretPosition());
    }
}
