package automatenbeschreibung;

import java.util.ArrayList;

/**
 * Ein Übergang: eine Eingabe oder ein Pop, mit Ausgaben, Pushes und neuem Zustand.
 */
public abstract class EingabeOderPop {

    public NeuerZustand neuerZustand;
    public final ArrayList<Push> push = new ArrayList<>();
    public final ArrayList<Ausgabe> ausgaben = new ArrayList<>();
    /**
     * "?" nach dem Element: es wird geprüft, aber nicht verbraucht.
     */
    public boolean elementNichtLöschen;
    /**
     * Der Quelltext des Elements, die Beschriftung im Diagramm.
     */
    public String text;
}
