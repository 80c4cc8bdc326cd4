// Build step for the Android parts that plain Maven lacks (run by exec-maven-plugin before compiling):
// unpacks each AAR's classes into target/classes (test-only AARs into target/test-classes), patches the
// library resources that Debian's aapt v1 can't read, links all resources with aapt (the app's R.java and
// target/resources.ap_), writes an R class for each library package, and the config Robolectric reads.
// Usage: java build-tools/AndroidBuild.java <aapt> <framework-res.apk>

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidBuild {
    /**
     * Absolute, so every path built from it and passed to aapt or written into the properties file
     * is absolute.
     */
    static final Path TARGET = Paths.get("target").toAbsolutePath();
    static final Path AARS = TARGET.resolve("aars");
    static final Path GEN = TARGET.resolve("generated-sources/r");
    static final String APP_PACKAGE = "com.belratec.medq";

    public static void main(String[] args) throws Exception {
        // args[0] is the aapt executable and args[1] the framework resource apk; with fewer than
        // two arguments this throws before anything is built.
        String aapt = args[0], framework = args[1];
        List<String> main = readList(TARGET.resolve("aars-main.txt"));
        // Copied because readList can return the unmodifiable List.of(). removeAll drops any AAR
        // also on the main list, so it is unpacked only into classes.
        List<String> test = new ArrayList<>(readList(TARGET.resolve("aars-test.txt")));
        test.removeAll(main);

        List<Path> unpacked = new ArrayList<>();
        // Only main AARs have their unpacked directories kept, so only their resources are linked
        // and only their packages get an R class.
        for (String aar : main) unpacked.add(unpack(Paths.get(aar), TARGET.resolve("classes")));
        for (String aar : test) unpack(Paths.get(aar), TARGET.resolve("test-classes"));

        Files.createDirectories(GEN);
        // src/main/res is the first -S, and aapt gives the left-most directory precedence on a
        // clash, so the app's resources win over the libraries'.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", "src/main/AndroidManifest.xml", "-I", framework, "-S", "src/main/res"));
        for (Path dir : unpacked) {
            Path res = dir.resolve("res");
            // Skips res trees that hold only empty directories, such as one that patchResources
            // has emptied.
            if (Files.isDirectory(res) && hasFiles(res)) {
                cmd.add("-S");
                cmd.add(res.toString());
            }
        }
        // --output-text-symbols writes the R.txt read back below, and -F writes the linked
        // resource apk.
        cmd.addAll(List.of("-J", GEN.toString(), "--output-text-symbols", GEN.toString(),
                "-F", TARGET.resolve("resources.ap_").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero exit stops the build before R.txt is read. inheritIO sends aapt's output
        // straight to this process's console.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Map<String, String> ids = new HashMap<>();
        Map<String, String> kinds = new HashMap<>();
        // Each line reads "<kind> <type> <name> <value>", for example "int string app_name
        // 0x7f0b0001", giving the key "string app_name", the value "0x7f0b0001" and the kind
        // "int". The limit of 4 keeps an int[] value such as "{ 0x1, 0x2 }" whole despite its
        // spaces.
        for (String line : Files.readAllLines(GEN.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f.length < 4) continue;
            ids.put(f[1] + " " + f[2], f[3]);
            kinds.put(f[1] + " " + f[2], f[0]);
        }
        // The TreeMap merges AARs that declare the same package into one symbol set and writes the
        // packages in sorted order.
        Map<String, Set<String>> symbolsByPackage = new TreeMap<>();
        for (Path dir : unpacked) {
            Path rtxt = dir.resolve("R.txt");
            if (!Files.exists(rtxt)) continue;
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            // APP_PACKAGE is skipped because -J already produced its R. An AAR without a manifest
            // or package attribute gets no R class.
            if (pkg == null || pkg.equals(APP_PACKAGE)) continue;
            Set<String> symbols = symbolsByPackage.computeIfAbsent(pkg, k -> new TreeSet<>());
            for (String line : Files.readAllLines(rtxt)) {
                String[] f = line.split(" ", 4);
                // A library symbol is kept only if the app link produced it, and it takes the
                // app's final id rather than the value in the library's own R.txt.
                if (f.length >= 3 && ids.containsKey(f[1] + " " + f[2])) symbols.add(f[1] + " " + f[2]);
            }
        }
        for (Map.Entry<String, Set<String>> e : symbolsByPackage.entrySet()) {
            // Packages with no surviving symbol get no R class.
            if (!e.getValue().isEmpty()) writeLibraryR(e.getKey(), e.getValue(), ids, kinds);
        }

        // A properties file on the test classpath that names the source manifest and the linked
        // resource apk.
        Path config = TARGET.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + Paths.get("src/main/AndroidManifest.xml").toAbsolutePath()
                + "\nandroid_resource_apk=" + TARGET.resolve("resources.ap_") + "\n");
    }

    /**
     * A missing file gives an empty list. Otherwise the trimmed content is split on the platform
     * path separator and blanks are dropped: "a.aar:b.aar\n" on Unix gives [a.aar, b.aar].
     */
    static List<String> readList(Path file) throws IOException {
        if (!Files.exists(file)) return List.of();
        return Arrays.stream(Files.readString(file).trim().split(File.pathSeparator))
                .filter(s -> !s.isBlank()).collect(Collectors.toList());
    }

    /**
     * True as soon as a regular file is found at any depth.
     */
    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    /** Unpacks an AAR once into target/aars/groupId_artifactId-version and its jars into classesDir. */
    static Path unpack(Path aar, Path classesDir) throws IOException {
        Path versionDir = aar.getParent(), artifactDir = versionDir.getParent();
        Path repo = Paths.get(System.getProperty("user.home"), ".m2", "repository");
        String group = artifactDir.getParent().toString();
        int at = group.indexOf("/repository/");
        group = (at >= 0 ? group.substring(at + "/repository/".length()) : repo.relativize(artifactDir.getParent()).toString())
                .replace('/', '.');
        Path dir = AARS.resolve(group + "_" + artifactDir.getFileName() + "-" + versionDir.getFileName());
        // The stamp is written only after unzipping and patching succeed, so an interrupted run
        // unpacks and patches again from scratch next time.
        Path stamp = dir.resolve(".unpacked");
        if (!Files.exists(stamp)) {
            unzip(Files.newInputStream(aar), dir, null);
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) patchResources(res);
            Files.writeString(stamp, "");
        }
        // The stamp lives in classesDir and is named after the AAR directory, so one AAR is
        // extracted separately into classes and test-classes, and only once into each.
        Path classesStamp = classesDir.resolve(".aar-" + dir.getFileName());
        if (!Files.exists(classesStamp)) {
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (Stream<Path> s = Files.list(libs)) {
                    s.filter(f -> f.toString().endsWith(".jar")).forEach(jars::add);
                }
            }
            // META-INF entries are skipped. A later jar overwrites same-named files from an
            // earlier one.
            for (Path jar : jars) unzip(Files.newInputStream(jar), classesDir, "META-INF/");
            // Makes sure classesDir exists for the stamp even when no jar wrote into it.
            Files.createDirectories(classesDir);
            Files.writeString(classesStamp, "");
        }
        return dir;
    }

    static void unzip(InputStream in, Path dest, String skipPrefix) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // Directory entries need no handling because parents are created per file; a null
                // skipPrefix skips nothing.
                if (e.isDirectory() || (skipPrefix != null && e.getName().startsWith(skipPrefix))) continue;
                Path out = dest.resolve(e.getName()).normalize();
                // Entries whose normalized path leaves dest, such as "../x.class", are not
                // written.
                if (!out.startsWith(dest)) continue;
                Files.createDirectories(out.getParent());
                // Files.copy reads the ZipInputStream only up to the end of the current entry.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Matches a directory name with an API qualifier, optionally followed by more qualifiers:
     * "values-v31" gives group 1 = "31".
     */
    static final Pattern VERSIONED = Pattern.compile(".*-v(\\d+)(-.*)?");
    /**
     * Reluctant and DOTALL, so each multi-line block is matched on its own.
     */
    static final Pattern STYLEABLE = Pattern.compile("(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL);
    /**
     * Group 1 holds the attribute list. The element is either self-closing or runs to the first
     * </attr>.
     */
    static final Pattern ATTR = Pattern.compile("<attr((?:\\s+[\\w:]+=\"[^\"]*\")*)\\s*(/>|>.*?</attr>)", Pattern.DOTALL);
    static final Pattern NAME = Pattern.compile("name=\"([^\"]+)\"");

    /** Rewrites the library resource constructs that aapt v1 rejects. */
    static void patchResources(Path res) throws IOException {
        List<Path> dirs;
        try (Stream<Path> s = Files.list(res)) {
            dirs = s.filter(Files::isDirectory).collect(Collectors.toList());
        }
        for (Path dir : dirs) {
            Matcher m = VERSIONED.matcher(dir.getFileName().toString());
            // For example, "values-v31" is deleted and "values-v21" is kept.
            if (m.matches() && Integer.parseInt(m.group(1)) > 29) {
                deleteTree(dir);
                continue;
            }
            // values* directories get the id, fraction-dimen and styleable rewrites; every other
            // directory gets only the @id rewrite.
            boolean values = dir.getFileName().toString().startsWith("values");
            List<Path> files;
            try (Stream<Path> s = Files.list(dir)) {
                files = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList());
            }
            for (Path f : files) {
                String text = Files.readString(f, StandardCharsets.UTF_8), patched;
                if (values) {
                    // <id name="x"/> and <id name="x"></id> both become <item type="id"
                    // name="x"/>, and <dimen name="d">50%</dimen> becomes a fraction item holding
                    // "50%".
                    patched = text.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                            .replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>")
                            .replaceAll("<dimen\\s+name=\"([^\"]+)\">([^<]*%)</dimen>",
                                    "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
                    patched = patchStyleables(patched);
                } else {
                    // Turning "@id/foo" into "@+id/foo" declares the id where it is used.
                    patched = text.replace("\"@id/", "\"@+id/");
                }
                // Only changed files are rewritten.
                if (!patched.equals(text)) Files.writeString(f, patched, StandardCharsets.UTF_8);
            }
        }
    }

    /**
     * Inside each declare-styleable, only the first attr of each name is kept, and an android:
     * attr shrinks to a bare reference with its format and body dropped. For example, attrs
     * a(format=color), a, android:text(format=string) become a(format=color), android:text. A
     * nameless attr counts under "", so only the first nameless one survives.
     */
    static String patchStyleables(String text) {
        Matcher m = STYLEABLE.matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            Set<String> seen = new HashSet<>();
            Matcher a = ATTR.matcher(m.group(2));
            StringBuilder body = new StringBuilder();
            while (a.find()) {
                Matcher n = NAME.matcher(a.group(1));
                String name = n.find() ? n.group(1) : "", replacement;
                if (!seen.add(name)) replacement = "";
                else if (name.startsWith("android:")) replacement = "<attr name=\"" + name + "\"/>";
                else replacement = a.group();
                // quoteReplacement keeps $ and \ in the XML literal.
                a.appendReplacement(body, Matcher.quoteReplacement(replacement));
            }
            a.appendTail(body);
            m.appendReplacement(out, Matcher.quoteReplacement(m.group(1) + body + m.group(3)));
        }
        m.appendTail(out);
        return out.toString();
    }

    static void deleteTree(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order lists children before their parents, so each directory is empty when
            // it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // The first package="..." in the file wins; a missing file or attribute gives null.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    static void writeLibraryR(String pkg, Set<String> symbols, Map<String, String> ids, Map<String, String> kinds)
            throws IOException {
        // TreeMap and the TreeSet input give sorted nested classes and fields. Each value is
        // copied as text from R.txt, so an int[] value like "{ 0x1, 0x2 }" is already a valid Java
        // array initializer.
        Map<String, StringBuilder> byType = new TreeMap<>();
        for (String sym : symbols) {
            String type = sym.substring(0, sym.indexOf(' ')), name = sym.substring(sym.indexOf(' ') + 1);
            String value = ids.get(sym);
            StringBuilder b = byType.computeIfAbsent(type, k -> new StringBuilder());
            // Never null, because every symbol passed the ids check and ids and kinds share their
            // keys.
            if (kinds.get(sym).equals("int[]")) {
                b.append("        public static final int[] ").append(name).append(" = ").append(value).append(";\n");
            } else {
                b.append("        public static final int ").append(name).append(" = ").append(value).append(";\n");
            }
        }
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> e : byType.entrySet()) {
            src.append("    public static final class ").append(e.getKey()).append(" {\n").append(e.getValue()).append("    }\n");
        }
        src.append("}\n");
        // For example, "org.example.lib" is written to GEN/org/example/lib/R.java.
        Path file = GEN.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, src.toString());
    }
}
