// Stand-in for the app's backend servers: the wendao/BE server (CDMA/EVDO_SERVER), the CMS
// (CHANNELNEWS_SERVER), the convenience server (BIANMIN_SERVER), the info server
// (AppNet.getIpXyyb()), the file servers (covers, plate zips, region zips, images), the weather
// and weather-icon host, the pass-holder (Dzzqb, 大众证券报) service and the upload address.
// One port serves them all. Run from the project root: java stubs/server/Main.java PORT [DATA_DIR]
// It binds 127.0.0.1 only and answers from the plain-text tables in stubs/server/data; what it
// receives (registrations, feedback, payments, uploads, draws, lock changes) is kept in memory
// and listed as JSON by GET /stub/received?kind=KIND (no kind = all). -Dstub.verbose=true logs.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Main {

	static final Map<String, List<Row>> TABLES = new HashMap<>();
	static final Properties MISC = new Properties();
	static final List<Row> RECEIVED = Collections.synchronizedList(new ArrayList<>());
	/** accounts.txt plus accounts registered while running; each has an "md5" of its password. */
	static final List<Row> ACCOUNTS = Collections.synchronizedList(new ArrayList<>());
	/** prizes.txt plus prizes won by draws. */
	static final List<Row> PRIZES = Collections.synchronizedList(new ArrayList<>());
	static final Map<String, Integer> SEARCHED = new ConcurrentHashMap<>();
	static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();
	static final AtomicInteger NEXT_ID = new AtomicInteger(1000), DRAWS = new AtomicInteger();
	static final boolean VERBOSE = Boolean.getBoolean("stub.verbose");
	static final java.nio.charset.Charset UTF8 = StandardCharsets.UTF_8, LATIN1 = StandardCharsets.ISO_8859_1;
	static final List<Row> NONE = List.of();

	/** A row of a data table (column name to text). */
	static class Row extends LinkedHashMap<String, String> {
		Row() { }

		Row(Map<String, String> m) { super(m); }
	}
	static int port;

	public static void main(String[] args) throws Exception {
		port = Integer.parseInt(args[0]);
		String src = System.getProperty("jdk.launcher.sourcefile");
		Path data = args.length > 1 ? Paths.get(args[1])
				: src != null ? Paths.get(src).toAbsolutePath().getParent().resolve("data") : Paths.get("stubs/server/data");
		load(data);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
		server.createContext("/", Main::handle);
		server.setExecutor(Executors.newFixedThreadPool(8));
		server.start();
		ServerSocket front = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		ExecutorService pool = Executors.newCachedThreadPool();
		pool.execute(() -> {
			while (true) {
				try {
					Socket client = front.accept();
					pool.execute(() -> relay(client, server.getAddress().getPort(), pool));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		System.out.println("stand-in server listening on http://127.0.0.1:" + port + " (data " + data + ")");
	}

	// ---------------------------------------------------------------- data

	/** Reads every NAME.txt table ('|'-separated, '#' comments, first row = column names) and misc.properties. */
	static void load(Path dir) throws IOException {
		try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "*.txt")) {
			for (Path f : files) {
				List<Row> rows = new ArrayList<>();
				String[] head = null;
				for (String line : Files.readAllLines(f, UTF8)) {
					if (line.isBlank() || line.startsWith("#")) continue;
					String[] cells = line.split("\\|", -1);
					if (head == null) { head = cells; continue; }
					Row row = new Row();
					for (int i = 0; i < head.length; i++) row.put(head[i], i < cells.length ? cells[i].trim() : "");
					rows.add(row);
				}
				TABLES.put(f.getFileName().toString().replace(".txt", ""), rows);
			}
		}
		try (Reader r = Files.newBufferedReader(dir.resolve("misc.properties"), UTF8)) {
			MISC.load(r);
		}
		for (var a : rows("accounts")) {
			Row acc = new Row(a);
			acc.put("md5", md5(a.get("password")));
			ACCOUNTS.add(acc);
		}
		for (var p : rows("prizes")) PRIZES.add(new Row(p));
	}

	static List<Row> rows(String table) { return TABLES.getOrDefault(table, List.of()); }

	static List<Row> where(String table, String col, String value) {
		List<Row> out = new ArrayList<>();
		for (var r : rows(table)) if (r.get(col).equals(value)) out.add(r);
		return out;
	}

	static Row find(String table, String col, String value) {
		var l = where(table, col, value);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Row of a table with both kind and id (tables that hold several kinds). */
	static Row kind(String table, String kind, String id) {
		for (var r : where(table, "kind", kind)) if (r.get("id").equals(id)) return r;
		return null;
	}

	/** Volumes of a paper in a state (pub / preview), newest first. */
	static List<Row> volumes(String paperId, String state) {
		List<Row> l = new ArrayList<>();
		for (var v : where("volumes", "paperId", paperId)) if (v.get("state").equals(state)) l.add(v);
		l.sort(Comparator.comparing((Row v) -> v.get("date")).reversed());
		return l;
	}

	static Row account(String name, String kind) {
		synchronized (ACCOUNTS) {
			for (var a : ACCOUNTS) {
				if (a.get("name").equals(name) && Arrays.asList(a.get("kinds").split(",")).contains(kind)) return a;
			}
		}
		return null;
	}

	static Row accountById(String id, String kind) {
		synchronized (ACCOUNTS) {
			for (var a : ACCOUNTS) if (a.get("id").equals(id) && a.get("kinds").contains(kind)) return a;
		}
		return null;
	}

	/** The account when the password sent (MD5 hex, any case) matches. */
	static Row login(String name, String md5, String kind) {
		var a = account(name, kind);
		return a != null && a.get("md5").equalsIgnoreCase(md5.trim()) ? a : null;
	}

	static void receive(String kind, Map<String, String> fields) {
		Row r = new Row();
		r.put("kind", kind);
		r.put("time", LocalDateTime.now().toString());
		r.putAll(fields);
		RECEIVED.add(r);
		if (VERBOSE) System.out.println("received " + r);
	}

	// ---------------------------------------------------------------- HTTP

	static class Req {
		String method, path, last, base, contentType;
		Map<String, String> q;
		byte[] body;

		String q(String name) { return q.getOrDefault(name, ""); }

		int num(String name, int def) {
			try { return Integer.parseInt(q(name).trim()); } catch (NumberFormatException e) { return def; }
		}

		/** A path on this server made absolute; empty stays empty. */
		String abs(String path) { return path == null || path.isEmpty() ? "" : base + path; }
	}

	static class Resp {
		int status = 200;
		String type;
		byte[] body;

		Resp(String type, byte[] body) { this.type = type; this.body = body; }
	}

	static void handle(HttpExchange ex) throws IOException {
		Resp resp;
		Req r = new Req();
		try {
			r.method = ex.getRequestMethod();
			r.path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
			r.last = r.path.substring(r.path.lastIndexOf('/') + 1);
			r.q = query(ex.getRequestURI().getRawQuery());
			r.body = ex.getRequestBody().readAllBytes();
			r.contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (r.contentType.contains("urlencoded")) r.q.putAll(query(new String(r.body, UTF8)));
			String host = ex.getRequestHeaders().getFirst("Host");
			r.base = "http://" + (host == null || host.isBlank() ? "127.0.0.1:" + port : host);
			resp = route(r);
		} catch (Exception e) {
			e.printStackTrace();
			resp = text("error: " + e);
			resp.status = 500;
		}
		if (VERBOSE) System.out.println(r.method + " " + ex.getRequestURI() + " -> " + resp.status);
		ex.getResponseHeaders().set("Content-Type", resp.type);
		ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(resp.body);
		}
	}

	/**
	 * The JDK server refuses request paths that start with "//", which the app sends (bases with a
	 * trailing slash joined to paths with a leading one). So the public port relays each request to
	 * the JDK server on an inner port, with repeated slashes of the path collapsed.
	 */
	static void relay(Socket client, int innerPort, ExecutorService pool) {
		try (client; Socket inner = new Socket(InetAddress.getByName("127.0.0.1"), innerPort)) {
			Future<?> pump = pool.submit(() -> {
				try { inner.getInputStream().transferTo(client.getOutputStream()); } catch (IOException ignored) { }
				try { client.close(); } catch (IOException ignored) { }
			});
			InputStream in = new BufferedInputStream(client.getInputStream());
			OutputStream out = inner.getOutputStream();
			for (String head = readLine(in); head != null; head = readLine(in)) {
				String[] parts = head.trim().split(" ", 3);
				if (parts.length == 3 && parts[1].startsWith("/")) {
					int qm = parts[1].indexOf('?') < 0 ? parts[1].length() : parts[1].indexOf('?');
					head = parts[0] + " " + parts[1].substring(0, qm).replaceAll("/{2,}", "/") + parts[1].substring(qm) + " " + parts[2] + "\r\n";
				}
				out.write(head.getBytes(LATIN1));
				long length = 0;
				boolean chunked = false;
				for (String h = readLine(in); h != null; h = readLine(in)) {
					out.write(h.getBytes(LATIN1));
					if (h.isBlank()) break;
					String lower = h.toLowerCase(Locale.ROOT);
					if (lower.startsWith("content-length:")) length = Long.parseLong(lower.substring(15).trim());
					if (lower.startsWith("transfer-encoding:") && lower.contains("chunked")) chunked = true;
				}
				if (chunked) {
					for (String size = readLine(in); size != null; size = readLine(in)) {
						out.write(size.getBytes(LATIN1));
						long n = Long.parseLong(size.trim().split(";")[0], 16);
						if (n == 0) break;
						out.write(in.readNBytes((int) n + 2));
					}
					for (String t = readLine(in); t != null; t = readLine(in)) {
						out.write(t.getBytes(LATIN1));
						if (t.isBlank()) break;
					}
				} else {
					out.write(in.readNBytes((int) length));
				}
				out.flush();
			}
			inner.shutdownOutput();
			pump.get();
		} catch (IOException | InterruptedException | ExecutionException ignored) {
		}
	}

	/** One line with its line end, or null at the end of input. */
	static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b = in.read(); b >= 0; b = in.read()) {
			line.write(b);
			if (b == '\n') break;
		}
		return line.size() == 0 ? null : line.toString(LATIN1);
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				q.put(URLDecoder.decode(k, UTF8), URLDecoder.decode(v, UTF8));
			} catch (IllegalArgumentException e) {
				q.put(k, v);
			}
		}
		return q;
	}

	static Resp route(Req r) throws IOException {
		switch (r.last) {
			// splash (BootTask), papers, plates, regions
			case "syncLoadingAction.action": return xml(tag("root", "loadingFilePath", "files/boot/" + MISC.getProperty("splash")));
			case "queryProductsByCustomerCodeAction.action": return xml(products(r));
			case "queryProductByProductCodeAction.action": return xml(productByCode(r));
			case "queryCategoryAction.action": return xml(categories());
			case "loadSecondHomeAction.action": {
				var v = volumes(r.q("productId"), "pub");
				return xml(plateDoc(r, r.q("productId"), v.isEmpty() ? "" : v.get(0).get("id")));
			}
			case "searchPlateAction.action": return xml(plateDoc(r, r.q("productId"), r.q("volumelId")));
			case "searchRegionAction.action":
			case "searchPreviewRegionAction.action": return xml(region(r));
			case "queryPlateImgAction.action": return xml(tag("plate", "facepathPad", r.base + "/files/thumb/plate_" + r.q("plateId") + ".png"));
			// search, articles, flashes, ads, hot words, push
			case "toSearch.action": return xml(search(r));
			case "getArticleContentAction.action": return xml(articleContent(r));
			case "getNewsFlash.action": return xml(flashes(r));
			case "getNewsFlashById.action": return xml(flash(r));
			case "queryAds4CustomPhoneAction.action": return xml(bannerAds(r));
			case "loadAdvertisementPublish.action": return xml(articleAds(r));
			case "getHotkeys.action": return xml(hotWords());
			case "getProductsChangeDetail.action": return xml(push());
			// accounts
			case "loginAction.action": return xml(memberLogin(r));
			case "userLogin.action": return xml(payAuth(r));
			case "userRegister.action": return xml(register(r));
			case "previewAction.action": return xml(previewLogin(r));
			case "previewPlatesAction.action": return xml(previewPlates(r));
			case "userservice2.aspx": return xml(dzzqbAuth(r));
			case "useraddservice2.aspx": return text(dzzqbRegister(r));
			// points shop
			case "queryExchangesAction.action": return xml(exchanges(r));
			case "queryPrizeByIdAction.action": return xml(prizeById(r));
			case "drawLotteryAction.action": return xml(draw(r));
			// posts
			case "feedbackAction.action": return posted(r, "feedback");
			case "paymentAction.action": return posted(r, "payment");
			case "savePaymentData.action": return payCallback(r);
			case "uploadDeviceActionDataAction.action": return posted(r, "upload");
			// upgrade
			case "getVersionByDitch.action": return xml(version(r));
			case "updateVersion.action":
			case "down.action": return apk(r);
			// convenience (BIANMIN) and stores
			case "queryClassificationsAction.action": return xml(classifications(r));
			case "queryConvenience4PageAction.action": return xml(conveniences(r));
			case "queryStoreByIdAction.action": return xml(store(r));
			case "queryAdversAction.action": return xml(advers(r));
			case "queryAreasAction.action": return xml(areas());
			case "queryAdverByIdAction.action": {
				var a = kind("convenience", "adver", r.q("adverId"));
				return xml(a == null ? "<items></items>" : adsItem(r, a, true));
			}
			// info server (Xiangyang)
			case "queryVideosAction.action": return xml(mediaList(r, "video"));
			case "queryJournalsAction.action": return xml(mediaList(r, "journal"));
			case "queryVideoByIdAction.action": return xml(video(r));
			case "queryJournalByIdAction.action": return xml(journal(r));
			// CMS
			case "queryChannel.action": return xml(channels(r, false));
			case "queryNewZTChannel.action": return xml(channels(r, true));
			case "queryDefualtNews.action":
			case "queryNewArticles.action":
			case "queryRefreshArticles.action":
			case "queryTopOrAds.action": return xml(newsSet(r));
			case "queryArticleDetial.action": return xml(newsDetail(r));
			// web pages and weather
			case "tologin.action": return html(page("登录", "<form action=\"" + r.base + "/wendao/member/loginAction.action\">"
					+ "手机号<input name=\"userName\"/>密码<input name=\"userPwd\" type=\"password\"/><input type=\"submit\"/></form>"));
			case "queryProductByIdAction.action": return html(sharePage(r));
			case "yql": return json(weather());
			default:
		}
		if (r.path.equals("/stub/received")) return json(received(r.q("kind")));
		if (r.path.contains("/releaseNote/")) return xml(releaseNote(r.last));
		if (r.path.endsWith("/zshg/cj") || r.path.contains("/zshg/cj/")) return html(lotteryPage());
		if (r.path.contains("/zshg")) return html(morePage(r));
		if (r.path.contains("/v2/feature/")) return html(shopPage(r));
		return file(r);
	}

	// ---------------------------------------------------------------- formats

	static Resp xml(String s) { return new Resp("text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + s).getBytes(UTF8)); }

	static Resp html(String s) { return new Resp("text/html; charset=utf-8", s.getBytes(UTF8)); }

	static Resp text(String s) { return new Resp("text/plain; charset=utf-8", s.getBytes(UTF8)); }

	static Resp json(String s) { return new Resp("application/json; charset=utf-8", s.getBytes(UTF8)); }

	static Resp notFound() {
		Resp r = text("not found");
		r.status = 404;
		return r;
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String el(String tag, Object value) { return "<" + tag + ">" + esc(String.valueOf(value)) + "</" + tag + ">"; }

	/** Elements from name/value pairs, in order; a pair with name "" inserts its value as raw XML. */
	static String els(Object... kv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i + 1 < kv.length; i += 2) sb.append(kv[i].equals("") ? kv[i + 1] : el((String) kv[i], kv[i + 1]));
		return sb.toString();
	}

	static String tag(String name, Object... kv) { return "<" + name + ">" + els(kv) + "</" + name + ">"; }

	static String cdata(String html) { return "<![CDATA[" + html.replace("]]>", "]]]]><![CDATA[>") + "]]>"; }

	/** A JavaScript string literal in single quotes. */
	static String jsq(String s) { return "'" + s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "") + "'"; }

	static String jstr(String s) { return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "") + "\""; }

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
	}

	static String stripTags(String s) { return s.replaceAll("<[^>]*>", ""); }

	static int n(String s) {
		try { return Integer.parseInt(s.trim()); } catch (Exception e) { return 0; }
	}

	static <T> List<T> pageOf(List<T> all, int start, int length) {
		int from = Math.max(0, Math.min(start, all.size()));
		return all.subList(from, Math.max(from, Math.min(all.size(), from + Math.max(0, length))));
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF8))) sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- papers, volumes, plates

	static String product(Req r, Row p) {
		var vols = volumes(p.get("id"), "pub");
		var v = vols.isEmpty() ? Map.of("id", "0", "name", "", "date", "") : vols.get(0);
		var c = find("categories", "id", p.get("categoryId"));
		return tag("product", "id", p.get("id"), "name", p.get("name"), "pay", p.get("pay"), "volumelId", v.get("id"),
				"volumelName", v.get("name"), "printingDate", v.get("date"), "plateNum", where("plates", "volumeId", v.get("id")).size(),
				"type", p.get("type"), "facepath", r.base + "/files/cover/cover_" + p.get("id") + "_" + v.get("id") + ".png",
				"", tag("category", "id", c.get("id"), "name", c.get("name")));
	}

	static String products(Req r) {
		StringBuilder sb = new StringBuilder("<root><products>" + el("serialId", MISC.getProperty("serialId")));
		for (var p : where("papers", "customer", r.q.getOrDefault("customerCode", "changzhi"))) sb.append(product(r, p));
		return sb.append("</products></root>").toString();
	}

	static String productByCode(Req r) {
		var p = find("papers", "code", r.q("productCode"));
		return p == null ? "<product></product>" : tag("product", "id", p.get("id"), "name", p.get("name"), "code", p.get("code"));
	}

	static String categories() {
		StringBuilder sb = new StringBuilder("<list>");
		for (var c : rows("categories")) sb.append(tag("category", "id", c.get("id"), "name", c.get("name")));
		return sb.append("</list>").toString();
	}

	/** PREFIX/plates/PAPER/VOLUME/PLATE/NAME.zip */
	static String platePath(String prefix, Row plate) {
		var v = find("volumes", "id", plate.get("volumeId"));
		return prefix + "/plates/" + v.get("paperId") + "/" + v.get("id") + "/" + plate.get("id") + "/" + plate.get("name") + ".zip";
	}

	static String articlesXml(Row plate) {
		StringBuilder sb = new StringBuilder("<articles>");
		for (var a : where("articles", "plateId", plate.get("id"))) sb.append(tag("article", "serialNo", a.get("serialNo"), "title", a.get("title")));
		return sb.append("</articles>").toString();
	}

	/** The plate list of §3.4/3.5: the paper's published volumes and the plates of one of them. */
	static String plateDoc(Req r, String paperId, String volumeId) throws IOException {
		Row paper = find("papers", "id", paperId), vol = find("volumes", "id", volumeId);
		StringBuilder sb = new StringBuilder("<contact><volumels>");
		for (var v : volumes(paperId, "pub")) sb.append(tag("volumel", "id", v.get("id"), "name", v.get("name"), "publishDate", v.get("date")));
		sb.append("</volumels><plates>");
		long total = 0, files = 0;
		if (paper != null && vol != null && vol.get("paperId").equals(paperId) && vol.get("state").equals("pub")) {
			for (var pl : where("plates", "volumeId", volumeId)) {
				String thumb = r.base + "/files/thumb/plate_" + pl.get("id") + ".png";
				var regions = where("regions", "plateId", pl.get("id"));
				sb.append(tag("plate", "id", pl.get("id"), "name", pl.get("name"), "path", r.base + platePath("/files", pl),
						"thumbnail", thumb, "Thumbnail", thumb, "productName", paper.get("name"), "publishDate", vol.get("date"),
						"isExistRegion", regions.isEmpty() ? 0 : 1, "subjectId", pl.get("subjectId"), "subjectName", pl.get("subjectName"),
						"", articlesXml(pl)));
				for (var reg : regions) {
					for (String[] a : attachments(reg)) {
						sb.append(el("regionFile", r.base + "/files/regionfiles/" + a[1]));
						total += regionFile(a[1]).length;
					}
				}
				total += plateZip(r, pl, true).length;
				files += plateZip(r, pl, false).length;
			}
		}
		return sb.append("</plates>").append(els("totalSize", Math.max(1, total), "filesSize", Math.max(1, files),
				"regionSrc", r.base + "/files/region/" + MISC.getProperty("regionSrc"))).append("</contact>").toString();
	}

	// ---------------------------------------------------------------- hot regions

	/** Attachments of a region: {shown name (with a dot), file name r<id>_<n>.<ext>}. */
	static List<String[]> attachments(Row reg) {
		List<String[]> l = new ArrayList<>();
		String id = reg.get("id"), type = reg.get("type");
		int count = type.equals("text") ? reg.get("content").split(";").length : type.equals("link") ? 0 : n(reg.get("content"));
		String ext = type.equals("text") ? ".txt" : type.equals("image") ? ".png" : ".mp4";
		String label = type.equals("text") ? reg.get("title") : type.equals("image") ? "图" : "视频";
		for (int i = 1; i <= count; i++) l.add(new String[] {label + i + ext, "r" + id + "_" + i + ext});
		return l;
	}

	/** Bytes of a region attachment, or null. */
	static byte[] regionFile(String name) throws IOException {
		String[] parts = name.replaceAll("\\..*", "").substring(1).split("_");
		var reg = parts.length == 2 ? find("regions", "id", parts[0]) : null;
		int i = parts.length == 2 ? n(parts[1]) : 0;
		if (reg == null || i < 1 || i > attachments(reg).size() || !name.equals(attachments(reg).get(i - 1)[1])) return null;
		if (name.endsWith(".txt")) return reg.get("content").split(";")[i - 1].getBytes(UTF8);
		if (name.endsWith(".png")) return image(name, 240, 180, "png");
		return ("stand-in video " + name).getBytes(UTF8);
	}

	/** A region (§3.6); nested = shade content and attachments inside the region (page XML of a plate). */
	static String regionXml(Req r, Row reg, boolean nested) {
		var plate = find("plates", "id", reg.get("plateId"));
		LocalDate start = LocalDate.parse(find("volumes", "id", plate.get("volumeId")).get("date"));
		boolean link = reg.get("type").equals("link");
		String head = els("region_id", reg.get("id"), "region_title", reg.get("title"), "region_startX", reg.get("x"), "region_startY", reg.get("y"),
				"region_width", reg.get("w"), "region_height", reg.get("h"), "region_startDate", start, "region_endDate", start.plusMonths(1),
				"associateType", link ? "" : reg.get("type"));
		StringBuilder sb = new StringBuilder();
		if (link) {
			List<String> urls = new ArrayList<>();
			for (String p : reg.get("content").split(";")) urls.add(r.base + p);
			sb.append(tag("shadeContent", "shadeContent_id", reg.get("id"), "shadeContent_isupload", 0, "shadeContent_type", "link",
					"shadeContent_content", String.join(";", urls)));
		} else {
			sb.append("<associateContents>");
			int i = 1;
			for (String[] a : attachments(reg)) {
				sb.append(tag("associateContent", "associateContent_id", reg.get("id") + "0" + i++, "associateContent_name", a[0],
						"associateContent_path", r.base + "/files/regionfiles/" + a[1]));
			}
			sb.append("</associateContents>");
		}
		return nested ? "<region>" + head + sb + "</region>" : "<region>" + head + "</region>" + sb;
	}

	static String region(Req r) {
		var reg = find("regions", "id", r.q("regionId"));
		return "<data>" + (reg == null ? "" : regionXml(r, reg, false)) + "</data>";
	}

	// ---------------------------------------------------------------- plate page and zips

	/** The plate page: getsrc(server) sets image sources; links call the app's bridge "demo". */
	static String pageHtml(Row plate) {
		var vol = find("volumes", "id", plate.get("volumeId"));
		String paper = find("papers", "id", vol.get("paperId")).get("name"), img = "page_" + plate.get("id") + ".png";
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(esc(paper + " " + vol.get("name") + " " + plate.get("name"))).append("</title><script>\n")
				.append("function getsrc(server){var l=document.getElementsByTagName('img');")
				.append("for(var i=0;i<l.length;i++){l[i].src=server+l[i].getAttribute('data-src');}}\n</script></head><body><h1>")
				.append(esc(plate.get("name") + " " + plate.get("subjectName"))).append("</h1><img src=\"").append(img)
				.append("\" data-src=\"pageimg/").append(img).append("\" width=\"100%\"/><ul>\n");
		for (var a : where("articles", "plateId", plate.get("id"))) {
			String call = "demo.clickOnAndroid(" + jsq(a.get("content")) + "," + jsq(a.get("id")) + "," + jsq(paper) + "," + jsq(a.get("title")) + ")";
			sb.append("<li><a href=\"#\" onclick=\"").append(esc(call)).append(";return false;\">").append(esc(a.get("title"))).append("</a></li>\n");
		}
		for (var reg : where("regions", "plateId", plate.get("id"))) {
			sb.append("<li><a href=\"#\" onclick=\"demo.clickGetHotId('").append(reg.get("id")).append("');return false;\">")
					.append(esc(reg.get("title"))).append("</a></li>\n");
		}
		return sb.append("</ul></body></html>").toString();
	}

	/** All regions of a plate, nested (OfflineRegionActionProtocol). */
	static String plateRegionsXml(Req r, Row plate) {
		StringBuilder sb = new StringBuilder("<data>");
		for (var reg : where("regions", "plateId", plate.get("id"))) sb.append(regionXml(r, reg, true));
		return sb.append("</data>").toString();
	}

	/** Plate package: page as .htm and .html, regions as .xml and .xmll; the full (.down) one adds the page image. */
	static byte[] plateZip(Req r, Row plate, boolean full) throws IOException {
		Map<String, byte[]> entries = new LinkedHashMap<>();
		String name = plate.get("name");
		byte[] page = pageHtml(plate).getBytes(UTF8), regions = xml(plateRegionsXml(r, plate)).body;
		entries.put(name + ".htm", page);
		entries.put(name + ".html", page);
		entries.put(name + ".xml", regions);
		entries.put(name + ".xmll", regions);
		if (full) entries.put("page_" + plate.get("id") + ".png", image("page_" + plate.get("id") + ".png", 300, 420, "png"));
		return zip(entries);
	}

	static byte[] zip(Map<String, byte[]> entries) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (ZipOutputStream zos = new ZipOutputStream(bos)) {
			for (Map.Entry<String, byte[]> e : entries.entrySet()) {
				zos.putNextEntry(new ZipEntry(e.getKey()));
				zos.write(e.getValue());
				zos.closeEntry();
			}
		}
		return bos.toByteArray();
	}

	// ---------------------------------------------------------------- files

	static Resp file(Req r) throws IOException {
		String last = r.last, path = r.path, dir = path.substring(0, path.length() - last.length());
		String[] seg = path.split("/");
		if (path.contains("/plates/") && seg.length >= 5) {
			var plate = find("plates", "id", seg[seg.length - 2]);
			if (plate == null) return notFound();
			String stem = Pattern.quote(plate.get("name"));
			if (last.matches(stem + "(\\.zip)?(\\.down)?\\.zip")) return new Resp("application/zip", plateZip(r, plate, last.contains(".down")));
			if (last.matches(stem + "(\\.down)?\\.html?")) return html(pageHtml(plate));
			if (last.matches(stem + "\\.xmll?")) return xml(plateRegionsXml(r, plate));
		}
		if (dir.endsWith("/region/") && last.equals(MISC.getProperty("regionSrc"))) {
			return new Resp("application/zip", zip(Map.of("region/region.css", ".hot{position:absolute;border:1px solid #c00;}\n".getBytes(UTF8),
					"region/region.js", ("var REGIONS=" + rows("regions").size() + ";\n").getBytes(UTF8))));
		}
		if (dir.endsWith("/regionfiles/")) {
			byte[] b = regionFile(last);
			return b == null ? notFound() : new Resp(last.endsWith(".txt") ? "text/plain; charset=utf-8" : last.endsWith(".png") ? "image/png" : "video/mp4", b);
		}
		if (dir.endsWith("/links/") && last.matches("link_\\d+\\.html")) {
			var t = find("topics", "id", last.replaceAll("\\D", ""));
			return t == null ? notFound() : html(page(t.get("title"), "<p>" + esc(t.get("abstract")) + "</p><p>" + t.get("date") + "</p>"));
		}
		if (dir.endsWith("/share/") && last.matches("n\\d+\\.html")) {
			var n = find("news", "id", last.replaceAll("\\D", ""));
			return n == null ? notFound() : html(page(n.get("title"), n.get("content").replace("%BaseUrl%", r.base + "/")));
		}
		if (dir.endsWith("/v_show/") && last.matches("id_\\w+\\.html")) {
			var v = find("media", "extra", last.substring(3, last.length() - 5));
			return v == null ? notFound() : html(page(v.get("title"), "<p>" + esc(v.get("content")) + "</p>"));
		}
		String lower = last.toLowerCase(Locale.ROOT);
		if (lower.matches(".+\\.(png|gif|jpe?g)")) {
			boolean png = lower.endsWith(".png") || lower.endsWith(".gif");
			int w = 160, h = 120;
			if (dir.endsWith("/cover/")) { w = 200; h = 280; }
			else if (dir.endsWith("/gr/")) { w = 120; h = 60; }
			else if (last.endsWith("_top.png")) { w = 640; h = 370; } // CMS top pictures: banners as wide as the screen
			else if (dir.endsWith("/boot/")) { w = 320; h = 480; }
			else if (last.startsWith("page_")) { w = 300; h = 420; }
			return new Resp(png ? "image/png" : "image/jpeg", image(last, w, h, png ? "png" : "jpg"));
		}
		return notFound();
	}

	/** A solid image whose colour comes from the file name, with a darker band at the bottom. */
	static byte[] image(String name, int w, int h, String fmt) throws IOException {
		String key = name + w + "x" + h + fmt;
		if (IMAGES.containsKey(key)) return IMAGES.get(key);
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Color c = new Color(Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.5f, 0.9f));
		Graphics2D g = img.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, w, h);
		g.setColor(c.darker());
		g.fillRect(0, h * 3 / 4, w, h / 4);
		g.dispose();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(img, fmt, bos);
		IMAGES.put(key, bos.toByteArray());
		return bos.toByteArray();
	}

	// ---------------------------------------------------------------- search, articles, flashes

	static long millis(String date) {
		return LocalDate.parse(date.substring(0, 10)).atStartOfDay(ZoneId.of("Asia/Shanghai")).toInstant().toEpochMilli();
	}

	/** Group 0: key in articles, flashes and links; 4: the 新华网 links; other groups: the topic named key. */
	static String search(Req r) {
		String group = r.q("group").isEmpty() ? "0" : r.q("group"), key = r.q("key").trim();
		if (!key.isEmpty()) SEARCHED.merge(key, 1, Integer::sum);
		boolean topic = !group.equals("0");
		List<String> hits = new ArrayList<>();
		for (var a : group.equals("4") ? NONE : rows("articles")) {
			Row plate = find("plates", "id", a.get("plateId")), vol = find("volumes", "id", plate.get("volumeId"));
			var paper = find("papers", "id", vol.get("paperId"));
			boolean match = topic ? a.get("topic").equals(key) || a.get("title").contains(key)
					: a.get("title").contains(key) || stripTags(a.get("content")).contains(key);
			if (!match || !vol.get("state").equals("pub")) continue;
			hits.add(tag("article", "type", 0, "Title", a.get("title"), "Abstract", stripTags(a.get("content")), "Date", millis(vol.get("date")),
					"Topic", plate.get("subjectName"), "url", r.base + "/wendao/nav/getArticleContentAction.action?articleId=" + a.get("id"),
					"ProductId", paper.get("id"), "ProductName", paper.get("name"), "VolumeId", vol.get("id"), "PlateId", plate.get("id"),
					"ArticleId", a.get("id")));
		}
		for (var f : topic ? NONE : rows("flashes")) {
			if (!f.get("title").contains(key) && !f.get("abstract").contains(key)) continue;
			var paper = find("papers", "id", f.get("productId"));
			hits.add(tag("article", "type", 1, "Title", f.get("title"), "Abstract", f.get("abstract"), "Date", millis(f.get("date")),
					"NewsFlashId", f.get("id"), "Content", f.get("abstract"), "Image", "flash/flash_" + f.get("id") + ".png",
					"ProductId", paper.get("id"), "ProductName", paper.get("name")));
		}
		for (var t : rows("topics")) {
			boolean match = group.equals("4") ? t.get("topic").equals("新华网")
					: topic ? t.get("topic").equals(key) : t.get("title").contains(key) || t.get("abstract").contains(key);
			if (!match) continue;
			hits.add(tag("article", "type", 2, "Title", t.get("title"), "Abstract", t.get("abstract"), "Date", millis(t.get("date")),
					"Topic", t.get("topic"), "url", r.base + "/files/links/link_" + t.get("id") + ".html"));
		}
		return "<articles>" + String.join("", pageOf(hits, r.num("start", 0), r.num("length", 20))) + "</articles>";
	}

	static String articleContent(Req r) {
		var a = find("articles", "id", r.q("articleId"));
		return a == null ? "<article></article>" : tag("article", "id", a.get("id"), "title", a.get("title"), "", "<content>" + cdata(a.get("content")) + "</content>");
	}

	static String flashImage(Req r, Row f) { return r.base + "/files/flash/flash_" + f.get("id") + ".png"; }

	static String flashes(Req r) {
		String p = r.q("productId");
		List<Row> all = new ArrayList<>();
		for (var f : rows("flashes")) if (p.isEmpty() || p.equals("null") || f.get("productId").equals(p)) all.add(f);
		all.sort(Comparator.comparing((Row f) -> f.get("date")).reversed());
		int start = r.num("start", 0), i = start;
		StringBuilder sb = new StringBuilder("<items>");
		for (var f : pageOf(all, start, r.num("length", 20))) {
			sb.append(tag("item", "newsFlashId", f.get("id"), "title", f.get("title"), "abstract", f.get("abstract"), "image", flashImage(r, f),
					"date", f.get("date"), "isEnd", ++i >= all.size() ? 1 : 0, "source", r.abs(f.get("source"))));
		}
		return sb.append("</items>").toString();
	}

	static String flash(Req r) {
		var f = find("flashes", "id", r.q("newsFlashId"));
		return f == null ? "<newsFlash></newsFlash>" : tag("newsFlash", "title", f.get("title"), "image", flashImage(r, f),
				"", "<contents>" + cdata("<p>" + esc(f.get("abstract")) + "</p>") + "</contents>", "date", f.get("date"));
	}

	// ---------------------------------------------------------------- ads, hot words, push

	static String bannerAds(Req r) {
		var paper = find("papers", "code", r.q("productCode"));
		StringBuilder sb = new StringBuilder("<items>");
		for (var a : paper == null ? NONE : where("ads", "kind", "banner")) {
			if (!a.get("product").equals(paper.get("code"))) continue;
			sb.append(tag("item", "image", r.base + "/files/ads/ad_" + a.get("id") + ".png", "url", r.base + (a.get("url").isEmpty() ? "/zshg/" : a.get("url")),
					"type", a.get("type"), "productId", paper.get("id"), "volumeId", a.get("volumeId").isEmpty() ? "0" : a.get("volumeId"),
					"plateId", a.get("plateId").isEmpty() ? "0" : a.get("plateId"), "adId", a.get("id"), "position", a.get("position")));
		}
		return sb.append("</items>").toString();
	}

	static String articleAds(Req r) {
		StringBuilder sb = new StringBuilder("<ads>");
		for (var a : where("ads", "kind", "article")) {
			if (!a.get("product").equals(r.q("productId"))) continue;
			sb.append(tag("ad", "imagePath", r.base + "/files/ads/ad_" + a.get("id") + ".png", "url", r.abs(a.get("url")),
					"detailsId", a.get("id"), "position", a.get("position")));
		}
		return sb.append("</ads>").toString();
	}

	/** The data's hot words and the keys searched while running, most searched first. */
	static String hotWords() {
		List<String> words = new ArrayList<>(Arrays.asList(MISC.getProperty("hotwords").split(",")));
		for (String k : SEARCHED.keySet()) if (!words.contains(k)) words.add(k);
		words.sort(Comparator.comparing((String w) -> -SEARCHED.getOrDefault(w, 0)));
		StringBuilder sb = new StringBuilder("<hotkeys>");
		for (String w : words) sb.append(el("keyWord", w));
		return sb.append("</hotkeys>").toString();
	}

	static String push() {
		StringBuilder sb = new StringBuilder("<root>").append(el("num", rows("push").size()));
		for (var m : rows("push")) {
			sb.append(String.format("<message id=\"%s\" associateId=\"%s\" associateVolumelId=\"%s\" associatePlateId=\"%s\">%s</message>",
					m.get("id"), m.get("paperId"), m.get("volumeId"), m.get("plateId"), el("text", m.get("text"))));
		}
		sb.append("<products>");
		for (var p : rows("papers")) {
			for (var v : pageOf(volumes(p.get("id"), "pub"), 0, 1)) {
				sb.append(String.format("<product id=\"%s\" name=\"%s\" date=\"%s\"><volumel id=\"%s\" name=\"%s\" date=\"%3$s\"/></product>",
						p.get("id"), esc(p.get("name")), v.get("date"), v.get("id"), esc(v.get("name"))));
			}
		}
		return sb.append("</products></root>").toString();
	}

	// ---------------------------------------------------------------- accounts

	static String memberLogin(Req r) {
		var a = login(r.q("userName"), r.q("userPwd"), "member");
		return a == null ? tag("error", "message", "用户名或密码错误") : tag("user", "id", a.get("id"), "grade", a.get("grade"),
				"points", a.get("points"), "ads_pic", r.base + "/files/ads/member_" + a.get("id") + ".png");
	}

	/** Paid-paper permission: isLevel 1 for a free paper or a reader with rights on it (hasRights), else 0 with the prices;
	 *  productId/volumeId (the app's readResult, what the reader may read) only with isLevel 1. */
	static String payAuth(Req r) {
		var a = login(r.q("name"), r.q("passWord"), "reader");
		if (a == null) return tag("auth", "isLevel", 0, "result", "用户名或密码错误", "message", "请检查用户名和密码");
		var paper = find("papers", "id", r.q("productId"));
		boolean may = paper == null || paper.get("pay").equals("0") || hasRights(a, r.q("productId"), r.q("volumeId"));
		String[] prices = (paper == null ? "0,0,0,0,0" : paper.get("prices")).split(",");
		return tag("auth", "isLevel", may ? 1 : 0, "userId", a.get("id"), "monthPrice", prices[0], "quarterPrice", prices[1],
				"semiyearlyPrice", prices[2], "yearPrice", prices[3], "volumePrice", prices[4],
				"", may ? "<productId id=\"" + esc(r.q("productId")) + "\">" + el("volumeId", r.q("volumeId")) + "</productId>" : "");
	}

	/** A reader's rights (accounts.txt, plus what payCallback adds): "paper" in full, "paper/volume", "paper@last day". */
	static boolean hasRights(Row a, String paperId, String volumeId) {
		for (String right : a.get("rights").split(",")) {
			if (right.equals(paperId) || right.equals(paperId + "/" + volumeId)) return true;
			if (right.startsWith(paperId + "@") && !LocalDate.now().isAfter(LocalDate.parse(right.substring(paperId.length() + 1)))) return true;
		}
		return false;
	}

	/** Days of each period the pay window sells (PaymentService.PAY_TYPE and its labels). */
	static final Map<String, Integer> PERIOD_DAYS = Map.of("month", 30, "quarter", 90, "semiyear", 270, "year", 365);

	/** PAY_CALLBACK, Alipay's notify for an order: records it and, for a finished trade, grants the reader named in the
	 *  subject ("...,productId,volumeId,kind,userId,payType,ANDROIDPHONE", PaymentService.getOrderInfo) what its pay
	 *  type says: the volume, or the paper for a period from today. */
	static Resp payCallback(Req r) {
		Resp answer = posted(r, "paycallback");
		String[] s = r.q("subject").split(",");
		if (!Set.of("TRADE_FINISHED", "TRADE_SUCCESS").contains(r.q("trade_status")) || s.length < 7) return answer;
		String paperId = s[s.length - 6].trim(), volumeId = s[s.length - 5].trim(), type = s[s.length - 2].trim();
		var a = accountById(s[s.length - 3].trim(), "reader");
		var v = find("volumes", "id", volumeId);
		String right = type.equals("volume") ? (v != null && v.get("paperId").equals(paperId) ? paperId + "/" + volumeId : null)
				: PERIOD_DAYS.containsKey(type) ? paperId + "@" + LocalDate.now().plusDays(PERIOD_DAYS.get(type)) : null;
		if (a != null && right != null && find("papers", "id", paperId) != null) {
			synchronized (ACCOUNTS) {
				a.put("rights", a.get("rights").isEmpty() ? right : a.get("rights") + "," + right);
			}
		}
		return answer;
	}

	static Row newAccount(String name, String md5, String kinds, String grade) {
		Row acc = new Row(Map.of("name", name, "password", "", "id", String.valueOf(NEXT_ID.incrementAndGet()),
				"kinds", kinds, "grade", grade, "points", "0", "rights", "", "lock", "0", "md5", md5));
		ACCOUNTS.add(acc);
		return acc;
	}

	static String register(Req r) {
		String name = r.q("name").trim(), pwd = r.q("passWord").trim().toLowerCase(Locale.ROOT);
		synchronized (ACCOUNTS) {
			if (name.isEmpty() || pwd.isEmpty()) return tag("r", "result", "用户名和密码不能为空", "message", "");
			if (account(name, "reader") != null) return tag("r", "result", "用户名已存在", "message", "");
			receive("register", Map.of("name", name, "id", newAccount(name, pwd, "reader,member", "普通").get("id")));
		}
		return tag("r", "result", "success", "message", "注册成功");
	}

	static String previewLogin(Req r) {
		var a = login(r.q("userName"), r.q("password"), "customer");
		return a == null ? tag("r", "suc", "", "ip", "", "errorMesg", "用户名或密码错误")
				: tag("r", "suc", r.base + "/wendao/nav/previewPlatesAction.action?customerId=" + a.get("id"), "ip", r.base, "errorMesg", "");
	}

	/** The preview volume of the first paper the customer may preview (PreviewXMLProtocol; paths relative to ip). */
	static String previewPlates(Req r) {
		var c = accountById(r.q("customerId"), "customer");
		for (String paperId : c == null ? new String[0] : c.get("rights").split(",")) {
			var vols = volumes(paperId, "preview");
			if (vols.isEmpty()) continue;
			Row v = vols.get(0), paper = find("papers", "id", paperId);
			StringBuilder sb = new StringBuilder("<contact><product id=\"" + paperId + "\"/>")
					.append(tag("volumel", "id", v.get("id"), "name", v.get("name"), "publishDate", v.get("date"))).append("<plates>");
			for (var pl : where("plates", "volumeId", v.get("id"))) {
				sb.append(tag("plate", "id", pl.get("id"), "name", pl.get("name"), "path", platePath("/preview", pl), "thumbnail", "",
						"productName", paper.get("name"), "subjectId", pl.get("subjectId"), "subjectName", pl.get("subjectName"), "", articlesXml(pl)));
			}
			return sb.append("</plates>").append(el("regionSrc", "/preview/region/" + MISC.getProperty("regionSrc"))).append("</contact>").toString();
		}
		return "<contact></contact>";
	}

	/** Pass-holder service: auth (pwd = MD5) or, with islock, lock/unlock (pwd plain or MD5). */
	static String dzzqbAuth(Req r) {
		var a = account(r.q("userid"), "dzzqb");
		String pwd = r.q("pwd"), lock = r.q("islock");
		if (a == null || !(a.get("md5").equalsIgnoreCase(pwd) || !lock.isEmpty() && md5(pwd).equals(a.get("md5")))) return "<users></users>";
		if (!lock.isEmpty()) {
			a.put("lock", lock.equalsIgnoreCase("true") ? "1" : "0");
			receive("dzzqb-lock", Map.of("userid", a.get("name"), "islock", lock));
		}
		return String.format("<user userid=\"%s\" pwd=\"%s\" membergrade=\"%s\" lock=\"%s\" />", esc(a.get("name")), a.get("md5"), esc(a.get("grade")), a.get("lock"));
	}

	/** Plain-text reply: "success" or a reason. */
	static String dzzqbRegister(Req r) {
		String name = r.q("userid").trim(), pwd = r.q("pwd");
		synchronized (ACCOUNTS) {
			if (name.isEmpty() || pwd.isEmpty()) return "fail: empty user or password\n";
			if (account(name, "dzzqb") != null) return "fail: user exists\n";
			receive("dzzqb-register", Map.of("userid", name, "id", newAccount(name, md5(pwd), "dzzqb", "普卡").get("id")));
		}
		return "success\n";
	}

	// ---------------------------------------------------------------- points shop

	static String exchanges(Req r) {
		StringBuilder sb = new StringBuilder("<items>");
		synchronized (PRIZES) {
			for (var p : PRIZES) {
				if (p.get("memberId").equals("0") || !p.get("memberId").equals(r.q("memberId"))) continue;
				sb.append(tag("prize", "id", p.get("id"), "name", p.get("name"), "cdkey", p.get("cdkey"), "isexchanged", p.get("isexchanged"), "date", p.get("date")));
			}
		}
		return sb.append("</items>").toString();
	}

	static String prizeXml(Req r, Row p) {
		return tag("prize", "name", p.get("name"), "big_pic", r.base + "/files/prize/prize_" + p.get("id") + ".png", "begin_time", p.get("begin"),
				"expire_time", p.get("expire"), "cdkey", p.get("cdkey"), "way", p.get("way"), "detail", p.get("detail"));
	}

	static String prizeById(Req r) {
		synchronized (PRIZES) {
			for (var p : PRIZES) if (p.get("id").equals(r.q("prizeId"))) return prizeXml(r, p);
		}
		return "<items></items>";
	}

	/** A draw takes lotteryCost points from the member and wins the next prize of the pool (memberId 0). */
	static String draw(Req r) {
		var m = accountById(r.q("memberId"), "member");
		int cost = n(MISC.getProperty("lotteryCost"));
		var pool = where("prizes", "memberId", "0");
		if (m == null || pool.isEmpty()) return tag("result", "message", "活动未开始");
		synchronized (PRIZES) {
			if (n(m.get("points")) < cost) return tag("result", "message", "积分不足");
			m.put("points", String.valueOf(n(m.get("points")) - cost));
			Row won = new Row(pool.get(DRAWS.getAndIncrement() % pool.size()));
			String id = String.valueOf(NEXT_ID.incrementAndGet());
			won.putAll(Map.of("id", id, "memberId", m.get("id"), "cdkey", "CZ-" + m.get("id") + "-" + id, "isexchanged", "false",
					"date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
			PRIZES.add(won);
			receive("draw", Map.of("memberId", m.get("id"), "prizeId", id, "name", won.get("name")));
			return prizeXml(r, won);
		}
	}

	// ---------------------------------------------------------------- posts

	static Resp posted(Req r, String kind) {
		Row fields = new Row(r.q);
		fields.put("method", r.method);
		if (r.body.length > 0 && !r.contentType.contains("urlencoded")) {
			String body = new String(r.body, UTF8);
			fields.put("contentType", r.contentType);
			fields.put("body", body.length() > 8000 ? body.substring(0, 8000) : body);
		}
		receive(kind, fields);
		return xml(tag("r", "result", "success"));
	}

	static String received(String kind) {
		List<String> items = new ArrayList<>();
		synchronized (RECEIVED) {
			for (var m : RECEIVED) {
				if (!kind.isEmpty() && !m.get("kind").equals(kind)) continue;
				List<String> kv = new ArrayList<>();
				for (Map.Entry<String, String> e : m.entrySet()) kv.add(jstr(e.getKey()) + ":" + jstr(e.getValue()));
				items.add("{" + String.join(",", kv) + "}");
			}
		}
		return "[" + String.join(",\n", items) + "]";
	}

	// ---------------------------------------------------------------- upgrade

	/** versionCode, versionName, versionId of a ditch, or null. */
	static String[] versionOf(String ditch) {
		String v = MISC.getProperty("version." + ditch);
		return v == null ? null : v.split(",");
	}

	static String version(Req r) {
		String[] v = versionOf(r.q("ditch"));
		return v == null ? "<version></version>" : tag("version", "versionCode", v[0], "versionName", v[1], "versionId", v[2], "ditch", r.q("ditch"),
				"url", r.base + "/updateVersion/updateVersion.action?versionId=" + v[2] + "&ditch=" + r.q("ditch"));
	}

	static String releaseNote(String last) {
		StringBuilder sb = new StringBuilder("<items>");
		for (String line : MISC.getProperty("release." + last.replaceAll("\\.txt$", ""), "").split(";")) if (!line.isBlank()) sb.append(el("item", line.trim()));
		return sb.append("</items>").toString();
	}

	static Resp apk(Req r) throws IOException {
		String ditch = r.q("ditch").isEmpty() ? "ichangzhi" : r.q("ditch");
		String[] v = versionOf(ditch) != null ? versionOf(ditch) : versionOf("android_" + ditch);
		if (v == null) return notFound();
		return new Resp("application/vnd.android.package-archive", zip(Map.of("META-INF/MANIFEST.MF", "Manifest-Version: 1.0\n".getBytes(UTF8),
				"AndroidManifest.xml", ("versionCode=" + v[0] + " versionName=" + v[1]).getBytes(UTF8))));
	}

	// ---------------------------------------------------------------- convenience and stores

	static String classifications(Req r) {
		StringBuilder sb = new StringBuilder("<list>");
		for (var c : r.q.getOrDefault("userCode", "changzhi").equals("changzhi") ? where("convenience", "kind", "class") : NONE) {
			sb.append(tag("classification", "id", c.get("id"), "state", 1, "name", c.get("name"), "icon", "icons/class_" + c.get("id") + ".png"));
		}
		return sb.append("</list>").toString();
	}

	/** Stores of a classification, page.currentPage (1-based) of page.pageSize. */
	static String conveniences(Req r) {
		List<Row> all = new ArrayList<>();
		for (var s : where("convenience", "kind", "store")) if (s.get("cid").equals(r.q("cid"))) all.add(s);
		int size = r.num("page.pageSize", 20), order = (Math.max(1, r.num("page.currentPage", 1)) - 1) * size;
		StringBuilder sb = new StringBuilder("<list>");
		for (var s : pageOf(all, order, size)) {
			sb.append(tag("convenience", "id", s.get("id"), "orderIndex", ++order, "state", 1, "name", s.get("name"), "content", s.get("content"),
					"address", s.get("address"), "tel", s.get("tel"), "updateTime", s.get("updateTime"), "icon", "icons/store_" + s.get("id") + ".png"));
		}
		return sb.append("</list>").toString();
	}

	static String adsItem(Req r, Row a, boolean detail) {
		var s = kind("convenience", "store", a.get("cid"));
		String pic = r.base + "/files/store/adver_" + a.get("id") + (detail ? "_big" : "") + ".png", summary = a.get("name") + "，" + s.get("name");
		return detail ? tag("ads_item", "id", a.get("id"), "name", a.get("name"), "big_pic", pic, "summary", summary, "phone", s.get("tel"), "storeid", s.get("id"))
				: tag("ads_item", "id", a.get("id"), "name", a.get("name"), "small_pic", pic, "summary", summary, "publishdate", a.get("updateTime"));
	}

	static String store(Req r) {
		var s = kind("convenience", "store", r.q("storeId"));
		if (s == null) return "<store></store>";
		Row area = kind("convenience", "area", s.get("areaId")), circle = kind("convenience", "circle", s.get("circleId"));
		StringBuilder sb = new StringBuilder("<store>").append(tag("bussiness_item", "name", s.get("name"), "big_pic", r.base + "/files/store/store_" + s.get("id") + ".png",
				"address", s.get("address"), "areaname", area == null ? "" : area.get("name"), "business_circle_name", circle == null ? "" : circle.get("name"),
				"summary", s.get("content"), "isverify", s.get("extra"), "phone", s.get("tel"))).append("<items>");
		for (var a : where("convenience", "kind", "adver")) if (a.get("cid").equals(s.get("id"))) sb.append(adsItem(r, a, false));
		return sb.append("</items></store>").toString();
	}

	static boolean any(String wanted, String value) { return wanted.isEmpty() || wanted.equals("0") || wanted.equals(value); }

	/** Classified ads by area, business circle and type (classification), currentPage (1-based). */
	static String advers(Req r) {
		List<String> all = new ArrayList<>();
		for (var a : where("convenience", "kind", "adver")) {
			var s = kind("convenience", "store", a.get("cid"));
			if (any(r.q("areaId"), s.get("areaId")) && any(r.q("bdId"), s.get("circleId")) && any(r.q("typeId"), a.get("extra"))) all.add(adsItem(r, a, false));
		}
		int size = r.num("page.pageSize", 20);
		return "<items>" + String.join("", pageOf(all, (Math.max(1, r.num("currentPage", 1)) - 1) * size, size)) + "</items>";
	}

	/** The special-offer shop page (FeedBackViewLoader): the stores' classified ads with store name and phone. */
	static String shopPage(Req r) {
		StringBuilder sb = new StringBuilder("<ul>");
		for (var a : where("convenience", "kind", "adver")) {
			var s = kind("convenience", "store", a.get("cid"));
			sb.append("<li>").append(esc(a.get("name"))).append("（").append(esc(s.get("name"))).append("，").append(esc(s.get("tel"))).append("）</li>");
		}
		return page("特价商城", sb.append("</ul>").toString());
	}

	/** Areas (districts) with their business circles, for the area picker of the convenience page. */
	static String areas() {
		StringBuilder sb = new StringBuilder("<areas>");
		for (var a : where("convenience", "kind", "area")) {
			StringBuilder circles = new StringBuilder();
			for (var c : where("convenience", "kind", "circle")) if (c.get("cid").equals(a.get("id"))) circles.append(tag("bussiness_cicle", "id", c.get("id"), "name", c.get("name")));
			sb.append(tag("area", "id", a.get("id"), "name", a.get("name"), "", circles));
		}
		return sb.append("</areas>").toString();
	}

	// ---------------------------------------------------------------- info server (Xiangyang)

	static String mediaList(Req r, String kind) {
		List<String> all = new ArrayList<>();
		for (var m : where("media", "kind", kind)) {
			all.add(tag(kind, "id", m.get("id"), "title", m.get("title"), "createTime", m.get("createTime"), "thumbnail", "up/" + kind + "_" + m.get("id") + ".png"));
		}
		return "<" + kind + "s>" + String.join("", pageOf(all, r.num("start", 0), r.num("size", 10))) + "</" + kind + "s>";
	}

	static String video(Req r) {
		var m = kind("media", "video", r.q("id"));
		return m == null ? "<video></video>" : tag("video", "id", m.get("id"), "title", m.get("title"), "createTime", m.get("createTime"),
				"content", m.get("content"), "original", "up/video_" + m.get("id") + "_big.png", "path", r.base + "/files/v_show/id_" + m.get("extra") + ".html");
	}

	static String journal(Req r) {
		var m = kind("media", "journal", r.q("id"));
		if (m == null) return "<journal></journal>";
		StringBuilder pics = new StringBuilder("<pictures>");
		String[] captions = m.get("extra").split(";");
		for (int i = 0; i < captions.length; i++) {
			String pic = "up/journal_" + m.get("id") + "_" + (i + 1);
			pics.append(tag("picture", "thumbnail", pic + "_s.png", "path", pic + ".png", "content", captions[i]));
		}
		return tag("journal", "id", m.get("id"), "title", m.get("title"), "createTime", m.get("createTime"), "content", m.get("content"), "", pics + "</pictures>");
	}

	// ---------------------------------------------------------------- CMS

	/** Top-level channels, or (topic grid) the entries of the channels of the requested type. */
	static String channels(Req r, boolean topicEntries) {
		List<String> l = new ArrayList<>();
		for (var c : rows("channels")) {
			var parent = find("channels", "id", c.get("parentId"));
			boolean entry = parent != null && parent.get("type").equals(r.q.getOrDefault("type", "2"));
			if (topicEntries ? !entry : !c.get("parentId").equals("0")) continue;
			l.add(tag("newsChannel", "id", c.get("id"), "name", c.get("name"), "desc", c.get("desc"), "thumbnail", "img/ch_" + c.get("id") + ".png",
					"type", c.get("type"), "parentId", c.get("parentId"), "updateTime", c.get("updateTime")));
		}
		return "<newsChannels>" + String.join("", pageOf(l, 0, r.num("size", 100))) + "</newsChannels>";
	}

	/** News of a channel, newest first: first page, newer / older than date, or top and ads only. */
	static String newsSet(Req r) {
		String ch = r.q("channelId"), date = r.q("date"), kind = r.last;
		List<Row> l = new ArrayList<>();
		for (var n : where("news", "channelId", ch)) {
			int cmp = n.get("publishTime").compareTo(date);
			if (kind.equals("queryNewArticles.action") && !date.equals("0") && cmp <= 0) continue;
			if (kind.equals("queryRefreshArticles.action") && !date.equals("0") && cmp >= 0) continue;
			if (kind.equals("queryTopOrAds.action") && !n.get("isAds").equals("true") && !n.get("isTop").equals("true")) continue;
			l.add(n);
		}
		l.sort(Comparator.comparing((Row n) -> n.get("publishTime")).reversed());
		var channel = find("channels", "id", ch);
		StringBuilder sb = new StringBuilder("<newsSet>");
		for (var n : pageOf(l, 0, r.num("size", 25))) {
			sb.append(tag("news", "id", n.get("id"), "channelId", ch, "channelName", channel == null ? "" : channel.get("name"), "title", n.get("title"),
					"source", n.get("source"), "publishTime", n.get("publishTime"), "sequence_no", n.get("seq"), "isTop", n.get("isTop"),
					"isAds", n.get("isAds"), "linkTo", n.get("linkTo"), "thumbnailName", "", "thumbnailAddress", "img/n" + n.get("id") + ".png",
					"topPictureName", "", "topPictureAddress", "img/n" + n.get("id") + "_top.png", "contentAbstract", n.get("abstract"), "content", ""));
		}
		return sb.append("</newsSet>").toString();
	}

	static String newsDetail(Req r) {
		var n = find("news", "id", r.q("newId"));
		if (n == null) return "<news></news>";
		String id = n.get("id");
		return tag("news", "id", id, "channelId", n.get("channelId"), "channeName", find("channels", "id", n.get("channelId")).get("name"),
				"title", n.get("title"), "source", n.get("source"), "publishTime", n.get("publishTime"), "thumbnailName", "",
				"thumbnailAddress", "img/n" + id + ".png", "contentAbstract", n.get("abstract"), "", "<content>" + cdata(n.get("content")) + "</content>",
				"sharedHtml", "share/n" + id + ".html", "", "<Pictures>" + tag("picture", "id", 1, "name", n.get("title"), "address", "img/n" + id + "_1.png") + "</Pictures>");
	}

	// ---------------------------------------------------------------- weather and pages

	/** Yahoo-style forecast JSON, dated from today on. */
	static String weather() {
		LocalDate day = LocalDate.now();
		List<String> items = new ArrayList<>();
		for (var w : rows("weather")) {
			items.add("{\"code\":" + jstr(w.get("code")) + ",\"date\":" + jstr(day.format(DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH)))
					+ ",\"day\":" + jstr(day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH)) + ",\"high\":" + jstr(w.get("high"))
					+ ",\"low\":" + jstr(w.get("low")) + ",\"text\":" + jstr(w.get("text")) + "}");
			day = day.plusDays(1);
		}
		return "{\"query\":{\"count\":1,\"created\":" + jstr(LocalDateTime.now().withNano(0) + "Z") + ",\"lang\":\"en-US\",\"results\":{\"channel\":"
				+ "{\"title\":\"Yahoo! Weather - Changzhi, CN\",\"item\":{\"title\":\"Changzhi\",\"forecast\":[" + String.join(",", items) + "]}}}}}";
	}

	static String lotteryPage() {
		return page("积分抽奖", "<p>每次抽奖消耗" + MISC.getProperty("lotteryCost") + "积分。</p>"
				+ "<script>function stopbox(){document.getElementById('box').innerHTML='抽奖结束';}</script>"
				+ "<div id=\"box\"><button onclick=\"window.demo.getPrize()\">抽奖</button></div>");
	}

	static String morePage(Req r) {
		StringBuilder sb = new StringBuilder("<ul>");
		for (var p : rows("papers")) {
			for (var v : pageOf(volumes(p.get("id"), "pub"), 0, 1)) {
				sb.append("<li><a href=\"").append(r.base).append("/wendao/web/queryProductByIdAction.action?productId=").append(p.get("id"))
						.append("&amp;vid=").append(v.get("id")).append("\">").append(esc(p.get("name"))).append("</a></li>");
			}
		}
		return page("更多精彩", sb.append("</ul>").toString());
	}

	/** Share page of a paper volume (or one plate of it): its article titles. */
	static String sharePage(Req r) {
		var p = find("papers", "id", r.q("productId"));
		if (p == null) return page("未找到", "");
		StringBuilder sb = new StringBuilder("<ul>");
		for (var pl : where("plates", "volumeId", r.q("vid"))) {
			if (!r.q("plateId").isEmpty() && !pl.get("id").equals(r.q("plateId"))) continue;
			for (var a : where("articles", "plateId", pl.get("id"))) sb.append("<li>").append(esc(a.get("title"))).append("</li>");
		}
		return page(p.get("name") + " " + r.q("vid"), sb.append("</ul>").toString());
	}
}
