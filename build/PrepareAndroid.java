// Build step run by Maven (pom.xml, generate-sources): Maven puts no AAR on a class path, so this
// unpacks each AAR's classes.jar into target/classes (test-scope ones into target/test-classes),
// then makes R and the resource apk that Robolectric reads with Debian's aapt, with the AARs' own
// resources as overlays. Arguments: the target folder, src/main, the framework-res.apk to link against.
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class PrepareAndroid {
	public static void main(String[] args) throws Exception {
		Path target = Paths.get(args[0]), main = Paths.get(args[1]);
		Path r = Files.createDirectories(target.resolve("generated-sources/r"));
		// aapt scans the -S folders from left to right and the first match wins, so src/main/res,
		// added first, overrides the AAR resources appended below. --auto-add-overlay lets those
		// later folders add resources that main does not have.
		List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
				"-M", main.resolve("AndroidManifest.xml").toString(), "-S", main.resolve("res").toString(),
				"-A", main.resolve("assets").toString(), "-I", args[2], "-J", r.toString(),
				"-F", target.resolve("app.apk").toString()));
		List<String> packages = new ArrayList<>();
		// Names of the main AARs, so that a test-scope AAR that is also a main one is not unpacked
		// a second time into test-classes.
		Set<String> mainAars = new HashSet<>();
		for (Path aar : aars(target.resolve("aar/main"))) {
			mainAars.add(aar.getFileName().toString());
			Path res = target.resolve("aar-res").resolve(aar.getFileName().toString());
			String pkg = extract(aar, target.resolve("classes"), res);
			if (pkg != null) {
				aapt.add("-S");
				// The AAR's res/ entries keep their prefix when copied, so its resources sit in
				// aar-res/<name>/res.
				aapt.add(res.resolve("res").toString());
				packages.add(pkg);
			}
		}
		for (Path aar : aars(target.resolve("aar/test")))
			if (!mainAars.contains(aar.getFileName().toString()))
				extract(aar, target.resolve("test-classes"), null);
		// Makes aapt write an R class for each AAR package as well, joined by ':' as in "a.b:c.d".
		if (!packages.isEmpty()) {
			aapt.add("--extra-packages");
			aapt.add(String.join(":", packages));
		}
		// aapt's exit code becomes this program's, so a failing aapt fails the build step.
		System.exit(new ProcessBuilder(aapt).inheritIO().start().waitFor());
	}

	private static List<Path> aars(Path dir) throws IOException {
		// A missing folder, such as one with no test AARs, gives an empty list.
		if (!Files.isDirectory(dir))
			return List.of();
		try (Stream<Path> s = Files.list(dir)) {
			// Sorted so that the order of the -S folders, and so which resource wins, is the same
			// on every run.
			return s.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
		}
	}

	/**
	 * Unpacks classes.jar into classes and, where resDir is given, res/ into resDir. Returns the
	 * AAR's package when it has resources of its own, else null.
	 */
	private static String extract(Path aar, Path classes, Path resDir) throws IOException {
		boolean hasRes = false;
		// Stays empty when the AAR has no manifest, so the match fails and null is returned.
		String manifest = "";
		try (ZipFile zip = new ZipFile(aar.toFile())) {
			for (ZipEntry e : zip.stream().toList()) {
				if (e.isDirectory())
					continue;
				try (InputStream in = zip.getInputStream(e)) {
					if (e.getName().equals("classes.jar")) {
						unjar(in, classes);
					} else if (e.getName().equals("AndroidManifest.xml")) {
						manifest = new String(in.readAllBytes(), StandardCharsets.UTF_8);
					} else if (resDir != null && e.getName().startsWith("res/")) {
						// Files replace existing ones, so an AAR unpacked later in the sorted
						// order overwrites an earlier one's copy at the same path.
						copy(in, resDir.resolve(e.getName()));
						hasRes = true;
					}
				}
			}
		}
		Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
		return hasRes && m.find() ? m.group(1) : null;
	}

	private static void unjar(InputStream jar, Path classes) throws IOException {
		ZipInputStream in = new ZipInputStream(jar);
		// Only .class entries are copied; any other file in classes.jar is dropped.
		for (ZipEntry e; (e = in.getNextEntry()) != null;)
			if (!e.isDirectory() && e.getName().endsWith(".class"))
				copy(in, classes.resolve(e.getName()));
	}

	private static void copy(InputStream in, Path to) throws IOException {
		Files.createDirectories(to.getParent());
		Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
	}
}
