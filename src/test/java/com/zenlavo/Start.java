package com.zenlavo;

import android.net.wifi.WifiManager;

import com.sosocam.ipcam.World;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import cn.jpush.android.api.JPushInterface;

/**
 * The start command (see README): runs the app from its launcher under Robolectric and carries out
 * the script named by -Dscript, one action a line, printing what the screen shows after each.
 * "wifi <ssid> [key]" is the user joining a network in the phone's own settings.
 * The phone's storage (the app's data and external files) and the world around it are kept in
 * -Dphone (default target/phone) from one run to the next.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Start.Phone.class)
public class Start {
	static final Path PHONE = new File(System.getProperty("phone", "target/phone")).toPath();

	/** The app as a phone starts it: its storage and the world are back in place before its onCreate. */
	public static class Phone extends SoSoCamApplication {
		@Override
		public void onCreate() {
			try {
				copy(PHONE.resolve("data"), getDataDir().toPath());
				copy(PHONE.resolve("external"), getExternalFilesDir(null).toPath());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			if (Files.exists(PHONE.resolve("world.json")))
				System.setProperty("zenlavo.world", PHONE.resolve("world.json").toString());
			super.onCreate();
		}
	}

	@Test
	public void run() throws Exception {
		AppHost host = new AppHost();
		Path data = host.app.getDataDir().toPath();
		Path external = host.app.getExternalFilesDir(null).toPath();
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
		copy(data, PHONE.resolve("data"));
		copy(external, PHONE.resolve("external"));
		World.save(PHONE.resolve("world.json").toString());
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
			case "hold": {
				String[] a = arg.split("\\s+");
				host.hold(a[0], 1, Long.parseLong(a[1]));
				break;
			}
			case "wifi": {
				WifiManager wifi = host.app.getSystemService(WifiManager.class);
				if (arg.equals("off")) {
					wifi.setWifiEnabled(false);
					System.out.println("  Wi-Fi off");
				} else {
					// A network's name may hold spaces: the longest start of the line that names a
					// network in sight is the name, the rest its key.
					int cut = arg.length();
					while (cut > 0 && !World.visible(arg.substring(0, cut)))
						cut = arg.lastIndexOf(' ', cut - 1);
					String ssid = cut > 0 ? arg.substring(0, cut) : arg;
					wifi.setWifiEnabled(true);
					System.out.println(World.join(ssid, arg.substring(ssid.length()).trim()) ? "  joined " + ssid : "  could not join " + ssid);
				}
				host.settle();
				break;
			}
			case "swipe": {
				String[] a = arg.split("\\s+");
				host.swipe(a[0], a[1]);
				break;
			}
			case "push":
				// The push server sends the message; the phone's push service hands it to the app.
				JPushInterface.sendNotification(host.app, host.app.getString(R.string.app_name), arg);
				host.settle();
				break;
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
