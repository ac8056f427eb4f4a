package testsupport;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import standin.StandInServer;

/**
 * The host's part for the tests: the stand-in server on a copy of stubs/server, reached through
 * the JVM proxy settings, the main looper run while waiting, and what the stand-ins print.
 */
public final class TestSupport {

	private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();

	private static StandInServer server;

	private static File serverDir;

	static {
		final PrintStream original = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				original.write(b);
				synchronized (OUT) {
					OUT.write(b);
				}
			}
		}, true));
	}

	private TestSupport(){}

	public static synchronized StandInServer server() throws IOException {
		if (server == null) {
			serverDir = Files.createTempDirectory("standin").toFile();
			Path from = new File("stubs/server").toPath();
			try (Stream<Path> paths = Files.walk(from)) {
				for (Path p : (Iterable<Path>) paths::iterator) {
					Path to = serverDir.toPath().resolve(from.relativize(p).toString());
					if (Files.isDirectory(p)) {
						Files.createDirectories(to);
					} else {
						Files.copy(p, to);
					}
				}
			}
			server = StandInServer.start(0, serverDir);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		}
		return server;
	}

	/** The server's copy of stubs/server, which a test may change. */
	public static File serverDir() throws IOException {
		server();
		return serverDir;
	}

	/** Runs the main looper until the condition holds; fails after 15 seconds. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** What was printed since the last clearOutput, the stand-ins' reports among it. */
	public static String output() {
		synchronized (OUT) {
			return new String(OUT.toByteArray());
		}
	}

	public static void clearOutput() {
		synchronized (OUT) {
			OUT.reset();
		}
	}
}
