package com.lz.activity.changzhi;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Starts the stand-in server (java stubs/server/Main.java PORT) once per JVM on a free port of
 * 127.0.0.1, stops it when the JVM ends, and points the app at it through the system property
 * changzhi.server. Call start() before the application is created (e.g. in @BeforeClass).
 */
public final class StubServer {

	private StubServer() {
	}

	public static synchronized String start() throws Exception {
		// A JVM-wide property, not a static field: Robolectric may load this class once per sandbox.
		String base = System.getProperty("changzhi.stub.base");
		if (base == null) {
			int port;
			// Binding port 0 lets the system pick a free port. The socket is closed so the server
			// can bind that port.
			try (ServerSocket s = new ServerSocket(0)) {
				port = s.getLocalPort();
			}
			File log = File.createTempFile("stub-server-", ".log");
			// Runs the source file with the java of the test JVM, resolved from the working
			// directory. Its output goes to a temp log.
			Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/Main.java", "" + port)
					.redirectErrorStream(true).redirectOutput(log).start();
			Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
			// Polls every 100 ms until a connection succeeds. It gives up when the process has
			// died or after about 600 tries (about 60 s).
			for (int i = 0; ; i++) {
				try (Socket s = new Socket("127.0.0.1", port)) {
					break;
				} catch (Exception e) {
					if (!p.isAlive() || i > 600) {
						throw new IllegalStateException("stand-in server did not start, see " + log, e);
					}
					Thread.sleep(100);
				}
			}
			base = "http://127.0.0.1:" + port;
			System.setProperty("changzhi.stub.base", base);
		}
		// changzhi.server is set on every call, even when the server is already running.
		System.setProperty("changzhi.server", base);
		return base;
	}
}
