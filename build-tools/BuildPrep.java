/*
 * Prepares the compile inputs in a fixed order from main. The source mirror is synced first and
 * independently. A single aapt run then writes the app's R.java under generated-sources/r, the
 * R.txt symbol table under target/aapt and the resource package. writeLibraryRs must come after
 * that run, because it reads the freshly written R.txt to give each library's R fields the app's
 * linked ids. The Robolectric properties come last and point at the manifest and the package the
 * run produced. A failing aapt throws before any library R class or properties file is written.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

/**
 * Runs before the app compiles:
 *  1. copies src/main/java into target/generated-sources/src, less the files that
 *     out-of-build.txt names (one path a line, then the reason);
 *  2. links src/main/res with every library's res/ through Debian's aapt: R.java of the app,
 *     R.txt and the resource package app.ap_ that Robolectric loads;
 *  3. writes each library's R class (its own R.txt symbols, with the ids from the app's R.txt);
 *  4. writes Robolectric's test_config.properties.
 * Usage: java BuildPrep.java TOP TARGET AAR_RES FRAMEWORK_APK
 */
public class BuildPrep {
    public static void main(String[] args) throws Exception {
        // toRealPath requires the project root to exist and makes it absolute, so the manifest
        // path written into the properties file is absolute; the other paths are used as given.
        Path top = Paths.get(args[0]).toRealPath(), target = Paths.get(args[1]), aarRes = Paths.get(args[2]);
        String framework = args[3];
        Path gen = target.resolve("generated-sources");
        syncSources(top, gen.resolve("src"));
        Path rDir = gen.resolve("r"), sym = target.resolve("aapt");
        // The R output folder is wiped each run so an R.java for a package that no longer has
        // resources cannot linger.
        deleteTree(rDir);
        Files.createDirectories(rDir);
        Files.createDirectories(sym);
        // -f overwrites an existing package, --auto-add-overlay lets a later resource folder add
        // resources the earlier ones lack, -m creates package folders under the -J folder, and -I
        // links against the framework APK without packaging it.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
                "-M", top.resolve("src/main/AndroidManifest.xml").toString(), "-I", framework, "-m",
                "-J", rDir.toString(), "--output-text-symbols", sym.toString(),
                "-F", target.resolve("app.ap_").toString()));
        // The app's res folder is passed before every library folder; a missing folder is simply
        // not passed.
        if (Files.isDirectory(top.resolve("src/main/res"))) cmd.addAll(List.of("-S", top.resolve("src/main/res").toString()));
        List<Path> libs = new ArrayList<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(aarRes)) {
            for (Path d : ds) if (Files.isDirectory(d.resolve("res"))) libs.add(d);
        }
        // A directory stream has no fixed order, so sorting by folder name keeps the -S order, and
        // with it which library's resource wins a clash, the same on every run.
        Collections.sort(libs);
        for (Path d : libs) cmd.addAll(List.of("-S", d.resolve("res").toString()));
        if (Files.isDirectory(top.resolve("src/main/assets"))) cmd.addAll(List.of("-A", top.resolve("src/main/assets").toString()));
        // Library assets arrive already merged into the single _assets folder.
        if (Files.isDirectory(aarRes.resolve("_assets"))) cmd.addAll(List.of("-A", aarRes.resolve("_assets").toString()));
        // Errors are merged into standard output, and all output is read before waitFor so a full
        // pipe cannot stall aapt while this process waits.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        int rc = p.waitFor();
        // Blank lines and the "nothing matches overlay" notices are filtered out; all other aapt
        // output is echoed before the exit code is checked.
        for (String line : out.split("\n"))
            if (!line.isBlank() && !line.startsWith("nothing matches overlay")) System.out.println(line);
        if (rc != 0) throw new IllegalStateException("aapt failed");
        // This step depends on the R.txt that the aapt run just wrote, so it must follow the
        // exit-code check.
        writeLibraryRs(sym.resolve("R.txt"), aarRes, libs, rDir);
        Path cfg = target.resolve("robolectric-config/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        // Robolectric loads the manifest and the linked app.ap_ named here instead of building
        // resources itself; the custom package names the R class it reads ids from.
        Files.writeString(cfg, "android_merged_manifest=" + top.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("app.ap_") + "\n"
                + "android_custom_package=com.obnelor.reflog\n");
    }

    /** Mirrors src/main/java into dest, less the files out-of-build.txt names; unchanged files keep their time. */
    static void syncSources(Path top, Path dest) throws IOException {
        // Holds excluded paths as written in out-of-build.txt. For example, the line
        // "src/main/java/a/B.kt unused" adds "src/main/java/a/B.kt".
        Set<String> out = new HashSet<>();
        Path list = top.resolve("out-of-build.txt");
        if (Files.exists(list)) {
            for (String line : Files.readAllLines(list)) {
                line = line.trim();
                // Comment lines are skipped, and only the first whitespace-separated word is kept,
                // so the reason after it is ignored.
                if (line.isEmpty() || line.startsWith("#")) continue;
                out.add(line.split("\\s+")[0]);
            }
        }
        Path src = top.resolve("src/main/java");
        // Every destination path kept in this run; any other regular file under dest is deleted
        // afterwards.
        Set<Path> wanted = new HashSet<>();
        try (var w = Files.walk(src)) {
            for (Path f : (Iterable<Path>) w.filter(Files::isRegularFile)::iterator) {
                // Exclusions are matched against the path relative to the project root, so list
                // entries include the src/main/java prefix, while the copy keeps only the part
                // below src/main/java.
                String rel = top.relativize(f).toString();
                if (out.contains(rel)) continue;
                Path d = dest.resolve(src.relativize(f).toString());
                wanted.add(d);
                // A file is copied only when it is missing or its size or modification time
                // differs. COPY_ATTRIBUTES carries the source time over, so an unchanged file
                // compares equal on the next run and is left alone.
                if (!Files.exists(d) || Files.size(d) != Files.size(f) || Files.getLastModifiedTime(d).compareTo(Files.getLastModifiedTime(f)) != 0) {
                    Files.createDirectories(d.getParent());
                    Files.copy(f, d, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                }
            }
        }
        // This removes both newly excluded files and files deleted from src/main/java; emptied
        // folders stay.
        if (Files.exists(dest)) {
            try (var w = Files.walk(dest)) {
                for (Path f : (Iterable<Path>) w.filter(Files::isRegularFile)::iterator)
                    if (!wanted.contains(f)) Files.delete(f);
            }
        }
    }

    /** One R class per library package: its R.txt symbols, valued from the app's R.txt. */
    static void writeLibraryRs(Path appR, Path aarRes, List<Path> libs, Path rDir) throws IOException {
        // Maps "type name" to the value text of the app's R.txt. Lines read "int type name value"
        // or "int[] styleable name { ... }", and the split limit of 4 keeps a whole array literal
        // in the last field. For example, "int string app_name 0x7f0e0001" gives the key "string
        // app_name".
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(appR)) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) values.put(f[1] + " " + f[2], f[3]);
        }
        // Package to resource type to "kind name" entries. The tree collections give sorted,
        // duplicate-free output, so libraries sharing a package merge into one R class.
        Map<String, TreeMap<String, TreeSet<String>>> byPackage = new TreeMap<>();
        for (Path d : libs) {
            Path pkg = d.resolve("package"), txt = d.resolve("R.txt");
            // A library without a package file or an R.txt gets no R class.
            if (!Files.exists(pkg) || !Files.exists(txt)) continue;
            String name = Files.readString(pkg).trim();
            // Libraries declaring the app's own package are skipped, so this step never writes an
            // R.java for that package.
            if (name.equals("com.obnelor.reflog")) continue;
            var types = byPackage.computeIfAbsent(name, k -> new TreeMap<>());
            for (String line : Files.readAllLines(txt)) {
                String[] f = line.split(" ", 4);
                // Only the kind (int or int[]), the type and the name are kept; the library's own
                // values are dropped, and the app's are used instead.
                if (f.length == 4) types.computeIfAbsent(f[1], k -> new TreeSet<>()).add(f[0] + " " + f[2]);
            }
        }
        for (var e : byPackage.entrySet()) {
            StringBuilder sb = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (var t : e.getValue().entrySet()) {
                sb.append("  public static final class ").append(t.getKey()).append(" {\n");
                for (String s : t.getValue()) {
                    String[] f = s.split(" ");
                    String v = values.get(t.getKey() + " " + f[1]);
                    // A styleable index that is missing is looked up again with "_android_"
                    // replaced by "_". For example, "View_android_focusable" falls back to
                    // "View_focusable".
                    if (v == null && t.getKey().equals("styleable") && f[0].equals("int"))
                        v = values.get("styleable " + f[1].replace("_android_", "_"));
                    // A symbol absent from the app's R.txt still gets a field, 0 or an empty
                    // array, so library code that names it compiles.
                    if (v == null) v = f[0].equals("int[]") ? "{ }" : "0";
                    sb.append("    public static ").append(f[0]).append(' ').append(f[1]).append(" = ").append(v).append(";\n");
                }
                sb.append("  }\n");
            }
            sb.append("}\n");
            // For example, a.b.c gives a/b/c/R.java inside the same r folder as the app's R.java.
            Path file = rDir.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, sb.toString());
        }
    }

    /**
     * Reverse path order puts children before their parents, so each folder is empty when its turn
     * comes; a missing path returns at once.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (var w = Files.walk(p)) {
            w.sorted(Comparator.reverseOrder()).forEach(x -> x.toFile().delete());
        }
    }
}
