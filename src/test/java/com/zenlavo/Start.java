package com.zenlavo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/**
 * The start command (see README): runs the app from its launcher under Robolectric and carries out
 * the script named by -Dscript, one action a line, printing what the screen shows after each.
 * The phone's storage (the app's data and external files) is kept in -Dphone (default
 * target/phone) from one run to the next.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void run() throws Exception {
		AppHost host = new AppHost();
		Path phone = new File(System.getProperty("phone", "target/phone")).toPath();
		Path data = host.app.getDataDir().toPath();
		Path external = host.app.getExternalFilesDir(null).toPath();
		copy(phone.resolve("data"), data);
		copy(phone.resolve("external"), external);
		host.launch();
		System.out.print(host.describe());
		String script = System.getProperty("script", "");
		List<String> lines = script.isEmpty() ? List.of("shot target/start.png") : Files.readAllLines(new File(script).toPath());
		for (String line : lines) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			System.out.println("> " + line);
			try {
				act(host, line);
			} catch (RuntimeException e) {
				System.out.println("  failed: " + e);
			}
			System.out.print(host.describe());
			if (host.top() == null)
				break;
		}
		host.kill();
		copy(data, phone.resolve("data"));
		copy(external, phone.resolve("external"));
	}

	private static void act(AppHost host, String line) throws Exception {
		String[] w = line.split("\\s+", 2);
		String arg = w.length > 1 ? w[1] : "";
		switch (w[0]) {
			case "tap": {
				int n = 1, hash = arg.lastIndexOf(" #");
				if (hash > 0) {
					n = Integer.parseInt(arg.substring(hash + 2));
					arg = arg.substring(0, hash);
				}
				host.tap(arg, n);
				break;
			}
			case "type": {
				String[] a = arg.split("\\s+", 2);
				host.type(a[0], a.length > 1 ? a[1] : "");
				break;
			}
			case "row": {
				String[] a = arg.split("\\s+");
				host.row(Integer.parseInt(a[0]), a.length > 1 ? a[1] : null);
				break;
			}
			case "back":
				host.back();
				break;
			case "wait":
				host.pass(Long.parseLong(arg));
				break;
			case "shot":
				host.shot(new File(arg));
				System.out.println("  saved " + arg);
				break;
			default:
				throw new IllegalArgumentException("unknown action " + w[0]);
		}
	}

	/** Replaces to's contents with from's, as the phone's storage outlives the app's process. */
	private static void copy(Path from, Path to) throws Exception {
		if (!Files.isDirectory(from))
			return;
		if (Files.exists(to))
			try (Stream<Path> old = Files.walk(to)) {
				old.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		try (Stream<Path> all = Files.walk(from)) {
			for (Path p : (Iterable<Path>) all::iterator) {
				Path q = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(q);
				else
					Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
