package automat;

import automatenbeschreibung.Eingabe;
import automatenbeschreibung.EingabeOderPop;
import automatenbeschreibung.Format;
import automatenbeschreibung.NeuerZustand;
import automatenbeschreibung.Pop;
import automatenbeschreibung.Pop1;
import automatenbeschreibung.Pop2;
import automatenbeschreibung.Push;
import automatenbeschreibung.Push2;
import automatenbeschreibung.Quelltext;
import automatenbeschreibung.SyntaxFehler;
import automatenbeschreibung.Zustand;

import editor.Farben;

import java.awt.Dimension;

import javax.swing.JComponent;

import main.FixedSplitPane;
import main.Main;
import main.Zentrale;

/**
 * Pushdown automaton interpreted step by step on a single-line input. A transition reads a
 * character, checks the stack, or both.
 */
public class Kellerautomat extends Automat
{
    /**
     * Single instance. Subclasses use the protected constructor with their own name.
     */
    public final static Automat automat = new Kellerautomat();

    private Kellerautomat()
    {
        super("Kellermaschine", null);
    }

    protected Kellerautomat(String name)
    {
        super(name, null);
    }

    /**
     * Getter für den Automaten(name), die Eingabe und die Automatenbeschreibung
     * @param z: Klasse Zentrale
     * @return Automat(name), Eingabe und Automatenbeschreibung
     */
    @Override
    public String getSpeichernString(Zentrale z)
    {
        // Newlines are removed from the input so it stays on one line, and erzeugeAutomat splits
        // at the first newline after the name. "Kellermaschine\nab\n..." loads the input "ab".
        return name+"\n"+z.editorEingabe.getText().replace("\n", "")+"\n"+z.editorAutomat.getText();
    }

    /**
     * Laden des Automatenbeschreibung, Eingabe und Erzeugung des Automat
     * @param z: Klasse Zentrale
     * @param s: String mit der gespeicherten Automatenart, Eingabe und Automatenbeschreibung
     * @return of/off
     */
    @Override
    public boolean erzeugeAutomat(Zentrale z, String s)
    {
        // Only text saved under this automaton's name is loaded. Anything else returns false.
        if(!s.startsWith(name+"\n"))
            return false;

        // Einzeile Eingabe
        String text = s.substring(name.length()+1);
        int idx = text.indexOf('\n');
        // With no newline after the input there is no automaton text, so loading fails.
        if(idx < 0)
            return false;
        z.editorEingabe.setEinzeilig(true);

        z.editorEingabe.setText(text.substring(0, idx));
        z.editorAutomat.setText(text.substring(idx+1));
        z.setAutomat(this);
        return true;
    }

    /**
     * Aktivieren der Menueitems für den entsprechenden Automat
     * @param hauptfenster: Hauptfenster
     * @param z: Klasse Zentrale
     */
    @Override
    public void aktiviereMenuitems(Main hauptfenster, Zentrale z)
    {
        hauptfenster.enableComiler(false, false);
    }

    /**
     * Festlegung des Fensteraufbaus für den Kellerautomat
     * @param hauptfenster: Hauptfenster
     * @param z: Klasse Zentrale
     * @param dFenster: Größe Hauptfenster
     * @param zeichenHöhe: Zeichenhöhe
     * @return JComponent: splitPaneX1
     */
    @Override
    public JComponent fensterEinstellen(Main hauptfenster, Zentrale z, Dimension dFenster, int zeichenHöhe)
    {
        // SplitPanes
        FixedSplitPane splitPaneX1 = hauptfenster.getSplitPaneX1();
        hauptfenster.getSplitPaneX2();
        FixedSplitPane splitPaneY1 = hauptfenster.getSplitPaneY1();
        hauptfenster.getSplitPaneY2();

        // horizontale SpitPane für beide Felder bezüglich der Größenänderung
        hauptfenster.add(splitPaneX1);
        splitPaneX1.setPreferredSize(dFenster);
        splitPaneX1.setBounds(0, hauptfenster.getMenuHeightFürOberenRand(), dFenster.width, dFenster.height);
        hauptfenster.validate();

        // ltke und rechte Komponenten der SpltiPane
        splitPaneX1.setLeftComponent(splitPaneY1);
        splitPaneX1.setRightComponent(z.grafikKeller);
        // vertikale SpltiPane für Eingabe- und Automatenfeld bezüglich der Größenänderung
        splitPaneY1.setTopComponent(z.editorEingabe);
        z.editorEingabe.setEinzeilig(true);
        splitPaneY1.setBottomComponent(z.diagramm ? z.grafikDiagramm : z.editorAutomat);
        hauptfenster.validate();

        // Trennlinie wieder freigeben
        splitPaneX1.releaseDividerLocation();

        hauptfenster.validate();
        // The input pane is fixed at one character line plus 13 pixels.
        splitPaneY1.fixDividerLocation(zeichenHöhe+13);

        if(z.diagramm)
        {
            z.grafikDiagramm.bestimmeBereich();
            z.editorEingabe.requestFocus();
        }
        else
        {
            z.editorAutomat.requestFocus();
            z.editorAutomat.setZOderNzNewLineAmEnde(true);
        }

        // Einzeleingaben is unchecked and disabled for this automaton.
        hauptfenster.menuitemEinzeleingaben.setSelected(false);
        hauptfenster.menuitemEinzeleingaben.setEnabled(false);

        return splitPaneX1;
    }

    /**
     * Scanner und -Syntaxprüfung von Quelltexte
     * @param qo: Quelltext
     * @return false
     */
    @Override
    public boolean scan(Quelltext qo)
    {
        zustände.clear();
        qo.startSyntaxHighlighting();

        try
        {
            format = Format.get(qo);

            while(!qo.dokumentende())
            {
                if(qo.leereZeile())
                {
                    qo.getNeueZeile();
                    continue;
                }

                Zustand zustand;
                if((zustand = Zustand.get(qo, zustände)) == null)
                // Syntaxprüfung der Zustände => SynatxFehler
                    throw new SyntaxFehler();

                zustände.add(zustand);

                // Entries of a state are read until neither an input nor a pop without input
                // follows. An input takes either pops, each with its own pushes and new state, or,
                // if it has no pop, pushes and a new state of its own.
                for(; ; )
                {
                    Eingabe eingabe;
                    // Eingabe gefunden
                    if((eingabe = Eingabe.get(qo, false, true)) != null)
                    {
                        zustand.eingaben.add(eingabe);

                        Pop2 pop;
                        while((pop = Pop2.get(qo, false)) != null)
                        {
                            eingabe.pop.add(pop);

                            Push2 push;
                            while((push = Push2.get(qo)) != null)
                                pop.push.add(push);

                            if((pop.neuerZustand = NeuerZustand.get(qo, false)) == null)
                                throw new SyntaxFehler();
                        }
                        // kein Pop gefunden:
                        if(eingabe.pop.isEmpty())
                        {
                            Push2 push;
                            while((push = Push2.get(qo)) != null)
                                eingabe.push.add(push);

                            if((eingabe.neuerZustand = NeuerZustand.get(qo, false)) == null)
                                throw new SyntaxFehler();
                        }
                    }
                    else
                    {
                        // A pop with no input, fetched with true, is a transition of the state
                        // itself.
                        Pop2 pop;
                        // Eingabe nicht gefunden, Suche nach Pop
                        if((pop = Pop2.get(qo, true)) == null)
                            break;
                        // Pop gefunden
                        zustand.eingaben.add(pop);

                        Push2 push;
                        while((push = Push2.get(qo)) != null)
                            pop.push.add(push);

                        if((pop.neuerZustand = NeuerZustand.get(qo, false)) == null)
                            throw new SyntaxFehler();
                    }
                }
            }
        }
        catch(SyntaxFehler ignore)
        {
            // Any syntax error discards all states, so step never runs a half-parsed automaton.
            // kontrolliereZustände still runs afterwards.
            zustände.clear(); // bei Syntaxfehler keine Zustände
        }

        kontrolliereZustände(qo);

        qo.endSyntaxHighlighting();
        return false;
    }

    /**
     * Durchläft den Automaten um ein/mehre Element(e)
     * @param z: Klasse Zentrale
     * @param ignoriereBreakpoint
     * @return ja/nein
     */
    @Override
    public boolean step(Zentrale z, boolean ignoriereBreakpoint)
    {
        // Returns true only when a transition was taken. With no current state or after an error,
        // the animation stops.
        if(z.aktuellZustand == null || z.aktuellFehler)
        {
            z.animation = false;
            return false;
        }

        z.aktuellNeuerZustand = null;

        if(z.fertig)
            return false;

        // First step: wrap the input editor, then clear the output and the stack view.
        if(z.quelltextEingabe == null) // erster Aufruf
        {
            z.quelltextEingabe = new Quelltext(z.editorEingabe); // syntaxHighlighting <-> Editor
            z.editorAusgabe.setText("");
            z.grafikKeller.clear();
        }

        int idx = z.quelltextEingabe.getIndex();
        // A newline counts as end of input, like '\0'. idx is kept so that every path that must
        // not consume the character can restore it.
        char c = z.quelltextEingabe.getChar0();
        if(c == '\n')
            c = '\0';
        boolean ende = c == '\0', endeDerEingabe = ende;

        EingabeOderPop eingabeOderPop = null; // null wenn kein Übergang gefunden wurde
        boolean eingabeNichtLöschen = false;

        // Entries are tried in declaration order, and the first fitting one wins.
        l1:
        for(EingabeOderPop eOp : z.aktuellZustand.eingaben)
        {
            if(eOp instanceof Pop1)
            {
                Pop2 pop = (Pop2)eOp;

                // Pop ohne Eingabe: Kellerinhalt prüfen
                if(z.grafikKeller.get(pop.kellerLeer, pop.text1, pop.text2, pop.elementNichtLöschen || pop.neuerZustand.breakpoint && !ignoriereBreakpoint))
                {
                    // A pop without input consumes no character, and it is not the end case even
                    // at end of input.
                    z.quelltextEingabe.setIndex(idx); // Element nicht löschen => Reset
                    ende = false;
                    eingabeOderPop = pop;
                    break;
                }
            }
            else
            if(eOp instanceof Eingabe)
            {
                // An end-of-input entry fits only at the end. Any other entry needs a real
                // character from its set.
                Eingabe eingabe = (Eingabe)eOp;

                // Eingabe passt zum aktuellen Zeichen bzw. zum Ende der Eingabe
                if(eingabe.endeDerEingabe ? endeDerEingabe : (c != '\0' && eingabe.eingabeZeichen.contains(c)))
                {
                    if(eingabe.pop.size() > 0)
                    {
                        for(Pop pop : eingabe.pop)
                        {
                            // The first pop whose stack condition holds is taken. If none holds,
                            // the search goes on with the state's next entry.
                            Pop2 pop2 = (Pop2)pop;

                            // passender Pop zur Eingabe
                            if(z.grafikKeller.get(pop2.kellerLeer, pop2.text1, pop2.text2, pop2.elementNichtLöschen || pop2.neuerZustand.breakpoint && !ignoriereBreakpoint))
                            {
                                eingabeOderPop = pop;
                                eingabeNichtLöschen = eingabe.elementNichtLöschen;
                                break l1;
                            }
                        }
                    }
                    else
                    {
                        eingabeOderPop = eingabe;
                        eingabeNichtLöschen = eingabe.elementNichtLöschen;
                        break;
                    }
                }
            }
        }

        if(eingabeOderPop != null)
        {
            // A breakpoint stops before the transition: the character stays unread and nothing is
            // popped or pushed. A later call with ignoriereBreakpoint set passes it.
            if(eingabeOderPop.neuerZustand.breakpoint && !ignoriereBreakpoint)
            {
                z.quelltextEingabe.setIndex(idx); // Element nicht löschen => Reset
                z.animation = false;
                z.aktuellStopp = true;
                z.aktuellNeuerZustand = null;
                return false;
            }

            z.aktuellNeuerZustand = eingabeOderPop.neuerZustand;

            // Each push may push text1 and then text2.
            for(Push push : eingabeOderPop.push)
            {
                Push2 push2 = (Push2)push;
                if(push2.text1 != null)
                    z.grafikKeller.add1(push2.text1);
                if(push2.text2 != null)
                    z.grafikKeller.add2(push2.text2);
            }

            // A kept character is restored, and a consumed one is coloured as accepted.
            if(eingabeNichtLöschen)
                z.quelltextEingabe.setIndex(idx); // Element nicht löschen => Reset
            else
                z.quelltextEingabe.syntaxHighlighting(idx, z.quelltextEingabe.getIndex(), Farben.eingabeOk);

            // in den neuen Zustand wechseln
            z.aktuellZustand = z.aktuellNeuerZustand.zustand;
            z.schritte++;

            return true;
        }
        else
        if(ende) // kein Übergang gefunden, Ende der Eingabe erreicht
        {
            // alles gut gegangen?
            if(z.aktuellZustand.endzustand && z.grafikKeller.get(3, null, null, false))
                z.fertig = true;
            else
                z.aktuellFehler = true;
            // With no transition at the end, stepping stops either way. It ends with fertig in an
            // end state whose stack check passes, and with aktuellFehler otherwise.
            return false;
        }
        else
        {
            // No transition fits here. The rest of the input is marked as an error, and the
            // pointer stays on the failing character.
            z.quelltextEingabe.syntaxHighlighting(idx, z.quelltextEingabe.src.length, Farben.eingabeFehler);
            z.quelltextEingabe.setIndex(idx); // Zeiger zurücksetzen
            z.aktuellFehler = true;
            return false;
        }
    }

    /**
     * SyntaxHighlightig einrichten
     * @param z: Klasse Zentrale
     */
    @Override
    public void syntaxHighlightingEingabe(Zentrale z)
    {
        if(z.quelltextEingabe != null)
        {
            // The consumed part gets the accept colour. The rest is error-coloured after a failure
            // and black otherwise.
            z.quelltextEingabe.syntaxHighlighting(0, z.quelltextEingabe.getIndex(), Farben.eingabeOk);
            z.quelltextEingabe.syntaxHighlighting(z.quelltextEingabe.getIndex(), z.quelltextEingabe.src.length, z.aktuellFehler ? Farben.eingabeFehler : Farben.schwarz);
        }
        else
            z.editorEingabe.syntaxHighlighting();
    }

    /**
     * Menuitem auswählen
     * @param hauptfenster: Hauptfenster
     */
    @Override
    public void selectMenuItem(Main hauptfenster)
    {
        hauptfenster.setKellerautmat();
    }

    /**
     * ctrl+w: Befehle mit ctrl+w steuern bzw. auswählen
     * @param z: Klasse Zentrale
     */
    @Override
    public void ctrlW(Zentrale z)
    {
        // In diagram mode the automaton editor is not shown, so focus always goes to the input.
        if(z.diagramm || z.editorAutomat.hasFocus())
            z.editorEingabe.requestFocus();
        else
            z.editorAutomat.requestFocus();
    }
}
