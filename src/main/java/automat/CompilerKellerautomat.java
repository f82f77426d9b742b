/*
 * Implements a pushdown compiler machine. scan parses the automaton description into states with
 * inputs, pops, outputs, pushes and next states, and mirrors each element into a JavaAutomat so
 * that erzeugeJavaAutomat can emit Java code later. step runs one transition per call: it reads
 * the next token from the input editor, picks the first matching Eingabe or Pop1 of the current
 * state, appends its outputs with ZAHL and FLOAT substituted, pushes onto the keller and advances
 * z.aktuellZustand. The reader, stack and output text are created by the first step after
 * z.quelltextEingabe is null, while the float label counter x returns to 0 only in reset().
 */
package automat;

import automatenbeschreibung.Ausgabe;
import automatenbeschreibung.Eingabe;
import automatenbeschreibung.EingabeOderPop;
import automatenbeschreibung.Format;
import automatenbeschreibung.JavaAusgabe;
import automatenbeschreibung.NeuerZustand;
import automatenbeschreibung.Pop;
import automatenbeschreibung.Pop1;
import automatenbeschreibung.Push;
import automatenbeschreibung.Push1;
import automatenbeschreibung.Quelltext;
import automatenbeschreibung.SyntaxFehler;
import automatenbeschreibung.Zustand;

import editor.Farben;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;

import main.C;
import main.FixedSplitPane;
import main.Main;
import main.Zentrale;

/**
 *
 * Compiler-Kellerautomat mit Einzel- und Gruppeneingaben
 *
 */
public class CompilerKellerautomat extends Automat {

    /**
     * Describes the part of the first saved line after the name: a space, the input length in
     * digits and an optional " Einzeleingaben". For example, " 12 Einzeleingaben" yields
     * laengeeingabe 12 and a non-empty einzeleingaben group.
     */
    private final static String patternrestnachname = " (?<laengeeingabe>\\d+)(?<einzeleingaben>( Einzeleingaben)?)";

    /**
     * Splits a text around the word ZAHL in any case: anfang must end in a non-letter, and ende is
     * empty or starts with one. The greedy anfang splits at the last occurrence, e.g. "push ZAHL"
     * gives anfang "push " and ende "".
     */
    public static final Pattern patternZahl
            = Pattern.compile("(?<anfang>.*[^a-zA-Z])ZAHL(?<ende>([^a-zA-Z].*)?)", Pattern.CASE_INSENSITIVE);
    /**
     * The reluctant anfang splits at the first FLOAT, and a directly preceding minus goes into its
     * own group. For example, "fld -FLOAT" gives anfang "fld ", minus "-" and ende "".
     */
    public static final Pattern patternFloat
            = Pattern.compile("(?<anfang>.*?[^a-zA-Z])(?<minus>-?)FLOAT(?<ende>([^a-zA-Z].*)?)", Pattern.CASE_INSENSITIVE);
    public static final Automat automat = new CompilerKellerautomat();  // Singleton

    /**
     * Built up across steps and copied into the output editor after each output.
     */
    private String ausgabeText;             // Ausgabe-String

    /**
     * Replaced on every scan, so it always mirrors the last scanned description.
     */
    protected JavaAutomat javaAutomat;     // falls Java-Automat erzeugt werden soll.

    protected boolean einzeleingaben;      // true: die Eingabe besteht aus Einzelzeichen, sonst nicht
    /**
     * Numbers the generated float labels _x1, _x2 and so on, and keeps counting across steps of a
     * run.
     */
    private int x;                          // Hilfsvariable für Float-Ersetzung

    /**
     * A push inserts at index 0, and the list is capped at 1000 entries.
     */
    private ArrayList<String> keller;       // Keller-Elemente, oberstes zuerst

    private CompilerKellerautomat() {
        super("Compiler-Kellermaschine", patternrestnachname);
        einzeleingaben = false;
    }

    /**
     * Lets subclasses use their own name with the same header pattern.
     */
    protected CompilerKellerautomat(String name) {
        super(name, patternrestnachname);
    }

    /**
     * Legt fest, ob die Eingabe aus Einzelzeichen besteht.
     */
    public void setEinzeleingaben(boolean e) {
        einzeleingaben = e;
    }

    public boolean getEinzeleingaben() {
        return einzeleingaben;
    }

    @Override
    public String getSpeichernString(Zentrale z) {
        // The header records the input length because the input may contain newlines. For example,
        // the input "a b\n" (4 characters) is saved as the name, " 4", a newline, "a b\n", and
        // then the automaton text.
        return name + " " + z.editorEingabe.getText().length() + (einzeleingaben ? " Einzeleingaben" : "") + "\n" + z.editorEingabe.getText() + z.editorAutomat.getText();
    }

    @Override
    public boolean erzeugeAutomat(Zentrale z, String s) {
        // The first newline ends the header, so a string without one cannot be this format.
        int idx = s.indexOf('\n');
        if (idx < 0) {
            return false;
        }
        Matcher m = pattern.matcher(s.substring(0, idx));
        if (m.matches()) {
            int laengeeingabe = Integer.decode(m.group("laengeeingabe"));
            einzeleingaben = m.group("einzeleingaben").length() > 0;
            String text = s.substring(idx + 1);
            // If the rest is shorter than the recorded input length, loading fails and the editors
            // are left unchanged.
            if (text.length() >= laengeeingabe) {
                z.editorEingabe.setEinzeilig(false);
                z.editorEingabe.setText(text.substring(0, laengeeingabe));
                z.editorAutomat.setText(text.substring(laengeeingabe));
                z.setAutomat(this);
                return true;
            }
        }
        return false;
    }

    /**
     * Ansicht: links Automateneditor oder Diagramm,<br>
     * rechts Eingabe, Ausgabe und Keller untereinander.
     */
    @Override
    public JComponent fensterEinstellen(Main main, Zentrale z, Dimension dFenster, int zeichenHöhe) {
        FixedSplitPane splitPaneX1 = main.getSplitPaneX1();
        FixedSplitPane splitPaneY1 = main.getSplitPaneY1();
        FixedSplitPane splitPaneY2 = main.getSplitPaneY2();

        main.add(splitPaneX1);
        splitPaneX1.setPreferredSize(dFenster);
        splitPaneX1.setBounds(0, main.getMenuHeightFürOberenRand(),
                dFenster.width, dFenster.height);
        main.validate();

        splitPaneX1.setLeftComponent(z.diagramm ? z.grafikDiagramm : z.editorAutomat);
        splitPaneX1.setRightComponent(splitPaneY1);
        splitPaneY1.setTopComponent(z.editorEingabe);
        z.editorEingabe.setEinzeilig(false);
        splitPaneY1.setBottomComponent(splitPaneY2);
        splitPaneY2.setTopComponent(z.editorAusgabe);
        splitPaneY2.setBottomComponent(z.editorErgebnis);
        main.validate();
        splitPaneX1.releaseDividerLocation();
        main.validate();
        splitPaneY1.releaseDividerLocation();
        main.validate();
        splitPaneY2.releaseDividerLocation();
        // In diagram mode the diagram area is recomputed and the input editor gets focus, because
        // there is no text editor to type into.
        if (z.diagramm) {
            z.grafikDiagramm.bestimmeBereich();
            z.editorEingabe.requestFocus();
        } else {
            z.editorAutomat.requestFocus();
            z.editorAutomat.setZOderNzNewLineAmEnde(true);
        }
        main.menuitemEinzeleingaben.setEnabled(true);
        return splitPaneX1;
    }

    @Override
    /**
     * Syntax-Test des Automaten durchführen, Bei Fehler wird zustände gelöscht.
     * @return immer false
     */
    public boolean scan(Quelltext qo) {
        // Clearing first and creating a fresh JavaAutomat means a failed scan leaves no states,
        // and erzeugeJavaAutomat then returns null.
        zustände.clear();
        qo.startSyntaxHighlighting();
        javaAutomat = new JavaAutomat();

        try {
            // The format header must come before any state or Java line.
            format = Format.get(qo);

            while (!qo.dokumentende()) {
                Zustand zustand;
                Eingabe eingabe;
                Pop1 pop;
                Ausgabe ausgabe;
                JavaAusgabe javaAusgabe;
                Push1 push;
                if (qo.leereZeile()) {
                    qo.getNeueZeile();
                } else if ((javaAusgabe = JavaAusgabe.get(qo)) != null) {  // Java-Zeile, wird als Variable übernommen
                    if (!zustände.isEmpty()) {  // nur vor dem ersten Zustand zulässig
                        throw new SyntaxFehler();
                    }
                    javaAutomat.addVariable(javaAusgabe.text);
                } else if ((zustand = Zustand.get(qo, zustände)) == null) {
                    throw new SyntaxFehler();
                } else {
                    zustände.add(zustand); // auch wenn nachfolgend noch Fehler erkannt wird.
                    javaAutomat.neuerZustand(zustand);
                    while (true) {
                        // An input may be followed by one or more pops, each with its own outputs,
                        // pushes and next state. Only when it has no pops do the outputs, pushes
                        // and next state belong to the input itself.
                        if ((eingabe = Eingabe.get(qo, !einzeleingaben, true)) != null) {
                            zustand.eingaben.add(eingabe);
                            javaAutomat.neueEingabe(eingabe);
                            while ((pop = Pop1.get(qo, false)) != null) {
                                eingabe.pop.add(pop);
                                javaAutomat.neuerPop(pop);
                                while (true) {
                                    if ((ausgabe = Ausgabe.get(qo, true)) != null) {
                                        pop.ausgaben.add(ausgabe);
                                        javaAutomat.neueAusgabe(eingabe, ausgabe);
                                    } else if ((push = Push1.get(qo)) != null) {
                                        pop.push.add(push);
                                        javaAutomat.neuerPush(push);
                                    } else {
                                        break;
                                    }
                                }
// Hier muss ein neuer Zustand folgen.
                                if ((pop.neuerZustand = NeuerZustand.get(qo, false)) == null) {
                                    throw new SyntaxFehler();
                                }
                                javaAutomat.nächsterZustand(pop.neuerZustand);
                            }
                            if (eingabe.pop.isEmpty()) {  // keine Pops, normale Eingabe
                                while (true) {
                                    if ((ausgabe = Ausgabe.get(qo, true)) != null) {
                                        eingabe.ausgaben.add(ausgabe);
                                        javaAutomat.neueAusgabe(eingabe, ausgabe);
                                    } else if ((push = Push1.get(qo)) != null) {
                                        eingabe.push.add(push);
                                        javaAutomat.neuerPush(push);
                                    } else {
                                        break;
                                    }
                                }
// Hier muss ein neuer Zustand folgen.
                                if ((eingabe.neuerZustand = NeuerZustand.get(qo, false)) == null) {
                                    throw new SyntaxFehler();
                                }
                                javaAutomat.nächsterZustand(eingabe.neuerZustand);
                            }
                        } else if ((pop = Pop1.get(qo, true)) != null) {
                            zustand.eingaben.add(pop);
                            javaAutomat.neuerPop(pop);
                            while (true) {
                                if ((ausgabe = Ausgabe.get(qo, true)) != null) {
                                    javaAutomat.neueAusgabe(ausgabe);
                                    pop.ausgaben.add(ausgabe);
                                } else if ((push = Push1.get(qo)) != null) {
                                    javaAutomat.neuerPush(push);
                                    pop.push.add(push);
                                } else {
                                    break;
                                }
                            }
// Hier muss ein neuer Zustand folgen.
                            if ((pop.neuerZustand = NeuerZustand.get(qo, false)) == null) {
                                throw new SyntaxFehler();
                            }
                            javaAutomat.nächsterZustand(pop.neuerZustand);
                        } else {
                            // No further transition element follows, so control returns to the
                            // outer loop for the next state or blank line.
                            break;
                        }
                    }
                }
            }
        } catch (SyntaxFehler e) {
            zustände.clear();
        }
        kontrolliereZustände(qo);
        qo.endSyntaxHighlighting();
        return false;
    }

    /**
     * Die ersten max. 100 Kellerelemente werden ausgegeben
     */
    private void kellerAusgeben(Zentrale z) {
        // The result editor is rebuilt from scratch, top element first, one per line; a 150-entry
        // keller shows only its top 100 entries.
        z.editorErgebnis.setText("");
        for (int n = 0; n < 100 && n < keller.size(); n++) {
            z.editorErgebnis.append(keller.get(n) + "\n");
        }
    }

    @Override
    public void reset() {
        // Only the label counter is reset here; the stack and output are rebuilt by the next step
        // once z.quelltextEingabe is null.
        this.x = 0;
    }

    /**
     * @return true, falls ein Schritt gemacht wurde
     */
    @Override
    public boolean step(Zentrale z, boolean ignoriereBreakpoint) {
        // Without a current state, or after an error, the animation is stopped and nothing moves.
        if (z.aktuellZustand == null || z.aktuellFehler) { // zur Sicherheit
            z.animation = false;
            return false;
        }
        // Cleared first, so any return without a transition leaves no pending next state.
        z.aktuellNeuerZustand = null;
        if (z.fertig) {
            return false;
        }
        // The first step of a run creates a reader over the input editor and empties the stack and
        // the output.
        if (z.quelltextEingabe == null) {
            z.quelltextEingabe = new Quelltext(z.editorEingabe);
            keller = new ArrayList<String>();
            z.editorAusgabe.setText("");
            kellerAusgeben(z);
            ausgabeText = "";
        }
// Aktuelle Zeichen/Zahl/Name einlesen
        int idx = z.quelltextEingabe.getIndex();
        boolean ende = false;
        double eingabeZahl = Double.NaN;
        double eingabeFloat = Double.NaN;
        String eingabeString = null;
        char c = 0;
        if (!einzeleingaben) {
            // In token mode, empty line ends are skipped, and running out of lines marks the end
            // of input.
            while (z.quelltextEingabe.zeilenende()) {
                if (!z.quelltextEingabe.getNeueZeile()) {
                    ende = true;
                    break;
                }
            }
            if (!ende) {
                z.quelltextEingabe.skipspace();
                if (z.quelltextEingabe.isDigit()) {
                    // A number counts as ZAHL only if it is whole and at most Integer.MAX_VALUE.
                    // For example, 42 sets both eingabeZahl and eingabeFloat to 42, while 2.5 sets
                    // only eingabeFloat.
                    if (!Double.isNaN(eingabeFloat = z.quelltextEingabe.getZahl(false)) && eingabeFloat == Math.floor(eingabeFloat) && eingabeFloat <= Integer.MAX_VALUE) {
                        eingabeZahl = eingabeFloat;
                    }
                }
                // If no number was read, a name is taken in lower case, and otherwise a single
                // character.
                if (Double.isNaN(eingabeFloat)) {
                    if (z.quelltextEingabe.isNameStart()) {
                        eingabeString = z.quelltextEingabe.getName0().toLowerCase(Locale.GERMAN);
                    } else {
                        eingabeString = Character.toString(z.quelltextEingabe.getChar0());
                    }
                }
            }
        } else {  // Einzeleingaben
            c = z.quelltextEingabe.getChar0();
            // A run of blanks and newlines counts as one input, the first of them. For "a  \n b",
            // after 'a' the loop reads up to 'b', and setIndex(idx2) puts 'b' back, so c stays '
            // '.
            if (c == '\n' || c == ' ') {
// Folgende Leerzeichen und Zeilenenden überspringen
                int idx2;
                char c2;
                do {
                    idx2 = z.quelltextEingabe.getIndex();
                    c2 = z.quelltextEingabe.getChar0();
                    if (c2 == 0) {  // nur noch Leerzeichen/Zeilenenden: Ende der Eingabe
                        c = 0;
                        break;
                    }
                } while (c2 == '\n' || c2 == ' ');
                if (c != 0) {
                    z.quelltextEingabe.setIndex(idx2);
                }
            }
            ende = c == 0;
            eingabeString = ende ? null : Character.toString(c);
        }
        // Kept separately because ende is cleared when a stand-alone pop matches.
        boolean endeDerEingabe = ende;
// Passende Eingabe suchen
        EingabeOderPop eingabeOderPop = null;
        boolean eingabeNichtLöschen = false;
        String eingabeText = "EINGABE";
        // A copy of the stack, so that a breakpoint can restore it.
        ArrayList<String> kellerVorher = new ArrayList<String>(keller);
        loop:
        for (EingabeOderPop eOp : z.aktuellZustand.eingaben) {
            // A stand-alone pop is checked against the stack alone. It consumes no input, so the
            // index is restored and the number values are cleared, which means ZAHL and FLOAT stay
            // unreplaced in its outputs.
            if (eOp instanceof Pop1) {
                if (((Pop1) eOp).matches(keller, null)) {
                    kellerAusgeben(z);
                    eingabeOderPop = eOp;
                    eingabeFloat = Double.NaN;
                    eingabeZahl = Double.NaN;
                    z.quelltextEingabe.setIndex(idx);
                    ende = false;
                    break;
                }
            } else if (eOp instanceof Eingabe) {
                Eingabe eingabe = (Eingabe) eOp;
                // In single-character mode, an end-of-input Eingabe matches only at the end, and
                // any other matches when its eingabeZeichen contains c.
                boolean gefunden = einzeleingaben
                        ? (eingabe.endeDerEingabe ? endeDerEingabe : c != 0 && eingabe.eingabeZeichen.contains(c))
                        : eingabe.matches(eingabeString, !Double.isNaN(eingabeZahl), !Double.isNaN(eingabeFloat), endeDerEingabe);
                if (gefunden) {
// Ist ein Pop vorhanden, muss hierfür ein passendes Element zu finden sein
                    if (eingabe.pop.size() > 0) {
                        for (Pop pop : eingabe.pop) {
                            if (((Pop1) pop).matches(keller, eingabeString)) {
                                kellerAusgeben(z);
                                eingabeOderPop = pop;
                                eingabeNichtLöschen = eingabe.elementNichtLöschen;
                                // eingabeText is what a pushEingabe push puts on the stack; it
                                // stays "EINGABE" for stand-alone pops.
                                eingabeText = eingabeString;
                                break loop;
                            }
                        }
                    } else {
                        eingabeOderPop = eingabe;
                        eingabeNichtLöschen = eingabe.elementNichtLöschen;
                        eingabeText = eingabeString;
                        break loop;
                    }
                }
            }
        }
        if (eingabeOderPop != null) {
            // The step stops before running the transition and restores the index and the stack,
            // so the same step is repeated once breakpoints are ignored.
            if (eingabeOderPop.neuerZustand.breakpoint && !ignoriereBreakpoint) {   // Breakpoint 
                z.quelltextEingabe.setIndex(idx);
                keller = kellerVorher;
                kellerAusgeben(z);
                z.animation = false;
                z.aktuellStopp = true;
                z.aktuellNeuerZustand = null;
                return false;
            }
            z.aktuellNeuerZustand = eingabeOderPop.neuerZustand;
            for (Ausgabe ausgabe : eingabeOderPop.ausgaben) {
                // The length is checked before each output, so the last appended output can take
                // the text past the limit.
                if (ausgabeText.length() > 32767) {
                    continue;   // Ausgabe-String nicht über 32767 Zeichen hinaus erweitern
                }
                if (!ausgabe.java) {   // Java-Ausgabe ist nur bei Erzeugung von Java-Automat(en) relevant.
                    String text = ausgabe.text;
                    Matcher matcher;
                    // Every ZAHL is replaced by the integer, matching again until none is left;
                    // "push ZAHL" with input 42 becomes "push 42".
                    if (!Double.isNaN(eingabeZahl)) {
                        matcher = patternZahl.matcher(text);
                        while (matcher.matches()) {
                            text = matcher.group("anfang") + Integer.toString((int) eingabeZahl) + matcher.group("ende");
                            matcher = patternZahl.matcher(text);
                        }
                    }
                    boolean floatstern = false;
                    if (!Double.isNaN(eingabeFloat)) {
                        // With stern, each FLOAT is replaced literally by the double, e.g. "dd
                        // FLOAT" with 2.5 becomes "dd 2.5".
                        if (ausgabe.stern) {
                            matcher = patternFloat.matcher(text);
                            while (matcher.matches()) {
                                text = matcher.group("anfang") + matcher.group("minus") + Double.toString(eingabeFloat) + matcher.group("ende");
                                matcher = patternFloat.matcher(text);
                            }
                        } else {
                            // Without stern, the first FLOAT becomes a reference to a new label
                            // and any further ones become literals. The instruction goes to the
                            // code, and text becomes the data line. With x at 0 and input 2.5,
                            // "fld -FLOAT" appends "fld qword ptr [_x1]", and text becomes "_x1
                            // qword  -2.5", padded because x < 10.
                            matcher = patternFloat.matcher(text);
                            if (matcher.matches()) {
                                x++;
                                String text2 = matcher.group("anfang") + "qword ptr [_x" + x + "]" + matcher.group("ende");
                                Matcher matcher2 = patternFloat.matcher(text2);
                                while (matcher2.matches()) {
                                    text2 = matcher2.group("anfang") + matcher2.group("minus") + Double.toString(eingabeFloat) + matcher2.group("ende");
                                    matcher2 = patternFloat.matcher(text2);
                                }
                                if (!ausgabe.java) {
                                    ausgabeText += text2 + "\n";
                                }
                                text = "_x" + (x < 10 ? x + " " : x) + " qword  " + matcher.group("minus") + Double.toString(eingabeFloat);
                                floatstern = true;
                            }
                        }
                    }
                    // If the output already matches C.patternDataCode, the new line is appended to
                    // its data group and the code group is kept. Otherwise, a data section holding
                    // just this line is placed before the whole existing output.
                    if (ausgabe.stern || floatstern) {   // Variablen ans data-Segment anhängen
                        matcher = C.patternDataCode.matcher(ausgabeText);
                        if (matcher.matches()) {
                            ausgabeText =  "section .data\n" + matcher.group("data") + text + "\n\n"  // data-Segment
                                    + "section .text\n" + matcher.group("code");    // Instruktionen
                        } else {
                            ausgabeText = "section .data\n" + text + "\n\n"  // data-Segment
                                    + "section .text\n" + ausgabeText;
                        }
                    } else {
                        ausgabeText += text + "\n";
                    }
                }
                // The editor is refreshed after each output, including ones skipped by the length
                // limit.
                z.editorAusgabe.setText(ausgabeText);
                z.editorAusgabe.cursorAnsEnde();
            }
            for (Push push : eingabeOderPop.push) {
                // Each push goes on top, so pushing A and then B leaves B at index 0; a
                // pushEingabe push stores the current token text instead of text1. Beyond 1000
                // entries, the bottom one is dropped.
                keller.add(0, ((Push1) push).pushEingabe ? eingabeText : push.text1);
                if (keller.size() > 1000) {
                    keller.remove(1000);
                }
                kellerAusgeben(z);
            }
            // An input marked elementNichtLöschen is not consumed, so the next step sees the same
            // token. Otherwise, trailing blanks are skipped and the consumed span is coloured as
            // accepted.
            if (eingabeNichtLöschen) {
                z.quelltextEingabe.setIndex(idx);
            } else {
                z.quelltextEingabe.skipspace();
                z.quelltextEingabe.syntaxHighlighting(idx, z.quelltextEingabe.getIndex(), Farben.eingabeOk);
            }
            z.aktuellZustand = z.aktuellNeuerZustand.zustand;
            z.schritte++;
            return true;
        }
        // Without a transition, the run is accepted only at the end of input, in an end state,
        // with an empty stack. In every other case it is an error, and the unread rest is coloured
        // as faulty.
        if (ende) {   // Ende der Eingabe erreicht
            if (z.aktuellZustand.endzustand && keller.size() <= 0) {
                z.fertig = true;  // dieses ist ein gültiger Endzustand und der Keller ist leer
            } else {
                z.aktuellFehler = true;
            }
        } else {
            z.quelltextEingabe.syntaxHighlighting(idx, z.quelltextEingabe.src.length, Farben.eingabeFehler);
            z.quelltextEingabe.setIndex(idx);
            z.aktuellFehler = true;
        }
        return false;
    }

    @Override
    public void syntaxHighlightingEingabe(Zentrale z) {
        // During a run, the consumed part shows as accepted and the rest in the error colour or
        // black; before a run, the editor's own highlighting is used.
        if (z.quelltextEingabe != null) {
            z.quelltextEingabe.syntaxHighlighting(0, z.quelltextEingabe.getIndex(), Farben.eingabeOk);
            z.quelltextEingabe.syntaxHighlighting(z.quelltextEingabe.getIndex(), z.quelltextEingabe.src.length,
                    z.aktuellFehler ? Farben.eingabeFehler : Farben.schwarz);
        } else {
            z.editorEingabe.syntaxHighlighting();
        }
    }

    @Override
    public String getAssemblerCode(Zentrale z) {
        // The assembler code of this machine is the generated output, not the description.
        return z.editorAusgabe.getText();
    }

    @Override
    public void selectMenuItem(Main main) {
        main.setCompilerKeller();
    }

    @Override
    public String erzeugeJavaAutomat() {
        // Returns null when the last scan produced no states.
        return zustände.isEmpty() ? null : javaAutomat.erzeugeJavaAutomat();
    }

    @Override
    public void ctrlW(Zentrale z) {
        // Focus toggles between the automaton editor and the input; in diagram mode it always goes
        // to the input.
        if (z.diagramm || z.editorAutomat.hasFocus()) {
            z.editorEingabe.requestFocus();
        } else {
            z.editorAutomat.requestFocus();
        }
    }
}
