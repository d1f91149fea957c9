/*
 * Stand-in for the survey server, which cannot be had: a small SOAP server on the JDK's HTTP
 * server, written for this project, that answers the program's three web-service clients.
 *
 *   java stubs/server/surveyserver/SurveyServer.java ARCHIVES UPLOADS [PORT]
 *
 * ListSurveysService lists the survey archives ARCHIVES/<id>.sua (title from the archive's
 * itemList.xml); FetchSurveyService answers the keyFamily.xml and itemList.xml of the asked id as
 * SOAP attachments (an unknown id gets a SOAP fault); SubmitDatasetService stores the uploaded
 * dataset in UPLOADS. It listens on localhost, port 8080 by default, under /PPPdb/services/.
 */
package surveyserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SurveyServer {

	private static final String ENVELOPE = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String POJO_NS = "http://service.pojo.sample/xsd";
	private static final String SWA_NS = "http://service.sample/xsd";
	private static final String BOUNDARY = "MIMEBoundary_surveyserver";

	private final File archives;
	private final File uploads;
	private final HttpServer server;

	public SurveyServer(File archives, File uploads, int port) throws IOException {
		this.archives = archives;
		this.uploads = uploads;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/PPPdb/services/", this::handle);
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: SurveyServer ARCHIVES UPLOADS [PORT]");
			System.exit(2);
		}
		SurveyServer s = new SurveyServer(new File(args[0]), new File(args[1]), args.length > 2 ? Integer.parseInt(args[2]) : 8080);
		s.start();
		System.out.println("Survey server listening on http://localhost:" + s.getPort() + "/PPPdb/services/");
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			byte[] body = exchange.getRequestBody().readAllBytes();
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			boolean multipart = contentType != null && contentType.startsWith("multipart/");
			byte[][] parts = multipart ? parts(body, parameter(contentType, "boundary")) : new byte[][] {body};
			Element operation = firstElement(bodyOf(parse(multipart ? content(parts[0]) : body)));
			String name = operation == null ? "" : operation.getLocalName();
			if (name.equals("getSurveyInfo")) {
				listSurveys(exchange);
			} else if (name.equals("getSurveyRes")) {
				fetchSurvey(exchange, child(operation, "surveyInstanceID"));
			} else if (name.equals("uploadFile")) {
				submitDataset(exchange, child(operation, "name"), child(operation, "attchmentID"), parts);
			} else {
				fault(exchange, "Unknown operation: " + name);
			}
		} catch (Exception e) {
			fault(exchange, String.valueOf(e.getMessage()));
		}
	}

	private File[] archives() {
		File[] files = archives.listFiles((dir, n) -> n.matches("[0-9]+\\.sua"));
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files, (a, b) -> Long.compare(id(a), id(b)));
		return files;
	}

	private static long id(File archive) {
		return Long.parseLong(archive.getName().replace(".sua", ""));
	}

	private void listSurveys(HttpExchange exchange) throws Exception {
		StringBuilder ids = new StringBuilder();
		StringBuilder titles = new StringBuilder();
		for (File archive : archives()) {
			Document list = parse(entry(archive, "itemList.xml"));
			String title = text(list, "code") + " " + text(list, "year") + " " + ((Element) list.getElementsByTagName("root").item(0)).getAttribute("label");
			ids.append("<ns:ids>").append(id(archive)).append("</ns:ids>");
			titles.append("<ns:titles>").append(escape(title)).append("</ns:titles>");
		}
		send(exchange, 200, "text/xml; charset=UTF-8", envelope("<ns:getSurveyInfoResponse xmlns:ns=\"" + POJO_NS + "\"><ns:return>"
				+ ids + titles + "</ns:return></ns:getSurveyInfoResponse>").getBytes(StandardCharsets.UTF_8));
	}

	private void fetchSurvey(HttpExchange exchange, String id) throws Exception {
		File archive = new File(archives, id + ".sua");
		if (!id.matches("[0-9]+") || !archive.isFile()) {
			fault(exchange, "Unknown survey instance: " + id);
			return;
		}
		String soap = envelope("<ns:getSurveyResResponse xmlns:ns=\"" + SWA_NS + "\"><ns:surveyInstanceID>" + id
				+ "</ns:surveyInstanceID><ns:keyFamily href=\"cid:keyFamily\"/><ns:xmlList href=\"cid:itemList\"/></ns:getSurveyResResponse>");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		part(out, "root", soap.getBytes(StandardCharsets.UTF_8));
		part(out, "keyFamily", entry(archive, "keyFamily.xml"));
		part(out, "itemList", entry(archive, "itemList.xml"));
		out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.US_ASCII));
		send(exchange, 200, "multipart/related; type=\"text/xml\"; start=\"<root>\"; boundary=" + BOUNDARY, out.toByteArray());
	}

	private void submitDataset(HttpExchange exchange, String name, String attachmentID, byte[][] parts) throws Exception {
		for (int i = 1; i < parts.length; i++) {
			if (attachmentID.equals(parameter(headers(parts[i]), "Content-ID"))) {
				uploads.mkdirs();
				File stored = new File(uploads, new File(name).getName());
				Files.write(stored.toPath(), content(parts[i]));
				send(exchange, 200, "text/xml; charset=UTF-8", envelope("<ns:uploadFileResponse xmlns:ns=\"" + SWA_NS + "\"><ns:return>"
						+ escape("Stored " + stored.getName() + " (" + stored.length() + " bytes)") + "</ns:return></ns:uploadFileResponse>").getBytes(StandardCharsets.UTF_8));
				return;
			}
		}
		fault(exchange, "No attachment " + attachmentID);
	}

	private static void fault(HttpExchange exchange, String message) throws IOException {
		send(exchange, 500, "text/xml; charset=UTF-8", envelope("<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>"
				+ escape(message) + "</faultstring></soapenv:Fault>").getBytes(StandardCharsets.UTF_8));
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"" + ENVELOPE + "\"><soapenv:Body>" + body
				+ "</soapenv:Body></soapenv:Envelope>";
	}

	private static void part(ByteArrayOutputStream out, String id, byte[] content) throws IOException {
		out.write(("--" + BOUNDARY + "\r\nContent-Type: text/xml; charset=UTF-8\r\nContent-Transfer-Encoding: binary\r\nContent-ID: <" + id
				+ ">\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		out.write(content);
		out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static byte[] entry(File archive, String name) throws IOException {
		try (ZipFile zip = new ZipFile(archive)) {
			ZipEntry entry = zip.getEntry(name);
			if (entry == null) {
				throw new IOException(archive.getName() + " holds no " + name);
			}
			try (InputStream in = zip.getInputStream(entry)) {
				return in.readAllBytes();
			}
		}
	}

	/** The parts of a multipart body, each with its headers. */
	private static byte[][] parts(byte[] body, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.US_ASCII);
		List<byte[]> parts = new ArrayList<>();
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int from = start + delimiter.length;
			if (from + 1 < body.length && body[from] == '-' && body[from + 1] == '-') {
				break;
			}
			from += 2;
			int next = indexOf(body, delimiter, from);
			int end = next < 0 ? body.length : next - 2;
			parts.add(Arrays.copyOfRange(body, from, Math.max(from, end)));
			start = next;
		}
		return parts.toArray(new byte[0][]);
	}

	private static String headers(byte[] part) {
		int end = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), 0);
		return end < 0 ? "" : new String(part, 0, end, StandardCharsets.ISO_8859_1);
	}

	private static byte[] content(byte[] part) {
		int end = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), 0);
		return Arrays.copyOfRange(part, end + 4, part.length);
	}

	/** The value of name=value or of the header "name: value" in text, without quotes or angle brackets. */
	private static String parameter(String text, String name) {
		for (String piece : text.split("[;\r\n]")) {
			String p = piece.trim();
			int sep = p.indexOf(p.regionMatches(true, 0, name + ":", 0, name.length() + 1) ? ':' : '=');
			if (sep > 0 && p.substring(0, sep).trim().equalsIgnoreCase(name)) {
				return p.substring(sep + 1).trim().replaceAll("^[\"<]|[\">]$", "");
			}
		}
		return "";
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static Document parse(byte[] xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
	}

	private static Element bodyOf(Document envelope) {
		return (Element) envelope.getElementsByTagNameNS(ENVELOPE, "Body").item(0);
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String child(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && localName.equals(n.getLocalName())) {
				return n.getTextContent().trim();
			}
		}
		return "";
	}

	private static String text(Document doc, String tag) {
		Node n = doc.getElementsByTagName(tag).item(0);
		return n == null ? "" : n.getTextContent().trim();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
