package com.gm;

import com.gm.servlet.GMServlet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * Runs GMServlet in Jetty on /gm/*, as web.xml maps it, over a temporary
 * resin.home whose data/ folder is the entity.dir. Write the files, then start.
 */
public class GMTestServer {

	public static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/**
	 * One folder per JVM, shared by every test class run in it, so files an earlier class wrote
	 * stay in place.
	 */
	public static final File home = new File(System.getProperty("java.io.tmpdir"), "gm-test-" + System.nanoTime());

	private static Server server;

	/** writes a file under the temporary home; single quotes in it stand for double ones */
	public static void write(String path, String json) throws IOException {
		File file = new File(home, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), json.replace('\'', '"').getBytes("utf-8"));
	}

	public static void start() throws Exception {
		// Set before start: init order 1 makes Jetty initialise the servlet inside server.start().
		System.setProperty("entity.dir", new File(home, "data").getPath());
		System.setProperty("resin.home", home.getPath());
		// Port 0 takes any free port; get reads the real one back from the connector.
		server = new Server(0);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.addServlet(GMServlet.class, "/gm/*").setInitOrder(1);
		server.setHandler(context);
		server.start();
	}

	public static void stop() throws Exception {
		server.stop();
	}

	/** the body that /gm/&lt;service&gt; answers */
	public static String get(String service) throws IOException {
		int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		// An error status makes openStream throw, so only successful answers come back as a body.
		InputStream in = new URL("http://localhost:" + port + "/gm/" + service).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("utf-8");
	}

}
