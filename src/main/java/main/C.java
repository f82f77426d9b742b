package main;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Erzeugt aus dem Assemblertext (Intel-Syntax, x87) ein C-Programm, das gcc übersetzt: der Code
 * wird eine Funktion, main ruft sie auf und gibt den Wert oben auf dem FPU-Stack (st(0)) aus.
 */
public class C {

    public static final int LINUX = 0;
    public static final int WINDOWS = 1;
    public static final int MAC = 2;

    /**
     * "section .data", die Datenzeilen (data, mit ihrem Zeilenende), eine leere Zeile, "section
     * .text" und der Code (code).
     */
    public static final Pattern patternDataCode
            = Pattern.compile("section \\.data\\n(?<data>(?:[^\\n]*\\n)*?)\\nsection \\.text\\n(?<code>.*)", Pattern.DOTALL);

    /**
     * Datenzeile wie "_x1  qword  2.5".
     */
    private static final Pattern patternQword = Pattern.compile("\\s*(?<name>[\\w.$]+)\\s+qword\\s+(?<wert>\\S+)\\s*", Pattern.CASE_INSENSITIVE);

    /**
     * Speicheroperand, der nur aus einem Namen besteht, wie [_x1]: er wird relativ zu rip
     * adressiert, wie es 64-Bit-Programme verlangen.
     */
    private static final Pattern patternOperand = Pattern.compile("\\[\\s*(?<name>[A-Za-z_.$][\\w.$]*)\\s*\\]");

    /**
     * @param os LINUX, WINDOWS oder MAC: auf dem Mac beginnen die Namen aus C mit _
     */
    public static String get(String text, int os) {
        String data = "", code = text;
        Matcher m = patternDataCode.matcher(text);
        if (m.matches()) {
            data = m.group("data");
            code = m.group("code");
        }
        String vor = os == MAC ? "_" : "";
        StringBuilder asm = new StringBuilder();
        zeile(asm, ".intel_syntax noprefix");
        zeile(asm, ".data");
        for (String s : data.split("\n")) {
            Matcher q = patternQword.matcher(s);
            zeile(asm, q.matches() ? q.group("name") + ": .double " + q.group("wert") : s);
        }
        zeile(asm, ".text");
        zeile(asm, ".globl " + vor + "berechnen");
        zeile(asm, vor + "berechnen:");
        zeile(asm, "finit");
        for (String s : code.split("\n")) {
            zeile(asm, patternOperand.matcher(s).replaceAll("[rip + ${name}]"));
        }
        zeile(asm, "fstp qword ptr [rip + " + vor + "ergebnis]");
        zeile(asm, "ret");
        zeile(asm, ".att_syntax prefix");
        return "#include <stdio.h>\n\n"
                + "double ergebnis;\n"
                + "void berechnen(void);\n\n"
                + "__asm__(\n" + asm + ");\n\n"
                + "int main(void)\n{\n"
                + "    berechnen();\n"
                + "    printf(\"%g\\n\", ergebnis);\n"
                + "    return 0;\n}\n";
    }

    private static void zeile(StringBuilder asm, String s) {
        asm.append("    \"").append(s.replace("\\", "\\\\").replace("\"", "\\\"")).append("\\n\"\n");
    }
}
