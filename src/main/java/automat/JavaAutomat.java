/*
 * Builds, as a string, the Java source of a class that extends the abstract base class held in
 * klasseJavaAutomat and runs the automaton in a for(;;) loop inside berechnen. A caller passes the
 * description in order: addVariable for each leading declaration, then neuerZustand for each
 * state, neueEingabe or neuerPop for each transition, the output and push methods,
 * nächsterZustand, and finally erzeugeJavaAutomat. Each state becomes an if/else-if branch on the
 * int variable zustand, and each input or pop becomes a nested if. The flags e, epop and nz record
 * which generated blocks are still open, so each call first writes the closing braces that the
 * previous element left behind.
 */
package automat;

import automatenbeschreibung.Ausgabe;
import automatenbeschreibung.Eingabe;
import automatenbeschreibung.NeuerZustand;
import automatenbeschreibung.Pop1;
import automatenbeschreibung.Push1;
import automatenbeschreibung.Zustand;

import java.util.HashSet;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JavaAutomat
{
    // Muster für RegEx: Variablendeklaration (Java)
    private final static Pattern javaVariable = Pattern.compile("\\s*(?<variable>double\\s+[\\p{L}_$][\\p{L}\\p{Nd}_$]*)\\s*;?\\s*");
    // Muster für RegEx: Rückgabe (Java)
    private final static Pattern javaReturn = Pattern.compile("\\s*return\\s.*");
    /**
     * Class name written into the generated declaration and into the generated main().
     */
    public static final String Name = "__NAME__";

    // Einrückungen
    private final static String spZustand = "            ";
    /**
     * Depth of an input-level if inside a state branch (16 spaces); spPop is the depth of an if
     * nested in an input, and sp4 is added on top to place statements inside either block.
     */
    private final static String spEingabe = "                ";
    private final static String spPop = "                    ";
    private final static String sp4 = "    ";
    
    /**
     * Upper-cased state names; they become the int constants, and an empty set marks the first
     * state.
     */
    private HashSet<String> zustände = new HashSet<>(); // Zustände
    private String startzustand; // Startzustand
    private String variablen; // Variablen für Java-Automat
    private String schleife; // Automatenschleife als Quelltext
    private String endzustände = ""; // bedingung für Endzustand
	/**
	 * Set once a generated line starting with return has been written; the remaining Java outputs
	 * and the state change of the same transition are then left out until nächsterZustand resets
	 * it.
	 */
	private boolean returnausgabe; // Bestimmt das <return>-Element in der Ausgabe auftritt
    /**
     * True while an input or pop if-block is open and still needs its closing brace.
     */
    private boolean e; // Das letzte Element ist eine Eingabe
    /**
     * True while the open block is a pop nested inside an input at spPop depth; statements are
     * then indented to that depth.
     */
    private boolean epop; // Das letzte Element ist ein Pop

	/**
	 * Set by nächsterZustand and cleared by every other element; neuerPop uses it to tell whether
	 * a pop continues the current input or starts a transition of its own.
	 */
	private boolean nz; // Der letzte Zustand ist gedruckt
	/**
	 * Taken from the last input, or forced to false by a stand-alone pop; decides whether
	 * nächsterZustand writes eingabe.next().
	 */
	private boolean next; // Eingabe wird nach dem Übergang weitergeschaltet

    // Quelltext der abstrakten Basisklasse für die erzeugten Automaten
    public static final String klasseJavaAutomat = "import java.util.ArrayList;\nimport java.util.Iterator;\nimport java.util.StringTokenizer;\nimport java.util.Scanner;\n\npublic abstract class JavaAutomat\n{\n    protected class Eingabe {\n        private final ArrayList<String> eingaben = new ArrayList<>();\n        private Iterator<String> iterator;\n        private double zahl;\n        private String eingabe;\n        private boolean hasNext;\n\n        private Eingabe(String term) {\n            for(String ss : term.replaceAll(\",\",\".\").replaceAll(\"(\\\\d)(\\\\p{Alpha})\", \"$1 $2\").split(\" \")){\n                for(StringTokenizer tokenizer = new StringTokenizer(ss, \" +-*/^()\u00b0\\\"\u00a7$%&=?@\u20ac~#'<>|;:!{[]}\", true); tokenizer.hasMoreTokens();) {\n                    eingaben.add(tokenizer.nextToken().trim());\n                }\n            }\n            iterator = eingaben.iterator();\n            next();\n        }\n\n        protected void next() {\n            if(hasNext = iterator.hasNext()) {\n                eingabe = iterator.next();\n                try {\n                    zahl = Double.parseDouble(eingabe); \n                    eingabe = null;\n                } catch (NullPointerException | NumberFormatException ex) {\n                    zahl = Double.NaN; \n                }\n            }\n        }\n\n        protected boolean hasNext() {\n            return hasNext;\n        }\n\n        protected String get() {\n            return hasNext ? eingabe : null;\n        }\n\n        protected boolean isDouble() {\n            return hasNext && !Double.isNaN(zahl);\n        }\n\n        protected double getDouble() {\n            return zahl;\n        }\n\n        protected boolean equals(String s) {\n            return hasNext && s.equalsIgnoreCase(eingabe);\n        }\n    }\n    protected class Keller {\n        private final ArrayList<String> keller = new ArrayList<>();\n\n        protected void push(String s) {\n            keller.add(0, s);\n        }\n\n        protected boolean pop(String s, boolean remove) {\n            if(s != null && !keller.isEmpty()) {\n                String sKeller = keller.get(0);\n                if(sKeller.equalsIgnoreCase(s)) {\n                    if(remove) {\n                        keller.remove(0);\n                    }\n                    return true;\n                }\n            }\n            return false;\n        }\n\n        protected boolean leer() {\n            return keller.isEmpty();\n        }\n    }\n\n    protected final Eingabe eingabe;\n    protected final Keller keller;\n    private ArrayList<Double> javastack = new ArrayList<>();\n\n    protected JavaAutomat() {\n        Scanner sc = new Scanner(System.in);\n        System.out.println(getClass().getName()+\"-Automat\");\n        System.out.print(\"Gib einen Term ein: \");\n        String term = sc.nextLine();\n        eingabe = new Eingabe(term);\n        keller = new Keller();\n        System.out.println(term +\" = \"+berechnen());\n    }\n\n    protected void push(double x) {\n        javastack.add(0, x);\n    }\n\n    protected double pop() {\n        return javastack.isEmpty() ? Double.NaN : javastack.remove(0);\n    }\n\n    public abstract double berechnen();    \n}";

    public JavaAutomat()
    {
        schleife = "";
        variablen = "";
        returnausgabe = false;
        nz = false;
        epop = false;
        e = false;
    }

    /**
     * Ergänzt einen Strichpunkt
     * @param s: String
     * @return String mit Strichpunkt
     */
    private String ergänzeStrichpunkt(String s)
    {
        // Tests the trimmed text but appends to the original, e.g. "x = 1 " gives "x = 1 ;", while
        // "y; " stays unchanged.
        return s.trim().endsWith(";") ? s : s+";";
    }

    /**
     * Erzeuge Java-Variable
     * @param s: String
     */
    public void addVariable(String s)
    {
        Matcher m;
        // A bare double declaration such as "double x;" becomes "double x = Double.NaN;"; any
        // other line is copied as written, without an added semicolon.
        if((m = javaVariable.matcher(s)).matches())
            variablen += "        "+m.group("variable")+" = Double.NaN;\n";
        else
            variablen += "        "+s+"\n";
    }

    /**
     * Erzeuge Zustand
     * @param zustand: Klasse Zustand
     */
    public void neuerZustand(Zustand zustand)
    {
        // Close the pop and input blocks still open from the previous state before its branch
        // ends.
        if(epop)
            schleife += spPop+"}\n"; // Pop
        if(e)
            schleife += spEingabe+"}\n"; // Eingabe
        
        // Fallunterscheidung für erster Zustand (if) und für weitere Zustände (else if (...)
        String name = zustand.name.toUpperCase(Locale.GERMAN);
        schleife += spZustand;
        // The first state opens the if-chain and becomes the start state; each later one first
        // closes the previous branch, e.g. states a then b give "if(zustand == A) {" and then "}
        // else if(zustand == B) {".
        if(zustände.isEmpty())
            startzustand = name;
        else
            schleife += "} else ";
        schleife += "if(zustand == "+name+") {\n";

        // Endzustand
        if(zustand.endzustand)
            endzustände += (endzustände.length() > 0 ? " || " : "")+"zustand == "+name;

        zustände.add(name);
        // A new state branch has no open input or pop block yet.
        nz = false;
        epop = false;
        e = false;
    }

    /**
     * Erzeuge Eingabe
     * @param eingabe: Klasse Eingabe
     */
    public void neueEingabe(Eingabe eingabe)
    {
        if(epop)
            schleife += spPop+"}\n"; // Pop
        
        schleife += spEingabe;
        // A previous input block is closed first, and the indentation is written again on the next
        // line.
        if(e)
            schleife += "}\n                "; // Eingabe

        schleife += "if(";
        boolean erster = true;

        // Eingabe: Ende
        if(eingabe.endeDerEingabe)
        {
            schleife += "!eingabe.hasNext()";
            erster = false;
        }

        // Eingabe: Zahl/Float
        if(eingabe.eingabeFloat || eingabe.eingabeZahl)
        {
            if(!erster)
                schleife += " || ";
            erster = false;
            schleife += "eingabe.isDouble()";
        }

        // Eingabe: String
        for(String s : eingabe.eingabeString)
        {
            if(!erster)
                schleife += " || ";
            erster = false;

            // Backslashes are doubled before quotes are escaped, so the backslash added for a
            // quote is not doubled again; a"b becomes "a\"b".
            schleife += "eingabe.equals(\""+s.replace("\\", "\\\\").replace("\"", "\\\"")+"\")";
        }
        schleife += ") {\n";

        e = true;
        nz = false;
        epop = false;
        // The generated transition advances the input unless the input element is marked to stay.
        next = !eingabe.elementNichtLöschen;
    }

    /**
     * Erzeuge Pop
     * @param pop: Klasse Pop1
     */
    public void neuerPop(Pop1 pop)
    {
        // A pop that follows an input before that input has a successor state, or that follows
        // another such nested pop, nests inside the input block at spPop depth; otherwise it
        // closes the open blocks and stands at input level.
        if(e && (!nz || epop))
        {
            schleife += spPop;
            if(epop)
                schleife += "}\n                    "; // Pop
            epop = true;
        }
        else
        {
            if(epop)
                schleife += spPop+"}\n"; // Pop
            schleife += spEingabe;
            if(e)
                schleife += "}\n                "; // Eingabe
            // A pop standing alone consumes no input.
            next = false;
        }
            
        schleife += "if(";
        boolean erster = true;

        // keller.leer()
        if(pop.kellerLeer)
        {
            schleife += "keller.leer()";
            erster = false;
        }

        // Element vom Keller == Eingabe
        if(pop.popEingabe)
        {
            if(!erster)
                schleife += " || ";
            erster = false;
            // The second argument is the literal true or false: true removes a matching top
            // element from the stack, false only compares it.
            schleife += "keller.pop(eingabe.get(), "+!pop.elementNichtLöschen+")";
        }

        // Element vom Keller == String
        for(String ss : pop.texte)
        {
            if(!erster)
                schleife += " || ";
            erster = false;

            schleife += "keller.pop(\""+ss.replace("\\", "\\\\").replace("\"", "\\\"")+"\", "+!pop.elementNichtLöschen+")";
        }
        schleife += ") {\n";
        // Later elements of this transition are written inside the pop block.
        e = true;
        nz = false;
    }

    /**
     * Erzeuge Ausgabe (aus der Eingabe)
     * @param eingabe: Klasse Eingabe
     * @param ausgabe: Klasse Ausgabe
     */
    public void neueAusgabe(Eingabe eingabe, Ausgabe ausgabe)
    {
        // Statements go four spaces deeper than the innermost open block, which is the pop level
        // when a pop is open.
        String sp = sp4+(epop ? spPop : spEingabe);
        
        if(ausgabe.java)
        {
            String text = ergänzeStrichpunkt(ausgabe.text);
            
            // Zahl:
            if(eingabe.eingabeZahl)
            {
                Matcher mZahl;
                while((mZahl = CompilerKellerautomat.patternZahl.matcher(text)).matches()) // Zahl/Integer
                    text = mZahl.group("anfang")+"eingabe.getDouble()"+mZahl.group("ende");
            }
            // Float
            else if(eingabe.eingabeFloat)
            {
                Matcher mFloat;
                while((mFloat = CompilerKellerautomat.patternFloat.matcher(text)).matches())
                    text = mFloat.group("anfang")+mFloat.group("minus")+"eingabe.getDouble()"+mFloat.group("ende");
            }

            if(!returnausgabe)
            {
                schleife += sp+text+"\n";
                if(text.trim().startsWith("return ", 0))
                    returnausgabe = true;
            }
        }
        else
            schleife += sp+"// "+ausgabe.text+"\n";

        nz = false;
    }

    /**
     * Erzeuge Ausgabe (aus dem Keller)
     * @param ausgabe: Klasse ausgabe
     */
    public void neueAusgabe(Ausgabe ausgabe)
    {
        String sp = sp4+(epop ? spPop : spEingabe);

        if(ausgabe.java)
        {
            String text = ergänzeStrichpunkt(ausgabe.text);

            if(!returnausgabe)
            {
                schleife += sp+text+"\n";
                // Any text starting with "return " counts as a return, as in the other overload.
                if(javaReturn.matcher(text).matches())
                    returnausgabe = true;
            }
        }
        else
            schleife += sp+"// "+ausgabe.text+"\n";

        nz = false;
    }

    /**
     * Erzeuge Push
     * @param push: Klasse push1
     */
    public void neuerPush(Push1 push)
    {
        String sp = sp4+(epop ? spPop : spEingabe);
        
        // Pushes either the current input token or the quoted literal, escaped as in neueEingabe.
        schleife += sp+"keller.push("+(push.pushEingabe ? "eingabe.get()" : "\""+push.text1.replace("\\", "\\\\").replace("\"", "\\\"")+"\"")+");\n";
        nz = false;
    }

    /**
     * Erzeuge Automatenschleife
     * @param neuerZustand: Klasse NeuerZustand
     */
    public void nächsterZustand(NeuerZustand neuerZustand)
    {
        String sp = sp4+(epop ? spPop : spEingabe);

        // The transition sets the successor state, optionally consumes the token and restarts the
        // loop with continue, e.g. successor b with next gives "zustand = B;", "eingabe.next();",
        // "continue;"; after a return, none of this is written.
        if(!returnausgabe)
        {
            schleife += sp+"zustand = "+neuerZustand.name.toUpperCase(Locale.GERMAN)+";\n";

            // Schritt/next: Eingabe löschen von Zeichentabelle
            if(next)
                schleife += sp+"eingabe.next();\n";

            schleife += sp+"continue;\n";
        }
        // Reset for the next transition; nz marks that this transition is complete.
        returnausgabe = false;
        nz = true;
    }

    /**
     * Erzeuge JavaAutomat-Quelltext
     * @return JavaAutomat
     */
    public String erzeugeJavaAutomat()
    {
        // Without any variable declaration no source is built, and the caller gets null.
        if(!(variablen.length() > 0))
            return null;

        // Zustände (int)
        String text = "public class "+Name+" extends JavaAutomat {\n"+sp4+"\n";
        int n = 0;
        // Constants are numbered 0, 1, ... in HashSet iteration order, which need not follow the
        // description order; the values only have to differ.
        for(String zustand : zustände)
            text += sp4+"private static final int "+zustand+" = "+n++ +";\n";

        // Methode berechnen mit Automatenschleife
        text += "\n"+sp4+"@Override public double berechnen() {\n        // Variablen\n"+variablen+"\n        // Startzustand\n        int zustand = "+startzustand+";\n\n        // Automatenschleife\n        for(;;) {\n"+schleife;
        // Close the blocks left open by the last element, then the last state branch.
        if(epop)
            text += spPop+"}\n"; // Pop
        if(e)
            text += spEingabe+"}\n"; // Eingabe

        text += spZustand+"}\n";
        // Reached when no state branch or transition condition matched in a loop pass, meaning the
        // automaton has no transition, and berechnen returns NaN.
        text += spZustand+"// keine Bedingung erfüllt:\n"+spZustand+"return Double.NaN;\n";
        // Closes the loop and berechnen, and adds a main() that creates the generated class; its
        // base constructor reads a term and prints the result.
        text += "        }\n"+sp4+"}\n\n"+sp4+"public static void main() {\n        new "+Name+"();\n"+sp4+"}\n}\n";

        return text;
    }

}
