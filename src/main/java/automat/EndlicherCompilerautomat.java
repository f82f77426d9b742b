/*
 * Finite-automaton variant of the compiler automaton: scan reads the automaton description line by
 * line into states, inputs, outputs and successor states, and passes each element, in that same
 * order, to a fresh JavaAutomat that builds Java source for it. Java output lines are accepted
 * only before the first state, and they become variables of the generated code. getSpeichernString
 * stores the length of the input text so that the saved input and the description can be split
 * apart again.
 */
package automat;

import automatenbeschreibung.Ausgabe;
import automatenbeschreibung.Eingabe;
import automatenbeschreibung.Format;
import automatenbeschreibung.JavaAusgabe;
import automatenbeschreibung.NeuerZustand;
import automatenbeschreibung.Quelltext;
import automatenbeschreibung.SyntaxFehler;
import automatenbeschreibung.Zustand;

import main.Main;
import main.Zentrale;

public class EndlicherCompilerautomat extends CompilerKellerautomat
{
    /**
     * Single shared instance, since the constructor is private.
     */
    public static Automat automat = new EndlicherCompilerautomat();
            
    private EndlicherCompilerautomat()
    {
        super("endlicher Compiler-Automat");
    }

    /**
     * Getter für die gespeicherte Automatenbeschreibung: Rückgabe des Quelltextes
     * @param z: Klasse Zentrale
     * @return gepeicherte Automatenbeschreibung
     */
    @Override
    public String getSpeichernString(Zentrale z)
    {
        // Input and description are joined without a separator, so the length in the header marks
        // where the input ends; for example, input "ab" gives the header "<name> 2", then "ab"
        // directly followed by the description.
        return name+" "+z.editorEingabe.getText().length()+(einzeleingaben ? " Einzeleingaben" : "")+"\n"+z.editorEingabe.getText()+z.editorAutomat.getText();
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

        // A new generator for each scan, so that code from an earlier scan is not carried over.
        javaAutomat = new JavaAutomat();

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

                JavaAusgabe javaAusgabe;
                if((javaAusgabe = JavaAusgabe.get(qo)) != null)
                {
                    // A variable declaration after the first state is a syntax error.
                    if(zustände.isEmpty())
                        javaAutomat.addVariable(javaAusgabe.text);
                    else
                        throw new SyntaxFehler();

                    continue;
                }

                Zustand zustand;
                if((zustand = Zustand.get(qo, zustände)) == null)
                    throw new SyntaxFehler();

                zustände.add(zustand);
                javaAutomat.neuerZustand(zustand);

                Eingabe eingabe;
                while((eingabe = Eingabe.get(qo, !einzeleingaben, true)) != null)
                {
                    zustand.eingaben.add(eingabe);
                    javaAutomat.neueEingabe(eingabe);

                    Ausgabe ausgabe;
                    while((ausgabe = Ausgabe.get(qo, true)) != null)
                    {
                        eingabe.ausgaben.add(ausgabe);
                        javaAutomat.neueAusgabe(eingabe, ausgabe);
                    }

                    // Every input must end with a successor state; otherwise the whole description
                    // is rejected.
                    if((eingabe.neuerZustand = NeuerZustand.get(qo, false)) == null)
                        throw new SyntaxFehler();

                    javaAutomat.nächsterZustand(eingabe.neuerZustand);
                }
            }
        }
        catch(SyntaxFehler ignore)
        {
            zustände.clear(); // bei Syntaxfehler keine Zustände
        }

        // Runs after a syntax error too, and then sees an empty state list.
        kontrolliereZustände(qo);

        qo.endSyntaxHighlighting();
        return false;
    }

    @Override
    public void selectMenuItem(Main hauptfenster)
    {
        hauptfenster.setCompilerEndlich();
    }
}
