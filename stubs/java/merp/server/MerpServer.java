// Stand-in for the company's server, which can't be had here: a small program on the JDK's HTTP
// server that answers the app's paths from its data file (stubs/merp-data.txt) and from what it
// is sent, in the XML that util.xml2HashMap reads. The app is pointed at it with
// -Dmerp.server=http://127.0.0.1:PORT (cmsHTTP.SERVER_PROPERTY).
package merp.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MerpServer {
	/** The data file's path, when main is given none. */
	public static final String DATA_PROPERTY = "merp.data";

	/** Rows of the data file by their first column: employee, branch, customer, plan, visit ... */
	private final Map<String, List<String[]>> data = new HashMap<String, List<String[]>>();
	/** Attendance by "id|yyyy-MM-dd": check-in, field start, field return, check-out times. */
	private final Map<String, String[]> attendance = Collections.synchronizedMap(new LinkedHashMap<String, String[]>());
	/** Push tokens from GCM_InsertYN.asp and reports from Back_Insert.asp, as they were sent. */
	public final List<Map<String, String>> tokens = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private HttpServer server;

	public MerpServer(Path dataFile) throws IOException {
		for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) continue;
			String[] cols = line.split("\\|", -1);
			data.computeIfAbsent(cols[0], k -> new ArrayList<String[]>()).add(cols);
		}
	}

	/** Starts on a loopback port (0 for a free one) and returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		MerpServer s = new MerpServer(Paths.get(System.getProperty(DATA_PROPERTY, "stubs/merp-data.txt")));
		System.out.println("http://127.0.0.1:" + s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
	}

	private List<String[]> rows(String table) {
		return data.getOrDefault(table, Collections.<String[]>emptyList());
	}

	private String[] find(String table, int col, String value) {
		for (String[] r : rows(table)) if (r[col].equals(value)) return r;
		return null;
	}

	private int countFor(String table, String id) {
		int n = 0;
		for (String[] r : rows(table)) if (r[1].equals(id)) n++;
		return n;
	}

	private void handle(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), "utf-8"), URLDecoder.decode(pair.substring(eq + 1), "utf-8"));
		}
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		String path = ex.getRequestURI().getPath().toLowerCase();
		switch (path) {
		case "/login/smart_login.aspx": out.add(login(p)); break;
		case "/common/update.asp": out.add(row("ver", rows("version").get(0)[1])); break;
		case "/common/gcm_insertyn.asp": tokens.add(p); out.add(row("ref", "0")); break;
		case "/common/back_insert.asp": reports.add(p); out.add(row("ref", "0")); break;
		case "/common/approvalcount.asp":
			String kid = p.getOrDefault("kid", "");
			out.add(row("acnt", "" + countFor("approval", kid), "bcnt", "" + countFor("message", kid), "ccnt", "" + countFor("notice", kid)));
			break;
		case "/common/searchit.asp":
			String[] e = find("employee", 1, p.getOrDefault("param1", ""));
			out.add(row("ref", e != null && e[8].equals(p.get("param2")) ? "Y" : "N"));
			break;
		case "/common/getservertime.asp": out.add(row("sip", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))); break;
		case "/common/getip.asp": out.add(row("sip", ex.getRemoteAddress().getAddress().getHostAddress())); break;
		case "/common/common.asp":
			String[] b = "A1".equals(p.get("mode")) ? find("branch", 2, p.getOrDefault("quest1", "")) : null;
			out.add(row("result1", b == null ? "" : b[1]));
			break;
		case "/common/gotowork_ip_list.asp":
			String[] ap = find("branch", 2, p.getOrDefault("ip", ""));
			out.add(row("sip", ap == null ? "" : ap[2]));
			break;
		case "/common/new_gotowork1.asp": out.add(row("ref", gotowork(p))); break;
		case "/common/new_gotowork_list1.asp": gotoworkList(p, out); break;
		case "/common/member_list.asp":
			for (String[] m : rows("employee")) {
				if (inBranch(m[3], p.get("jisa"))) out.add(row("sid", m[1], "sname", m[2], "sinfo", m[4] + " " + m[5], "shp", m[7]));
			}
			break;
		case "/kc/saleplan_list.asp": saleplan(p, out); break;
		default:
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><data>");
		for (Map<String, String> r : out) {
			xml.append("<row>");
			for (Map.Entry<String, String> f : r.entrySet())
				xml.append('<').append(f.getKey()).append('>').append(escape(f.getValue())).append("</").append(f.getKey()).append('>');
			xml.append("</row>");
		}
		byte[] bytes = xml.append("</data>").toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	private static Map<String, String> row(String... kv) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return r;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static boolean inBranch(String branch, String jisa) {
		return jisa == null || "전체".equals(jisa) || branch.equals(jisa);
	}

	/** knumber is the phone number in AES/CBC and Base64, with the key and IV of the data file. */
	private Map<String, String> login(Map<String, String> p) {
		String number;
		try {
			String[] key = rows("key").get(0);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key[1].getBytes(StandardCharsets.UTF_8), "AES"),
					new IvParameterSpec(key[2].getBytes(StandardCharsets.UTF_8)));
			number = new String(cipher.doFinal(Base64.getDecoder().decode(p.getOrDefault("knumber", ""))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			number = null;
		}
		String[] m = number == null ? null : find("employee", 7, number);
		if (m == null) return row("rowid", "1");
		String[] a = attendance.get(m[1] + "|" + LocalDate.now());
		return row("rowid", "0", "id", m[1], "name", m[2], "jisa", m[3], "buseo", m[4], "jikwi", m[5], "teamtop", m[6],
				"gotowork", a != null && a[0] != null ? "Y" : "N");
	}

	/** mode 1 check-in, 2 field start, 3 field return, 4 check-out; each but 1 needs the step before. */
	private String gotowork(Map<String, String> p) {
		if (find("branch", 2, p.getOrDefault("ip", "")) == null) return "X";
		String now = p.getOrDefault("nowtime", "");
		if (now.length() < 19) return "X";
		String[] a = attendance.computeIfAbsent(p.get("kid") + "|" + now.substring(0, 10), k -> new String[4]);
		String time = now.substring(11, 19);
		switch (p.getOrDefault("mode", "")) {
		case "1": if (a[0] == null) a[0] = time; return "0";
		case "2": if (a[0] == null) return "2"; a[1] = time; return "0";
		case "3": if (a[1] == null) return "3"; a[2] = time; return "0";
		case "4": if (a[0] == null) return "4"; a[3] = time; return "0";
		default: return "X";
		}
	}

	private void gotoworkList(Map<String, String> p, List<Map<String, String>> out) {
		int rowid = 0;
		synchronized (attendance) {
			for (Map.Entry<String, String[]> en : attendance.entrySet()) {
				rowid++;
				String[] key = en.getKey().split("\\|");
				String[] m = find("employee", 1, key[0]);
				String[] a = en.getValue();
				if (m == null || a[0] == null || !key[1].equals(p.get("kdate"))) continue;
				if (!"Y".equals(p.get("chk")) && !inBranch(m[3], p.get("jisa"))) continue;
				out.add(row("sbuseo", m[4], "sname", m[2], "sipdate", a[0], "swsdate", a[1], "swedate", a[2], "soutdate", a[3], "rowid", "" + rowid));
			}
		}
	}

	/** A: kid's plans on kdate; B: kjisa's customers with no visit in the 30 days up to kdate. */
	private void saleplan(Map<String, String> p, List<Map<String, String>> out) {
		LocalDate day = LocalDate.parse(p.getOrDefault("kdate", ""), DateTimeFormatter.ofPattern("yyyy-M-d"));
		if ("A".equals(p.get("mode"))) {
			for (String[] plan : rows("plan")) {
				if (!plan[2].equals(p.get("kid")) || !LocalDate.parse(plan[3]).equals(day)) continue;
				String[] c = find("customer", 1, plan[4]);
				String written = "";
				for (String[] v : rows("visit")) if (v[1].equals(plan[4]) && v[2].equals(plan[3])) written = v[3];
				out.add(customer(c, plan[5], written, plan[1]));
			}
		} else if ("B".equals(p.get("mode"))) {
			for (String[] c : rows("customer")) {
				if (!c[4].equals(p.get("kjisa"))) continue;
				String last = "";
				boolean visited = false;
				for (String[] v : rows("visit")) {
					LocalDate d = LocalDate.parse(v[2]);
					if (!v[1].equals(c[1]) || d.isAfter(day)) continue;
					if (d.isAfter(day.minusDays(30))) visited = true;
					if (v[2].compareTo(last) > 0) last = v[2];
				}
				if (!visited) out.add(customer(c, "", last, ""));
			}
		}
	}

	private static Map<String, String> customer(String[] c, String gubun, String written, String sidx) {
		return row("ycustcd", c[1], "ycustnm", c[2], "ygubun", c[3], "visitgubun", gubun, "caddr", c[5], "ctel", c[6],
				"vwritedate", written, "sidx", sidx);
	}
}
