/*
 * Turns a folder of AAR archives into the inputs the build prep step reads: one merged classes
 * folder, one folder per AAR with res/, R.txt and a package file, and a shared _assets folder.
 * main first compares a stamp of AAR names and sizes with the stored one and returns early when it
 * matches and classes exist. Otherwise it loads the framework's resource names, wipes both outputs
 * and unpacks every AAR in name order. extractJar gathers service files from all jars into a map
 * that main writes at the end. fixResources rewrites each AAR's resources against the framework
 * names, so readFramework must run first.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Unpacks the AARs that Maven copied into one folder: the classes of each (classes.jar and
 * libs/*.jar) into the libs module's output, so that they reach every class path as one jar;
 * each AAR's res/, R.txt and package name into a folder of its own for aapt; all assets into one
 * folder. AAR resources are compiled for aapt2; in these copies only, the constructs that
 * Debian's aapt v1 rejects are rewritten, and what the API 29 framework it links against lacks
 * is left out. Usage: java UnpackAars.java AARS_DIR CLASSES_OUT RES_OUT FRAMEWORK_APK
 */
public class UnpackAars {
    /**
     * Framework resources as "type/name", such as "attr/textColor". It is filled once by
     * readFramework and read through known while fixResources runs; if it were empty, every
     * android: attribute would be stripped.
     */
    static Set<String> framework = new HashSet<>();

    public static void main(String[] args) throws Exception {
        Path aars = Paths.get(args[0]), classes = Paths.get(args[1]), resOut = Paths.get(args[2]);
        // Sorting fixes the extraction order, so when two jars hold the same entry path, the copy
        // from the AAR later in name order wins.
        File[] files = aars.toFile().listFiles((d, n) -> n.endsWith(".aar"));
        Arrays.sort(files);
        StringBuilder stamp = new StringBuilder();
        // One line per AAR with its name and byte size; adding, removing or renaming an AAR, or a
        // change in size, changes the stamp.
        for (File f : files) stamp.append(f.getName()).append(' ').append(f.length()).append('\n');
        Path stampFile = resOut.resolve("stamp");
        // A matching stamp is not enough on its own: the classes output must also still contain
        // androidx, so a wiped classes folder forces a full unpack.
        if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp.toString())
                && Files.exists(classes.resolve("androidx"))) return;
        readFramework(args[3]);
        // Both outputs are wiped so files from AARs that are gone do not linger. The stamp lives
        // inside resOut and is rewritten only at the end, so an interrupted run is redone.
        deleteTree(resOut);
        deleteTree(classes);
        Files.createDirectories(classes);
        // Service registration files keyed by entry path and appended from every jar; the TreeMap
        // writes them in sorted order.
        Map<String, StringBuilder> services = new TreeMap<>();
        for (File f : files) {
            // The folder name is the file name without ".aar"; for example, foo.aar gives foo.
            String name = f.getName().substring(0, f.getName().length() - 4);
            Path dir = resOut.resolve(name);
            try (ZipFile zip = new ZipFile(f)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    if (e.isDirectory()) continue;
                    String n = e.getName();
                    // classes.jar and any jar under libs/ are unpacked into the shared classes
                    // folder rather than copied as jars.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        extractJar(zip.getInputStream(e), classes, services);
                    } else if (n.startsWith("res/") || n.equals("R.txt")) {
                        copy(zip.getInputStream(e), dir.resolve(n));
                    } else if (n.startsWith("assets/")) {
                        // The "assets/" prefix (7 characters) is cut off, so all AARs share one
                        // tree; a name used by two AARs keeps the later one.
                        copy(zip.getInputStream(e), resOut.resolve("_assets").resolve(n.substring(7)));
                    } else if (n.equals("AndroidManifest.xml")) {
                        String m = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                        // Only the package attribute is read, using a regex. A manifest without
                        // one writes no package file, and that library then gets no R class.
                        Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(m);
                        if (pm.find()) write(dir.resolve("package"), pm.group(1));
                    }
                }
            }
            // Runs once the whole archive is out, so macros defined in one file resolve in others.
            if (Files.isDirectory(dir.resolve("res"))) fixResources(dir.resolve("res"));
        }
        for (Map.Entry<String, StringBuilder> s : services.entrySet())
            write(classes.resolve(s.getKey()), s.getValue().toString());
        // Written last, so only a complete run leaves a stamp that lets the next run skip.
        write(stampFile, stamp.toString());
    }

    /**
     * Reads aapt's resource dump of the framework APK line by line and records "type/name" for
     * each spec line matching the pattern's flags value. For example, "... android:attr/textColor:
     * flags=0x40000000" adds "attr/textColor".
     */
    static void readFramework(String apk) throws Exception {
        Process p = new ProcessBuilder("aapt", "dump", "resources", apk).redirectErrorStream(true).start();
        Pattern spec = Pattern.compile("spec resource 0x\\w+ android:(\\w+)/(\\S+): flags=0x40000000");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = r.readLine()) != null; ) {
                Matcher m = spec.matcher(line);
                if (m.find()) framework.add(m.group(1) + "/" + m.group(2));
            }
        }
        p.waitFor();
    }

    /**
     * Reads a jar nested in the AAR straight from its entry stream and copies each class and
     * resource into out.
     */
    static void extractJar(InputStream in, Path out, Map<String, StringBuilder> services) throws IOException {
        ZipInputStream z = new ZipInputStream(in);
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
            String n = e.getName();
            // The merged folder must not inherit any single jar's manifest or signature files, nor
            // module descriptors.
            if (e.isDirectory() || n.endsWith("module-info.class") || n.equals("META-INF/MANIFEST.MF")
                    || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
            // Several jars may register providers for the same service, so each jar's file is
            // appended with a trailing newline rather than overwritten.
            if (n.startsWith("META-INF/services/")) {
                services.computeIfAbsent(n, k -> new StringBuilder())
                        .append(new String(z.readAllBytes(), StandardCharsets.UTF_8)).append('\n');
                continue;
            }
            copy(z, out.resolve(n));
        }
    }

    /**
     * Also swallows the whitespace after a definition, so removing it leaves no blank gap; the
     * value may not contain "<".
     */
    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*");
    /**
     * Matches both the self-closing and the empty-element form of an id.
     */
    static final Pattern ID = Pattern.compile("<id name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
    static final Pattern PERCENT_DIMEN = Pattern.compile("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>");
    /**
     * Matches an android: attr reference that carries a format; the next pattern covers format
     * written before name. Both rewrites drop the format.
     */
    static final Pattern ANDROID_ATTR_FORMAT = Pattern.compile("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"");
    static final Pattern ANDROID_ATTR_FORMAT_FIRST = Pattern.compile("<attr format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")");
    static final Pattern ANDROID_ATTR_DECL = Pattern.compile("<attr name=\"android:(\\w+)\"[^>]*/>\\s*");
    static final Pattern ANDROID_ITEM = Pattern.compile("<item name=\"android:(\\w+)\"[^>]*>[^<]*</item>\\s*");
    /**
     * Leading whitespace is included so removing an attribute leaves no double space.
     */
    static final Pattern ANDROID_XML_ATTR = Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\"");
    static final Pattern ANDROID_REF = Pattern.compile("[@?]android:(?:attr/)?(\\w+)/([\\w.]+)|\\?android:(\\w+)");

    /** Rewrites one AAR's resources for aapt v1 and the API 29 framework. */
    static void fixResources(Path res) throws IOException {
        List<Path> xmls = new ArrayList<>();
        try (DirectoryStream<Path> dirs = Files.newDirectoryStream(res)) {
            for (Path d : dirs) {
                Matcher v = Pattern.compile("-v(\\d+)").matcher(d.getFileName().toString());
                // Only the first "-vN" in a folder name is checked; for example, values-v31 is
                // deleted whole, while values-v21 stays.
                if (v.find() && Integer.parseInt(v.group(1)) > 29) { deleteTree(d); continue; }
                try (DirectoryStream<Path> fs = Files.newDirectoryStream(d)) {
                    for (Path f : fs) if (f.toString().endsWith(".xml")) xmls.add(f);
                }
            }
        }
        // Macros from all of this AAR's files share one map so any file can use them; a name
        // defined twice keeps the value from the last file read.
        Map<String, String> macros = new HashMap<>();
        for (Path f : xmls) {
            Matcher m = MACRO.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path f : xmls) {
            String s = Files.readString(f), before = s;
            boolean values = f.getParent().getFileName().toString().startsWith("values");
            s = MACRO.matcher(s).replaceAll("");
            // Up to three passes resolve a macro whose value names another macro, three levels
            // deep; an unknown name is left as written.
            for (int i = 0; i < 3 && s.contains("@macro/"); i++) {
                Matcher m = Pattern.compile("@macro/(\\w+)").matcher(s);
                StringBuilder sb = new StringBuilder();
                while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
                m.appendTail(sb);
                s = sb.toString();
            }
            // values folders hold definitions; every other folder holds attribute usages, so the
            // two get different rewrites.
            if (values) {
                s = ID.matcher(s).replaceAll("<item type=\"id\" name=\"$1\"/>");
                s = PERCENT_DIMEN.matcher(s).replaceAll("<item type=\"dimen\" name=\"$1\">$2</item>");
                s = ANDROID_ATTR_FORMAT.matcher(s).replaceAll("$1");
                s = ANDROID_ATTR_FORMAT_FIRST.matcher(s).replaceAll("<attr $1");
                s = replace(s, ANDROID_ATTR_DECL, m -> known("attr", m.group(1)) ? m.group() : "");
                // A style item survives only if the framework has the attribute and every
                // framework reference in its value.
                s = replace(s, ANDROID_ITEM, m -> known("attr", m.group(1)) && refsKnown(m.group()) ? m.group() : "");
            } else {
                // @+id creates an id that no values file defines.
                s = s.replaceAll("\"@id/", "\"@+id/");
                s = replace(s, ANDROID_XML_ATTR, m -> known("attr", m.group(1)) && refsKnown(m.group()) ? m.group() : "");
            }
            // Files are written back only when something changed.
            if (!s.equals(before)) Files.writeString(f, s);
        }
    }

    static boolean known(String type, String name) {
        return framework.contains(type + "/" + name);
    }

    /**
     * Returns true only when every framework reference in s is known; text with no reference
     * passes.
     */
    static boolean refsKnown(String s) {
        Matcher m = ANDROID_REF.matcher(s);
        while (m.find()) {
            boolean ok = m.group(3) != null ? known("attr", m.group(3)) : known(m.group(1), m.group(2));
            if (!ok) return false;
        }
        return true;
    }

    interface Fn { String apply(Matcher m); }

    /**
     * Matcher.replaceAll with a computed replacement; quoteReplacement keeps any $ or backslash in
     * the result literal.
     */
    static String replace(String s, Pattern p, Fn fn) {
        Matcher m = p.matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(fn.apply(m)));
        m.appendTail(sb);
        return sb.toString();
    }

    static void copy(InputStream in, Path to) throws IOException {
        Files.createDirectories(to.getParent());
        Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
    }

    static void write(Path to, String s) throws IOException {
        Files.createDirectories(to.getParent());
        Files.writeString(to, s);
    }

    /**
     * Reverse path order deletes children before parents; a missing path returns at once.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (var w = Files.walk(p)) {
            w.sorted(Comparator.reverseOrder()).forEach(x -> x.toFile().delete());
        }
    }
}
