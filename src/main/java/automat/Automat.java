package automat;

import automatenbeschreibung.Eingabe;
import automatenbeschreibung.EingabeOderPop;
import automatenbeschreibung.Format;
import automatenbeschreibung.NeuerZustand;
import automatenbeschreibung.Pop;
import automatenbeschreibung.Quelltext;
import automatenbeschreibung.Zustand;

import editor.Farben;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.regex.Pattern;

import javax.swing.JComponent;

import main.Main;
import main.Zentrale;

/**
 * Basisklasse der Automatentypen. Jeder Typ hat genau eine Instanz.
 */
public abstract class Automat {

    public final String name;
    /**
     * Kopfzeile einer gespeicherten Datei: der Name und der Rest, den der Typ angibt; null ohne
     * Rest.
     */
    protected final Pattern pattern;
    public final ArrayList<Zustand> zustände = new ArrayList<>();
    public Format format;

    protected Automat(String name, String rest) {
        this.name = name;
        pattern = rest == null ? null : Pattern.compile(Pattern.quote(name) + rest);
    }

    /**
     * Die fünf Automatentypen in der Reihenfolge des Menüs.
     */
    public static Automat[] getAutomaten() {
        return new Automat[] {Kellerautomat.automat, EndlicherAutomat.automat, CompilerKellerautomat.automat,
            EndlicherCompilerautomat.automat, Assembler.automat};
    }

    /**
     * @return der Typ des Namens, Kellerautomat, wo keiner ihn hat
     */
    public static Automat getAutomat(String name) {
        for (Automat automat : getAutomaten()) {
            if (automat.name.equals(name)) {
                return automat;
            }
        }
        return Kellerautomat.automat;
    }

    public abstract String getSpeichernString(Zentrale z);

    /**
     * Übernimmt einen gespeicherten Text, wenn er von diesem Typ ist.
     */
    public abstract boolean erzeugeAutomat(Zentrale z, String s);

    /**
     * Die Compiler-Automaten erlauben das Ausführen des Programms und den Java-Automaten.
     */
    public void aktiviereMenuitems(Main hauptfenster, Zentrale z) {
        hauptfenster.enableComiler(true, true);
    }

    public abstract JComponent fensterEinstellen(Main hauptfenster, Zentrale z, Dimension dFenster, int zeichenHöhe);

    public abstract boolean scan(Quelltext qo);

    public boolean step(Zentrale z, boolean ignoriereBreakpoint) {
        return false;
    }

    public void syntaxHighlightingEingabe(Zentrale z) {
    }

    public void reset() {
    }

    public String getAssemblerCode(Zentrale z) {
        return null;
    }

    public String erzeugeJavaAutomat() {
        return null;
    }

    public abstract void selectMenuItem(Main hauptfenster);

    public abstract void ctrlW(Zentrale z);

    /**
     * Verbindet jeden neuen Zustand mit dem deklarierten Zustand seines Namens. Ein unbekannter
     * Name ist ein Fehler: ab ihm wird der Text als Fehler gefärbt, und zustände wird geleert.
     */
    protected void kontrolliereZustände(Quelltext qo) {
        ArrayList<NeuerZustand> neueZustände = new ArrayList<>();
        for (Zustand zustand : zustände) {
            for (EingabeOderPop eOp : zustand.eingaben) {
                if (eOp.neuerZustand != null) {
                    neueZustände.add(eOp.neuerZustand);
                }
                if (eOp instanceof Eingabe) {
                    for (Pop pop : ((Eingabe) eOp).pop) {
                        neueZustände.add(pop.neuerZustand);
                    }
                }
            }
        }
        for (NeuerZustand neuerZustand : neueZustände) {
            neuerZustand.zustand = null;
            for (Zustand zustand : zustände) {
                if (zustand.name.equals(neuerZustand.name)) {
                    neuerZustand.zustand = zustand;
                }
            }
            if (neuerZustand.zustand == null) {
                qo.syntaxHighlighting(neuerZustand.anfang, qo.src.length, Farben.fehler);
                zustände.clear();
                return;
            }
        }
    }
}
