/*
 * Turns the AAR path lists in target into exploded directories under target/aar, into classes on
 * the compile or test class path, and into one aapt run over all resources. main calls prepare for
 * each AAR, then calls runAapt only when the app's own inputs are newer than resources.ap_, and
 * rewrites the test config on every run. prepare and runAapt share the exploded directories:
 * prepare leaves each AAR's res already rewritten for aapt v1, and runAapt reads each one's
 * manifest, res and R.txt. Stamp files let a rerun skip work already done: a .done file inside
 * each exploded AAR, and one file per AAR under each classes directory's .aar folder.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step run by maven-antrun-plugin before compiling: puts the classes of every resolved AAR
 * on the class path (target/classes, or target/test-classes for test-only AARs), jetifies the
 * AARs of the support-library era, compiles the app's and the AARs' resources with aapt v1 into
 * R sources and resources.ap_, and writes the properties Robolectric reads to find them.
 *
 * Arguments: the project's base directory, Debian's framework-res.apk.
 */
public class AndroidPrep {
    /**
     * Captures the name in each "@+id/name" found in the AARs' XML; runAapt declares every such
     * name once in a generated ids.xml.
     */
    private static final Pattern PLUS_ID = Pattern.compile("@\\+id/([A-Za-z0-9_]+)");
    /**
     * Takes the first package attribute in an AAR's manifest, which becomes one of aapt's extra
     * packages.
     */
    private static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        String frameworkRes = args[1];
        Path target = base.resolve("target");
        Path work = target.resolve("aar");
        Files.createDirectories(work);

        List<Path> runtime = readList(target.resolve("aar-runtime.txt"));
        List<Path> test = readList(target.resolve("aar-test.txt"));
        // An AAR on both lists stays only in the runtime list, so it is exploded once and its
        // classes go only to target/classes.
        test.removeAll(runtime);

        List<Path> exploded = new ArrayList<>();
        // Runtime AARs come first, so they also come first in the order of aapt's -S directories
        // and extra packages.
        for (Path aar : runtime) exploded.add(prepare(aar, work, target.resolve("classes")));
        for (Path aar : test) exploded.add(prepare(aar, work, target.resolve("test-classes")));

        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path apk = target.resolve("android/resources.ap_");
        Path rDir = target.resolve("generated-sources/r");
        // aapt reruns when resources.ap_ or the R source directory is missing, or when any file
        // under src/main/res or src/main/assets, or the manifest itself, was modified after
        // resources.ap_; newest gives 0 for a missing directory, so an absent assets folder never
        // forces a rerun.
        if (!Files.exists(apk) || !Files.isDirectory(rDir) || newest(base.resolve("src/main/res")) > Files.getLastModifiedTime(apk).toMillis()
                || newest(base.resolve("src/main/assets")) > Files.getLastModifiedTime(apk).toMillis()
                || Files.getLastModifiedTime(manifest).toMillis() > Files.getLastModifiedTime(apk).toMillis()) {
            runAapt(base, frameworkRes, exploded, work, manifest, apk, rDir);
        }

        // Written on every run, even when aapt was skipped, and it always holds absolute paths.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest.toAbsolutePath() + "\n"
                + "android_resource_apk=" + apk.toAbsolutePath() + "\n"
                + "android_custom_package=com.miretor.wings\n");
    }

    private static List<Path> readList(Path file) throws IOException {
        List<Path> list = new ArrayList<>();
        if (!Files.exists(file)) return list;
        // The file holds paths joined by the platform path separator; trim drops a trailing
        // newline, and empty parts are skipped, so an empty file yields an empty list, just as a
        // missing file does.
        for (String part : Files.readString(file).trim().split(File.pathSeparator)) {
            if (!part.isEmpty()) list.add(Path.of(part));
        }
        return list;
    }

    /** Explodes one AAR (jetified first where it needs it) and copies its classes into classesDir. */
    private static Path prepare(Path aar, Path work, Path classesDir) throws Exception {
        // Only a trailing ".aar" is cut off, e.g. "lib-1.2.aar" gives the directory name
        // "lib-1.2".
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = work.resolve(name);
        Path stamp = dir.resolve(".done");
        // The two stamps are independent, so a classes directory that was wiped gets the classes
        // copied again from the existing exploded directory without unpacking the AAR again.
        Path classesStamp = classesDir.resolve(".aar/" + name);
        if (!Files.exists(stamp)) {
            Path source = aar;
            // The jetified copy keeps the AAR's file name under work/jetified and is what gets
            // exploded; the AAR itself is left as it is.
            if (needsJetifier(aar)) {
                Path jetified = work.resolve("jetified/" + aar.getFileName());
                Files.createDirectories(jetified.getParent());
                Processor processor = Processor.Companion.createProcessor3(
                        ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
                processor.transform2(Collections.singleton(new FileMapping(aar.toFile(), jetified.toFile())), true, false);
                source = jetified;
                System.out.println("jetified " + name);
            }
            // Leftovers from an earlier extraction that stopped before its stamp was written are
            // removed first.
            deleteTree(dir);
            unzip(source, dir, null);
            rewriteValues(dir.resolve("res"));
            // The stamp is written last, so a failure at any earlier step leaves no stamp and the
            // whole step reruns next time. It records which file, original or jetified, was
            // unpacked.
            Files.writeString(stamp, source.toString());
        }
        if (!Files.exists(classesStamp)) {
            Path classesJar = dir.resolve("classes.jar");
            // META-INF entries are skipped so that manifests and signature files of the jars do
            // not land on the class path.
            if (Files.exists(classesJar)) unzip(classesJar, classesDir, "META-INF/");
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (Stream<Path> jars = Files.list(libs)) {
                    // Jars in libs/ are unpacked into the same directory with REPLACE_EXISTING, so
                    // when two jars hold the same entry the last one copied wins, and Files.list
                    // gives no fixed order.
                    for (Path jar : (Iterable<Path>) jars.filter(p -> p.toString().endsWith(".jar"))::iterator) {
                        unzip(jar, classesDir, "META-INF/");
                    }
                }
            }
            Files.createDirectories(classesStamp.getParent());
            Files.writeString(classesStamp, name);
        }
        return dir;
    }

    /** True when the AAR's classes refer to android.support and it defines no androidx class itself. */
    private static boolean needsJetifier(Path aar) throws IOException {
        // Entries are read in jar order: an androidx/ entry ends the scan with false even if a
        // support reference was seen earlier, and once a support reference is found no more class
        // bytes are read, though names are still checked. An AAR without classes.jar gives false.
        boolean support = false;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            ZipEntry classes = zip.getEntry("classes.jar");
            if (classes != null) {
                try (ZipInputStream in = new ZipInputStream(zip.getInputStream(classes))) {
                    for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                        if (e.getName().startsWith("androidx/")) return false;
                        if (!support && e.getName().endsWith(".class")
                                && new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).contains("android/support/")) {
                            support = true;
                        }
                    }
                }
            }
        }
        return support;
    }

    private static void unzip(Path zipFile, Path into, String skipPrefix) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zipFile))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Directory entries are skipped because each file's parent directories are created
                // as it is written.
                if (e.isDirectory() || (skipPrefix != null && e.getName().startsWith(skipPrefix))) continue;
                Path out = into.resolve(e.getName()).normalize();
                // An entry whose name resolves outside the target directory, such as one starting
                // with "../", is skipped.
                if (!out.startsWith(into)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** The rewrites aapt v1 needs in newer library values. */
    private static void rewriteValues(Path res) throws IOException {
        // Runs only once per exploded AAR, from prepare, before the stamp is written.
        if (!Files.isDirectory(res)) return;
        try (Stream<Path> files = Files.walk(res)) {
            // Only XML files directly inside a directory whose name starts with "values" (values,
            // values-v21 and the like) are rewritten.
            for (Path f : (Iterable<Path>) files.filter(p -> p.getParent().getFileName().toString().startsWith("values")
                    && p.toString().endsWith(".xml"))::iterator) {
                String s = Files.readString(f);
                // Three rewrites: "<id name="x"/>" becomes "<item type="id" name="x"/>", and a
                // format attribute is dropped from any attr named "android:…", whether it comes
                // after or before the name.
                String t = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1");
                // Unchanged files are not written, so their modification times are kept.
                if (!t.equals(s)) Files.writeString(f, t);
            }
        }
    }

    private static void runAapt(Path base, String frameworkRes, List<Path> exploded, Path work, Path manifest,
                                Path apk, Path rDir) throws Exception {
        // LinkedHashSet keeps the first-seen order and drops duplicates; TreeSet sorts the ids so
        // ids.xml comes out the same on every run.
        Set<String> packages = new LinkedHashSet<>();
        List<Path> resDirs = new ArrayList<>();
        Set<String> ids = new TreeSet<>();
        for (Path dir : exploded) {
            Path res = dir.resolve("res");
            Path rTxt = dir.resolve("R.txt");
            // newest > 0 means the res tree holds at least one regular file; an AAR with neither
            // files in res nor a non-empty R.txt is ignored entirely.
            boolean hasRes = Files.isDirectory(res) && newest(res) > 0;
            boolean hasR = Files.exists(rTxt) && Files.size(rTxt) > 0;
            if (!hasRes && !hasR) continue;
            // Every AAR kept here must have an AndroidManifest.xml, or readString throws; an AAR
            // with only R.txt still adds its package, but adds no -S directory.
            Matcher m = PACKAGE.matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
            if (m.find()) packages.add(m.group(1));
            if (hasRes) {
                resDirs.add(res);
                try (Stream<Path> files = Files.walk(res)) {
                    for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                        Matcher id = PLUS_ID.matcher(Files.readString(f));
                        while (id.find()) ids.add(id.group(1));
                    }
                }
            }
        }
        // The app's own package is dropped from the extra packages because the -M manifest already
        // produces its R class.
        packages.remove("com.miretor.wings");
        // -S takes a res root, so the file goes into a values folder and the root two levels up is
        // passed.
        Path idsFile = work.resolve("ids/values/ids.xml");
        Files.createDirectories(idsFile.getParent());
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : ids) xml.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(idsFile, xml.append("</resources>\n").toString());

        // The R source directory is emptied first, so R files of packages that are no longer
        // listed do not survive.
        deleteTree(rDir);
        Files.createDirectories(rDir);
        Files.createDirectories(apk.getParent());
        // With no packages the extra-packages argument is an empty string.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", manifest.toString(), "-I", frameworkRes, "-J", rDir.toString(),
                "-F", apk.toString(), "--extra-packages", String.join(":", packages)));
        Path appRes = base.resolve("src/main/res");
        if (Files.isDirectory(appRes)) Collections.addAll(cmd, "-S", appRes.toString());
        for (Path res : resDirs) Collections.addAll(cmd, "-S", res.toString());
        // The generated ids directory is always the last -S argument, after the app's res and the
        // AARs' res directories.
        Collections.addAll(cmd, "-S", idsFile.getParent().getParent().toString());
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) Collections.addAll(cmd, "-A", assets.toString());
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out;
        // The merged output is read to its end before waitFor, so aapt cannot stall on a full
        // output pipe.
        try (InputStream in = p.getInputStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            out = buf.toString(StandardCharsets.UTF_8);
        }
        int rc = p.waitFor();
        if (!out.isBlank()) System.out.println(out);
        // A nonzero exit aborts the build step after aapt's output has been printed.
        if (rc != 0) throw new IllegalStateException("aapt failed with exit code " + rc);
    }

    private static long newest(Path dir) throws IOException {
        // A missing directory, or one with no regular files, gives 0.
        if (!Files.exists(dir)) return 0;
        try (Stream<Path> files = Files.walk(dir)) {
            return files.filter(Files::isRegularFile).mapToLong(p -> p.toFile().lastModified()).max().orElse(0);
        }
    }

    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse order sorts every path after its children, so each directory is already
            // empty when it is deleted.
            for (Path p : (Iterable<Path>) files.sorted(Collections.reverseOrder())::iterator) Files.delete(p);
        }
    }
}
