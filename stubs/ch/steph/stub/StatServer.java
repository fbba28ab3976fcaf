/*
 * A small local stand-in for the app's statistics/licence server, which can't be had here. Own
 * code, for tests and manual runs only; it never grants a licence.
 */
package ch.steph.stub;

import ch.steph.util.CryptBase64Android;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Answers the requests of LicStat on loopback. The app posts {@code data=<encrypted>} to
 * {@code https://stats.example/jrepstat/ioService?action=app}; with the settings UseProxy=1,
 * ProxyHost=127.0.0.1, ProxyPort=&lt;port&gt; that goes as plain http to this server with the
 * absolute target as request URI, which com.sun.net.httpserver routes by its path.
 * <p>
 * The decrypted request is split on ';', its first field names the action:
 * <ul>
 * <li>{@code stat}: the record is appended to {@code stat.csv}; reply "OK".</li>
 * <li>{@code getlicense}: always refused with the short text {@link #LICENSE_REFUSED}.</li>
 * <li>{@code getRepMmCsvFile}: {@code RepMmList.csv} of the data folder, encrypted.</li>
 * <li>{@code getRepMmData}: the folder of the data folder named by field 4, zipped, not
 * encrypted.</li>
 * <li>{@code sendCaseFile}: address (field 1), note (field 2) and case text (the rest) are written
 * as a mail file into {@code outbox/}; reply "OK". An address that is no mail address (empty,
 * no "name@host.domain") gets 400, as a mail service refuses it.</li>
 * </ul>
 * Every request also adds a line "time;action" to {@code requests.log}. Anything else gets 400.
 */
public class StatServer {
	/** The password the app encrypts with (LicStat). */
	public static final String PASSWORD = "CRYPT_PASSWORD_PLACEHOLDER";
	/** Reply to getlicense: 30 characters or less, so ToolData takes it for no licence. */
	public static final String LICENSE_REFUSED = "NOT LICENSED";
	public static final String PATH = "/jrepstat/ioService";

	private final HttpServer server;
	private final File dataFolder;
	private final File outFolder;
	private int mailCount;

	private StatServer(HttpServer server, File dataFolder, File outFolder) {
		this.server = server;
		this.dataFolder = dataFolder;
		this.outFolder = outFolder;
	}

	/**
	 * Starts on 127.0.0.1, reading from dataFolder and writing into outFolder.
	 */
	public static StatServer start(int port, File dataFolder, File outFolder) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		StatServer stat = new StatServer(http, dataFolder, outFolder);
		http.createContext(PATH, stat::handle);
		http.createContext("/", exchange -> reply(exchange, 404, "no such service"));
		http.start();
		return stat;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public File outbox() {
		return new File(outFolder, "outbox");
	}

	public File statFile() {
		return new File(outFolder, "stat.csv");
	}

	public void stop() {
		server.stop(0);
	}

	// ---

	private void handle(HttpExchange exchange) throws IOException {
		try {
			if (!"POST".equals(exchange.getRequestMethod())) {
				reply(exchange, 405, "POST only");
				return;
			}
			String data = formValue(readAll(exchange.getRequestBody()), "data");
			if (data == null) {
				reply(exchange, 400, "no data");
				return;
			}
			CryptBase64Android crypt = CryptBase64Android.getInstance(PASSWORD);
			String request;
			try {
				request = crypt.decryptFromString(data);
			} catch (Exception e) {
				reply(exchange, 400, "unreadable data");
				return;
			}
			String[] fields = request.split(";", -1);
			String action = fields[0];
			log(action);
			switch (action) {
				case "stat":
					append(statFile(), request);
					reply(exchange, 200, "OK");
					break;
				case "getlicense":
					reply(exchange, 200, LICENSE_REFUSED);
					break;
				case "getRepMmCsvFile":
					File list = new File(dataFolder, "RepMmList.csv");
					if (!list.isFile()) {
						reply(exchange, 404, "no list");
						break;
					}
					reply(exchange, 200, crypt.encryptAsString(Files.readString(list.toPath())));
					break;
				case "getRepMmData":
					File pack = fields.length > 4 ? packageFolder(fields[4]) : null;
					if (pack == null) {
						reply(exchange, 404, "no such package");
						break;
					}
					reply(exchange, 200, "application/zip", zip(pack));
					break;
				case "sendCaseFile":
					String[] mail = request.split(";", 4);
					if (mail.length < 4 || !mail[1].trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
						reply(exchange, 400, "no mail address");
						break;
					}
					writeMail(mail[1], mail[2], mail[3]);
					reply(exchange, 200, "OK");
					break;
				default:
					reply(exchange, 400, "unknown request");
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(exchange, 500, "server error");
		} finally {
			exchange.close();
		}
	}

	/** Value of one field of a form body, URL-decoded; null if missing. */
	private static String formValue(String body, String name) {
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(name)) {
				return URLDecoder.decode(pair.substring(eq + 1).trim(), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	/** A folder directly in the data folder; null for a name that leaves it or is missing. */
	private File packageFolder(String name) {
		if (!name.matches("[A-Za-z0-9_][A-Za-z0-9_.-]*")) {
			return null;
		}
		File folder = new File(dataFolder, name);
		return folder.isDirectory() ? folder : null;
	}

	private static byte[] zip(File folder) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			addToZip(zip, folder, "");
		}
		return bytes.toByteArray();
	}

	private static void addToZip(ZipOutputStream zip, File folder, String prefix) throws IOException {
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory()) {
				zip.putNextEntry(new ZipEntry(prefix + file.getName() + "/"));
				zip.closeEntry();
				addToZip(zip, file, prefix + file.getName() + "/");
			} else {
				zip.putNextEntry(new ZipEntry(prefix + file.getName()));
				zip.write(Files.readAllBytes(file.toPath()));
				zip.closeEntry();
			}
		}
	}

	private synchronized void writeMail(String address, String note, String caseText) throws IOException {
		File outbox = outbox();
		outbox.mkdirs();
		mailCount++;
		String name = "mail-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date()) + "-" + mailCount + ".txt";
		try (Writer w = new OutputStreamWriter(new FileOutputStream(new File(outbox, name)), StandardCharsets.UTF_8)) {
			w.write("To: " + address + "\n");
			w.write("Note: " + note + "\n");
			w.write("\n");
			w.write(caseText);
		}
	}

	private synchronized void log(String action) throws IOException {
		append(new File(outFolder, "requests.log"),
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + ";" + action);
	}

	private synchronized void append(File file, String line) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (Writer w = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
			w.write(line.replace("\n", "\\n"));
			w.write("\n");
		}
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	private static void reply(HttpExchange exchange, int status, String text) throws IOException {
		reply(exchange, status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
		exchange.close();
	}
}
