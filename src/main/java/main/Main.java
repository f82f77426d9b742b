/*
 * Builds the main window and its menus, restores the last used automaton type from the user
 * preferences and creates the Zentrale that runs it. The window's content is not built here:
 * formateAktualisieren asks the current automaton type to fill the content pane, and the four
 * split panes are handed out through getters. Menu state has two layers: enableComiler stores what
 * the type permits, and enableSteuerung combines that with the scan result. For compiled runs, a
 * temporary folder is created on first use, and the C file, the executable and the gcc command are
 * all derived from it.
 */
package main;

import automat.Automat;
import automat.CompilerKellerautomat;
import automat.JavaAutomat;
import automat.Kellerautomat;

import editor.Editor;

import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Hauptfenster mit den Menüs. Der Inhalt kommt vom aktuellen Automatentyp (fensterEinstellen).
 */
public class Main extends JFrame {

    /**
     * Hier steht der zuletzt benutzte Automatentyp.
     */
    private static final Preferences einstellungen = Preferences.userNodeForPackage(Main.class);

    /**
     * Created once with the window and reused across every rebuild of the content, so fixed or
     * released divider positions live as long as the window does.
     */
    private final FixedSplitPane splitPaneX1 = new FixedSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    private final FixedSplitPane splitPaneX2 = new FixedSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    private final FixedSplitPane splitPaneY1 = new FixedSplitPane(JSplitPane.VERTICAL_SPLIT);
    private final FixedSplitPane splitPaneY2 = new FixedSplitPane(JSplitPane.VERTICAL_SPLIT);

    private final JMenuBar menuBar = new JMenuBar();
    public final JCheckBoxMenuItem menuitemEinzeleingaben = new JCheckBoxMenuItem("Einzeleingaben");
    /**
     * Sized to the number of automaton types; setKellerautmat through setAssembler use indexes 0
     * to 4, so at least five types must exist, in that order.
     */
    private final JRadioButtonMenuItem[] menuitemsAutomat = new JRadioButtonMenuItem[Automat.getAutomaten().length];
    private final JMenuItem menuitemJavaAutomat = new JMenuItem("Java-Automat speichern…");
    private final JMenuItem menuitemEinzelschritt = new JMenuItem("Einzelschritt");
    private final JMenuItem menuitemStart = new JMenuItem("Start");
    private final JMenuItem menuitemStartMitProgramm = new JMenuItem("Start mit Programm");
    private final JCheckBoxMenuItem menuitemDiagramm = new JCheckBoxMenuItem("Diagramm");

    /**
     * Assigned in the constructor only after menüsErzeugen; the menu lambdas read z when they run,
     * not when they are created, so building them before z exists works.
     */
    final Zentrale z;
    private String nameAutomat;
    private File datei;
    /**
     * Shown as " *" in the title; set by dokumentGeändert and cleared by a successful open or
     * save.
     */
    private boolean geändert;
    /**
     * Was der Automatentyp erlaubt (enableComiler): das Programm ausführen, den Java-Automaten
     * speichern.
     */
    private boolean programmErlaubt;
    private boolean javaErlaubt;
    /**
     * Temporärer Ordner für das C-Programm und seine ausführbare Datei.
     */
    private File ordner;
    /**
     * Automat, Diagramm und Größe, für die der Inhalt des Fensters aufgebaut ist.
     */
    private String format;

    public Main() {
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setSize(1000, 700);
        setLocationByPlatform(true);
        getContentPane().setLayout(null);
        menüsErzeugen();
        // Falls back to the push-down automaton's name when no preference has been stored yet.
        nameAutomat = einstellungen.get("automat", Kellerautomat.automat.name);
        z = new Zentrale(this, nameAutomat);
        // Takes the name from the automaton z actually holds, so the title shows that one rather
        // than the stored string.
        nameAutomat = z.automat.name;
        titel();
        setVisible(true);
        einzeleingabenZeigen();
        z.scan(false);
        getContentPane().addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // The size is part of the format key, so each resize rebuilds the layout for the
                // new size.
                formateAktualisieren();
            }
        });
    }

    public static void main(String[] args) {
        // All Swing components are created on the event dispatch thread.
        SwingUtilities.invokeLater(Main::new);
    }

    private void menüsErzeugen() {
        JMenu datei = new JMenu("Datei");
        menuItem(datei, new JMenuItem("Öffnen…"), () -> {
            File f = dateiWählen(false, null);
            if (f != null) {
                öffnen(f);
            }
        });
        menuItem(datei, new JMenuItem("Speichern"), () -> {
            // Save reuses the current file; only an unnamed document opens the dialog.
            File f = this.datei != null ? this.datei : dateiWählen(true, null);
            if (f != null) {
                speichern(f);
            }
        });
        menuItem(datei, new JMenuItem("Speichern unter…"), () -> {
            File f = dateiWählen(true, null);
            if (f != null) {
                speichern(f);
            }
        });
        menuItem(datei, menuitemJavaAutomat, () -> {
            // Suggests "Name.java" in the chooser's start folder; javaAutomatSpeichern takes the
            // class name from whatever file name is chosen.
            File f = dateiWählen(true, "Name.java");
            if (f != null) {
                javaAutomatSpeichern(f);
            }
        });
        datei.addSeparator();
        menuItem(datei, new JMenuItem("Beenden"), () -> System.exit(0));

        JMenu automat = new JMenu("Automat");
        ButtonGroup gruppe = new ButtonGroup();
        Automat[] automaten = Automat.getAutomaten();
        for (int i = 0; i < automaten.length; i++) {
            Automat a = automaten[i];
            gruppe.add(menuitemsAutomat[i] = new JRadioButtonMenuItem(a.name));
            // Captures this iteration's a, so each radio item switches to its own type, then syncs
            // the checkbox and rescans.
            menuItem(automat, menuitemsAutomat[i], () -> {
                z.setAutomat(a);
                einzeleingabenZeigen();
                z.scan(false);
            });
        }
        automat.addSeparator();
        menuItem(automat, menuitemEinzeleingaben, () -> {
            // Only compiler automata use the checkbox; for other types, clicking it just toggles
            // its own check mark.
            if (z.automat instanceof CompilerKellerautomat) {
                ((CompilerKellerautomat) z.automat).setEinzeleingaben(menuitemEinzeleingaben.isSelected());
                z.dokumentGeändert();
            }
        });

        JMenu ausführen = new JMenu("Ausführen");
        menuItem(ausführen, menuitemEinzelschritt, () -> z.step(false, true));
        menuItem(ausführen, menuitemStart, () -> z.ausführen(false));
        menuItem(ausführen, menuitemStartMitProgramm, () -> z.ausführen(true));
        menuItem(ausführen, menuitemDiagramm, () -> z.scan(menuitemDiagramm.isSelected()));
        menuItem(ausführen, new JMenuItem("Zurücksetzen"), () -> z.reset());

        menuBar.add(datei);
        menuBar.add(automat);
        menuBar.add(ausführen);
        setJMenuBar(menuBar);

        // Strg+0 bis Strg+9: Schrittzahl für einen zusätzlichen Breakpoint
        for (int n = 0; n <= 9; n++) {
            // Copy of n, because the anonymous action may only use an effectively final value.
            int zahl = n;
            // Bound on the root pane with WHEN_IN_FOCUSED_WINDOW, so Ctrl+digit works while an
            // editor has focus; VK_0 to VK_9 are consecutive key codes. Being outside the menus,
            // these bindings stay active even when enableMenu switches the menus off.
            getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_0 + n, InputEvent.CTRL_DOWN_MASK), "ctrl" + n);
            getRootPane().getActionMap().put("ctrl" + n, new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    z.ctrlZahl(zahl);
                }
            });
        }
    }

    private static void menuItem(JMenu menu, JMenuItem item, Runnable aktion) {
        item.addActionListener(e -> aktion.run());
        menu.add(item);
    }

    private File dateiWählen(boolean speichern, String vorschlag) {
        // Starts in the current file's folder; with no file, the chooser's default folder is used.
        JFileChooser chooser = new JFileChooser(datei != null ? datei.getParentFile() : null);
        if (vorschlag != null) {
            chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), vorschlag));
        }
        int antwort = speichern ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
        // Returns null on cancel or a dialog error, and every caller then does nothing.
        return antwort == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    /**
     * Bietet den Text der Datei jedem Automatentyp an, bis einer ihn übernimmt.
     */
    void öffnen(File f) {
        try {
            // Bytes that are not valid UTF-8 also end here as an IOException, leading to the
            // "cannot be read" message.
            String text = Files.readString(f.toPath(), StandardCharsets.UTF_8);
            // The first type in getAutomaten order that accepts the text wins; if none does, datei
            // and geändert stay unchanged.
            for (Automat automat : Automat.getAutomaten()) {
                if (automat.erzeugeAutomat(z, text)) {
                    datei = f;
                    geändert = false;
                    einzeleingabenZeigen();
                    z.scan(false);
                    titel();
                    return;
                }
            }
            meldung(f.getName() + " enthält keinen Automaten.");
        } catch (IOException ex) {
            meldung(f.getName() + " kann nicht gelesen werden.");
        }
    }

    void speichern(File f) {
        try {
            // datei is updated only after the write succeeds, so a failed "save as" keeps the
            // previous file name.
            Files.writeString(f.toPath(), z.automat.getSpeichernString(z), StandardCharsets.UTF_8);
            datei = f;
            geändert = false;
            titel();
        } catch (IOException ex) {
            meldung(f.getName() + " kann nicht geschrieben werden.");
        }
    }

    /**
     * Schreibt den Java-Automaten unter dem Klassennamen der Datei und JavaAutomat.java daneben.
     */
    void javaAutomatSpeichern(File f) {
        String code = z.automat.erzeugeJavaAutomat();
        // A null result means this type offers no Java automaton; nothing is written and no
        // message appears.
        if (code == null) {
            return;
        }
        // Strips one trailing ".java": "Foo.java" gives "Foo", while "Foo.txt" gives "Foo.txt" and
        // is written as "Foo.txt.java".
        String name = f.getName().replaceFirst("\\.java$", "");
        // The absolute form guarantees a parent folder even for a bare relative file name.
        File ordnerJava = f.getAbsoluteFile().getParentFile();
        try {
            Files.writeString(new File(ordnerJava, name + ".java").toPath(), code.replace(JavaAutomat.Name, name), StandardCharsets.UTF_8);
            // Runs only if the first write succeeded; a failure in either write reports the class
            // file's name.
            Files.writeString(new File(ordnerJava, "JavaAutomat.java").toPath(), JavaAutomat.klasseJavaAutomat, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            meldung(name + ".java kann nicht geschrieben werden.");
        }
    }

    private void meldung(String text) {
        JOptionPane.showMessageDialog(this, text, getTitle(), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Die Compiler-Automaten zeigen nach einem Wechsel oder dem Laden ihre Einzeleingaben.
     */
    private void einzeleingabenZeigen() {
        if (z.automat instanceof CompilerKellerautomat) {
            menuitemEinzeleingaben.setSelected(((CompilerKellerautomat) z.automat).getEinzeleingaben());
        }
    }

    private void titel() {
        // Example: "Automat: Kellermaschine – a.txt *" for a changed, named document.
        setTitle("Automat: " + nameAutomat + (datei != null ? " – " + datei.getName() : "") + (geändert ? " *" : ""));
    }

    public int getMenuHeightFürOberenRand() {
        // Die Menüleiste liegt über der ContentPane, deren Inhalt oben beginnt.
        return 0;
    }

    public FixedSplitPane getSplitPaneX1() {
        return splitPaneX1;
    }

    public FixedSplitPane getSplitPaneX2() {
        return splitPaneX2;
    }

    public FixedSplitPane getSplitPaneY1() {
        return splitPaneY1;
    }

    public FixedSplitPane getSplitPaneY2() {
        return splitPaneY2;
    }

    /**
     * Baut den Inhalt des Fensters nach z.automat und z.diagramm neu auf. Stimmt er schon, bleibt
     * er stehen, denn der Neuaufbau nimmt dem Editor den Fokus, und Tasten gingen beim Tippen
     * verloren.
     */
    public void formateAktualisieren() {
        // The key joins the type name, the diagram flag and Dimension's toString, e.g. "…true"
        // followed by "java.awt.Dimension[width=984,height=640]"; a change in any of the three
        // triggers removeAll and a rebuild. The local variable shadows the field.
        String format = z.automat.name + z.diagramm + getContentPane().getSize();
        if (!format.equals(this.format)) {
            this.format = format;
            getContentPane().removeAll();
            z.automat.fensterEinstellen(this, z, getContentPane().getSize(), getFontMetrics(Editor.schrift).getHeight());
        }
        // Menu enabling and the radio selection are refreshed on every call, even when the layout
        // is kept.
        z.automat.aktiviereMenuitems(this, z);
        z.automat.selectMenuItem(this);
        menuitemDiagramm.setSelected(z.diagramm);
        getContentPane().repaint();
    }

    public void setNameAutomat(String name) {
        nameAutomat = name;
        // Stored under "automat", the key the constructor reads at the next start.
        einstellungen.put("automat", name);
        titel();
    }

    public void dokumentGeändert() {
        geändert = true;
        titel();
    }

    public void dokumentSpeichernWennNötig() {
        // Without a file name nothing is saved and no dialog opens.
        if (geändert && datei != null) {
            speichern(datei);
        }
    }

    /**
     * @param steuerung Einzelschritt und Start (der Scan hat einen Startzustand gefunden)
     * @param java der Automat erzeugt einen Java-Automaten
     */
    public void enableSteuerung(boolean steuerung, boolean java) {
        // Example: steuerung true with programmErlaubt false leaves "Start mit Programm" off. The
        // program item needs both scan and permission, while the Java item needs only permission
        // and java.
        enableSteuerung(steuerung, steuerung && programmErlaubt, java && javaErlaubt);
    }

    public void enableSteuerung(boolean steuerung, boolean programm, boolean java) {
        menuitemEinzelschritt.setEnabled(steuerung);
        menuitemStart.setEnabled(steuerung);
        menuitemDiagramm.setEnabled(steuerung);
        menuitemStartMitProgramm.setEnabled(programm);
        menuitemJavaAutomat.setEnabled(java);
    }

    /**
     * Was der Automatentyp erlaubt; ein verbotener Menüpunkt wird sofort ausgeschaltet.
     */
    public void enableComiler(boolean programm, boolean java) {
        programmErlaubt = programm;
        javaErlaubt = java;
        // Can only switch items off; an item allowed again stays off until the next
        // enableSteuerung turns it on.
        menuitemStartMitProgramm.setEnabled(programm && menuitemStartMitProgramm.isEnabled());
        menuitemJavaAutomat.setEnabled(java && menuitemJavaAutomat.isEnabled());
    }

    /**
     * Während eines Laufs, eines Programms oder einer Animation sind die Menüs aus.
     */
    public void enableMenu(boolean an) {
        // Deferred to the event thread so that worker threads may call it; the menus change after
        // this method returns, not at once.
        SwingUtilities.invokeLater(() -> {
            for (int i = 0; i < menuBar.getMenuCount(); i++) {
                menuBar.getMenu(i).setEnabled(an);
            }
        });
    }

    public void menuanaus(boolean an) {
        enableMenu(an);
    }

    public void setKellerautmat() {
        menuitemsAutomat[0].setSelected(true);
    }

    public void setEndlicherAutomat() {
        menuitemsAutomat[1].setSelected(true);
    }

    public void setCompilerKeller() {
        menuitemsAutomat[2].setSelected(true);
    }

    public void setCompilerEndlich() {
        menuitemsAutomat[3].setSelected(true);
    }

    public void setAssembler() {
        menuitemsAutomat[4].setSelected(true);
    }

    public int getOs() {
        // Lowercased with Locale.ROOT so that locale rules (such as Turkish i) cannot break the
        // prefix test; "Windows 11" gives WINDOWS, "Mac OS X" gives MAC, and anything else gives
        // LINUX.
        String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
        return os.startsWith("windows") ? C.WINDOWS : os.startsWith("mac") ? C.MAC : C.LINUX;
    }

    /**
     * Der temporäre Ordner des Programms, ohne Leerzeichen im Pfad, weil die Befehle an
     * Leerzeichen getrennt werden.
     */
    private File getOrdner() {
        // Created once per run; later calls return the same folder.
        if (ordner == null) {
            try {
                Path tmp = Paths.get(System.getProperty("java.io.tmpdir")).toAbsolutePath();
                if (tmp.toString().contains(" ")) {
                    // For example, a temp path containing a space is replaced by the folder "tmp"
                    // at the root of that file system.
                    tmp = Files.createDirectories(tmp.getRoot().resolve("tmp"));
                }
                ordner = Files.createTempDirectory(tmp, "automat").toFile();
                // The folder is registered before its files; deleteOnExit deletes in reverse order
                // of registration, so the files go first and the folder is empty when it is
                // deleted. getFileC and getFileExe call getOrdner again, which does not recurse
                // because ordner is already set.
                ordner.deleteOnExit();
                getFileC().deleteOnExit();
                getFileExe().deleteOnExit();
            } catch (IOException ex) {
                // Falls back to the plain temp folder, which may contain spaces, and registers
                // nothing for deletion.
                ordner = new File(System.getProperty("java.io.tmpdir"));
            }
        }
        return ordner;
    }

    public File getFileC() {
        return new File(getOrdner(), "automat.c");
    }

    public File getFileExe() {
        return new File(getOrdner(), getOs() == C.WINDOWS ? "automat.exe" : "automat");
    }

    /**
     * @return der Befehl, mit dem gcc getFileExe aus getFileC erzeugt; null ohne gcc im PATH
     */
    public String getCommandGcc() {
        String gcc = getOs() == C.WINDOWS ? "gcc.exe" : "gcc";
        // Only checks that an executable gcc exists in some PATH entry; the returned command still
        // names plain "gcc" and leaves the lookup to the system. A missing PATH gives a single
        // empty entry.
        for (String pfad : System.getenv().getOrDefault("PATH", "").split(File.pathSeparator)) {
            if (new File(pfad, gcc).canExecute()) {
                // The parts are separated by spaces, which is why getOrdner avoids spaces in the
                // path.
                return "gcc -o " + getFileExe() + " " + getFileC();
            }
        }
        return null;
    }

    public String getCommandExe() {
        return getFileExe().getPath();
    }
}
