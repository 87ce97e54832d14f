/*
 * StubServer: a stand-in for the maker's servers, for tests and tries on this machine. It is not the
 * maker's code; it answers in the formats the app's callers read. The JDK's HttpServer on 127.0.0.1:80
 * and HttpsServer on 127.0.0.1:443 serve every name of ../hosts:
 *   tracker.example/v3/tracker.php       tracking XML of the data files track/<carrier>_<NUMBER>.xml
 *                                        (read per request), -2 for an unknown number, xml1+__+xml2 with
 *                                        carrier2, and a POSTed payload (a captcha carrier's page) parsed
 *   tracker.example/captcha/*.php        the captcha carrier's site: init page with a token, PNG, result
 *   tracker.example/v3/bug.php           bug reports, counted
 *   config.example/v2/carrier_config.php the carrier list carrier_list.txt (one JSON a line), c=1 its md5
 *   app.tracker.example/v2/register.php, login.php; app.sync-host.example/v2/verify_hash.php, time.php,
 *   cmd.php, query.php; app.parcel-app.example/v2/alias.php: accounts, packages, settings and aliases
 *   in memory
 *   the ad and link hosts                a blank page
 * Run by start.sh: java StubServer <dir of this file> <keystore>; stop.sh stops it.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer
{
	static final String CAPTCHA_CARRIER = "russia"; // the carrier whose list entry carries "verify"
	static final String[] STRINGS = {"code", "tracknum", "description", "carrier", "status", "details", "carrier2", "details2"};
	static final int[] FONT = {0x7b6f, 0x2c97, 0x73e7, 0x73cf, 0x5bc9, 0x79cf, 0x79ef, 0x7249, 0x7bef, 0x7bcf}; // 3x5 digits

	static class User
	{
		int id;
		String email, pass, hash;
		Map<String, Map<String, Object>> packages = new LinkedHashMap<>(); // by cloud id (upper case)
		Map<String, Object[]> settings = new LinkedHashMap<>(); // preference -> {value, timestamp}
	}

	static Path dir;
	static Map<String, User> byEmail = new HashMap<>(), byHash = new HashMap<>();
	static Map<Integer, String[]> aliases = new TreeMap<>(); // id -> {hash of owner, alias}
	static Map<String, String> captchas = new HashMap<>(); // token -> code
	static Random random = new Random();
	static int users = 0, aliasIds = 0, bugs = 0;

	public static void main(String[] args) throws Exception
	{
		dir = Path.of(args[0]);
		char[] pw = "stubpass".toCharArray();
		KeyStore ks = KeyStore.getInstance(new File(args[1]), pw);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer s : new HttpServer[] {http, https})
		{
			s.createContext("/", StubServer::handle);
			s.setExecutor(Executors.newCachedThreadPool());
			s.start();
		}
		System.out.println("stub server up on 127.0.0.1:80 and :443, data in " + dir);
	}

	static void handle(HttpExchange ex)
	{
		try (ex)
		{
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String query = ex.getRequestURI().getRawQuery();
			// GET sends url+page+"?"+params, so an empty params list leaves a '?' at the end
			query = query == null ? "" : query.replaceAll("\\?+$", "");
			Map<String, String> p = new HashMap<>();
			for (String pair : (query + "&" + body).split("&"))
			{
				int eq = pair.indexOf('=');
				if (eq > 0)
				{
					p.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
			String path = ex.getRequestURI().getPath();
			Object out;
			int code = 200;
			synchronized (StubServer.class)
			{
				try
				{
					out = answer(host, path, p);
				}
				catch (Exception e)
				{
					out = "Server error: " + e;
					code = 500;
				}
			}
			code = out == null ? 404 : code;
			String type = out instanceof byte[] ? "image/png" : path.endsWith("tracker.php") ? "text/xml; charset=utf-8"
					: path.startsWith("/captcha/") || out == null || host.startsWith("ad") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
			byte[] bytes = out instanceof byte[] ? (byte[]) out
					: String.valueOf(out == null ? "<html><body>Not Found</body></html>" : out).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(code, bytes.length);
			ex.getResponseBody().write(bytes);
			System.out.println(ex.getRequestMethod() + " " + host + path + " -> " + code + " (" + bytes.length + " bytes)");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/* The answer for one request: a String, a byte[] (PNG) or null (not found) */
	static Object answer(String host, String path, Map<String, String> p) throws Exception
	{
		long now = System.currentTimeMillis() / 1000;
		User u = byHash.get(arg(p, "h"));
		switch (path)
		{
			case "/v3/tracker.php":
				String carrier = arg(p, "carrier"), num = arg(p, "tracknum").replace(" ", "").toUpperCase();
				if (!arg(p, "payload").isEmpty())
				{
					return fromPage(num, arg(p, "payload"));
				}
				return arg(p, "carrier2").isEmpty() ? track(carrier, num) : track(carrier, num) + "+__+" + track(arg(p, "carrier2"), num);
			case "/v2/carrier_config.php":
				StringBuilder list = new StringBuilder();
				for (String line : Files.readAllLines(dir.resolve("carrier_list.txt")))
				{
					if (!line.isBlank())
					{
						list.append(line.trim()).append("%_%");
					}
				}
				list.append("END_OF_TRANSMISSION");
				return arg(p, "c").equals("1") ? md5(list.toString()) + ":CHECKSUM" : list.toString();
			case "/captcha/init.php":
				String token = String.format("%08x", random.nextInt());
				captchas.put(token, code(token));
				return "<html><body><form action=\"result.php\" method=\"post\"><input type=\"hidden\" name=\"token\" value=\"" + token
						+ "\"><img src=\"image.php?token=" + token + "\"><input name=\"code\"><input name=\"tracknum\"></form></body></html>";
			case "/captcha/image.php":
				return captchas.containsKey(arg(p, "token")) ? png(captchas.get(arg(p, "token"))) : null;
			case "/captcha/result.php":
				String right = captchas.remove(arg(p, "token"));
				if (right == null || !right.equals(arg(p, "code").trim()))
				{
					return "<html><body><p class=\"error\">The code you entered is not correct. Please try again.</p></body></html>";
				}
				Path page = file(CAPTCHA_CARRIER, arg(p, "tracknum").replace(" ", "").toUpperCase(), ".html");
				return page != null ? Files.readString(page) : "<html><body><p>No record found for this item.</p></body></html>";
			case "/v3/bug.php":
				if (p.isEmpty())
				{
					return "bugs=" + bugs;
				}
				System.out.println("bug report: " + p.keySet().stream().map(k -> k + "=" + arg(p, k)).reduce((a, b) -> a + " " + b).get());
				return "BUG_OK " + (++bugs);
			case "/v2/register.php":
				String email = arg(p, "email").trim().toLowerCase();
				if (arg(p, "name").isBlank() || email.isEmpty() || arg(p, "pass").isEmpty())
				{
					return "Please fill in name, email and password.";
				}
				if (byEmail.containsKey(email))
				{
					return "That email is already registered.";
				}
				User nu = new User();
				nu.id = ++users;
				nu.email = email;
				nu.pass = arg(p, "pass");
				nu.hash = UUID.randomUUID().toString().replace("-", "");
				byEmail.put(email, nu);
				byHash.put(nu.hash, nu);
				return "Account created for " + email + ". You can log in now.";
			case "/v2/login.php":
				User lu = byEmail.get(arg(p, "email").trim().toLowerCase());
				if (lu == null || !lu.pass.equals(arg(p, "pass")))
				{
					return "Login failed: wrong email or password.";
				}
				return lu.id + ":" + lu.hash + ":" + lu.email + ":successful";
			case "/v2/verify_hash.php":
				return u != null ? "true" : "false";
			case "/v2/time.php":
				return "time=" + now;
			case "/v2/cmd.php":
				return u == null ? "INVALID_HASH" : commands(u, p.getOrDefault("l", ""), now);
			case "/v2/query.php":
				return u == null ? "INVALID_HASH" : query(u, Long.parseLong(arg(p, "t").isEmpty() ? "-1" : arg(p, "t")));
			case "/v2/alias.php":
				return u == null ? "Invalid user." : alias(u, arg(p, "a"), arg(p, "d").trim());
			default:
				return host.startsWith("ad") || host.endsWith("share.example") || host.endsWith("developer.example") ? "<html><body></body></html>" : null;
		}
	}

	/* Tracking XML of a shipment data file; an unknown number or carrier gives -2 */
	static String track(String carrier, String num) throws Exception
	{
		Path xml = file(carrier, num, ".xml");
		if (xml != null)
		{
			return doc(num, Files.readString(xml));
		}
		// a shipment of a captcha carrier is only had through its result page
		return doc(num, "<StatusCode>" + (file(carrier, num, ".html") != null ? -1 : -2) + "</StatusCode>\n");
	}

	static Path file(String carrier, String num, String ext)
	{
		Path f = dir.resolve("track").resolve(carrier + "_" + num + ext);
		return carrier.matches("[a-z0-9]+") && num.matches("[A-Z0-9]+") && Files.isRegularFile(f) ? f : null;
	}

	static String doc(String num, String inner)
	{
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<TrackingData>\n<Version>2.2</Version>\n<TrackID>" + esc(num) + "</TrackID>\n"
				+ inner + "</TrackingData>\n";
	}

	/* Tracking XML parsed from a captcha carrier's result page: one table row per event, newest first */
	static String fromPage(String num, String page)
	{
		Matcher m = Pattern.compile("<tr>\\s*" + "<td>(.*?)</td>\\s*".repeat(7) + "</tr>", Pattern.DOTALL).matcher(page);
		String[] tags = {"Date", "Time", "Event", "City", "State", "Zip", "Country"};
		StringBuilder events = new StringBuilder();
		String first = null, when = "";
		while (m.find())
		{
			events.append("<Activity>");
			for (int i = 0; i < tags.length; i++)
			{
				events.append('<').append(tags[i]).append('>').append(esc(m.group(i + 1).trim())).append("</").append(tags[i]).append('>');
			}
			events.append("</Activity>\n");
			if (first == null)
			{
				first = m.group(3).toLowerCase();
				when = m.group(1).trim() + " " + m.group(2).trim();
			}
		}
		if (first == null)
		{
			return doc(num, "<StatusCode>" + (page.contains("No record") ? -2 : -1) + "</StatusCode>\n");
		}
		int status = first.contains("delivered") ? 2 : first.contains("returned") ? 3 : 1;
		return doc(num, "<StatusCode>" + status + "</StatusCode>\n" + (status == 2 ? "<DeliveryDate>" + esc(when) + "</DeliveryDate>\n" : "") + events);
	}

	/* The captcha code of a token: its value mod 100000 as five digits */
	static String code(String token)
	{
		return String.format("%05d", Long.parseLong(token, 16) % 100000);
	}

	static byte[] png(String digits) throws Exception
	{
		int s = 6;
		BufferedImage img = new BufferedImage((digits.length() * 4 + 1) * s, 7 * s, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < img.getWidth(); x++)
		{
			for (int y = 0; y < img.getHeight(); y++)
			{
				int cx = x / s - 1, cy = y / s - 1, d = cx / 4;
				boolean on = cx >= 0 && cx % 4 < 3 && d < digits.length() && cy >= 0 && cy < 5
						&& (FONT[digits.charAt(d) - '0'] >> (14 - cy * 3 - cx % 4) & 1) == 1;
				img.setRGB(x, y, on ? 0x202020 : 0xF0F0E0);
			}
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bos);
		return bos.toByteArray();
	}

	/* cmd.php: URL-encoded JSON commands joined by %_%; cmd 0 delete, 1 insert, 2 update (by old_cloud_id) */
	static String commands(User u, String l, long now)
	{
		List<String> done = new ArrayList<>();
		for (String item : l.split("%_%"))
		{
			Map<String, Object> c;
			try
			{
				c = json(URLDecoder.decode(item, StandardCharsets.UTF_8));
			}
			catch (Exception e)
			{
				continue; // empty or malformed
			}
			if ("settings".equals(c.get("table")))
			{
				u.settings.put(String.valueOf(c.get("preference")), new Object[] {String.valueOf(c.get("value")), now});
				continue;
			}
			int cmd = ((Number) c.getOrDefault("cmd", 1)).intValue();
			String key = String.valueOf(c.get("code")).toUpperCase();
			String old = c.get("old_cloud_id") == null ? key : String.valueOf(c.get("old_cloud_id")).toUpperCase();
			Map<String, Object> gone = u.packages.get(cmd == 0 ? old : key.equals(old) ? null : old);
			if (gone != null)
			{
				gone.put("timestamp", now);
				gone.put("show_user", 0);
			}
			if (cmd == 0 && gone == null)
			{
				u.packages.put(old, record(u, c, now, 0)); // unknown here: kept as deleted for the other devices
			}
			else if (cmd != 0)
			{
				u.packages.put(key, record(u, c, now, 1));
				done.add(write(Map.of("local_id", c.getOrDefault("local_id", 0), "timestamp", now)));
			}
		}
		return "SYNC_OK" + String.join("%_%", done);
	}

	/* A package as query.php gives it to PackageData.setFromJSONObject */
	static Map<String, Object> record(User u, Map<String, Object> c, long now, int show)
	{
		Map<String, Object> r = new LinkedHashMap<>();
		for (String k : STRINGS)
		{
			r.put(k, c.get(k) == null ? "" : String.valueOf(c.get(k)));
		}
		r.put("user_id", u.id);
		r.put("timestamp", now);
		r.put("status_code", c.getOrDefault("status_code", 0));
		for (String k : new String[] {"receive", "archived"})
		{
			// toJSONObject sends booleans, setFromJSONObject reads ints
			r.put(k, Boolean.TRUE.equals(c.get(k)) || c.get(k) instanceof Number && ((Number) c.get(k)).intValue() != 0 ? 1 : 0);
		}
		r.put("last_update_dttm", c.getOrDefault("last_update_dttm", 0));
		r.put("show_user", show);
		return r;
	}

	static String query(User u, long since)
	{
		List<String> pk = new ArrayList<>(), st = new ArrayList<>();
		for (Map<String, Object> r : u.packages.values())
		{
			if ((Long) r.get("timestamp") >= since)
			{
				pk.add(write(r));
			}
		}
		for (Map.Entry<String, Object[]> e : u.settings.entrySet())
		{
			if ((Long) e.getValue()[1] >= since)
			{
				st.add(write(Map.of("preference", e.getKey(), "value", e.getValue()[0])));
			}
		}
		return "<Packages>" + String.join("%_%", pk) + "</Packages><Settings>" + String.join("%_%", st) + "</Settings>";
	}

	/* alias.php: a=get lists the user's aliases, each ended by %_%; add and remove answer a message */
	static String alias(User u, String a, String d)
	{
		switch (a)
		{
			case "get":
				StringBuilder sb = new StringBuilder();
				aliases.forEach((id, v) -> sb.append(v[0].equals(u.hash) ? write(Map.of("id", id, "alias", v[1])) + "%_%" : ""));
				return sb.length() == 0 ? "%_%" : sb.toString();
			case "add":
				if (d.isEmpty())
				{
					return "Please enter an alias.";
				}
				if (aliases.values().stream().anyMatch(v -> v[1].equalsIgnoreCase(d)))
				{
					return "The alias " + d + " is already taken.";
				}
				aliases.put(++aliasIds, new String[] {u.hash, d});
				return "Alias " + d + " added.";
			case "remove":
				String[] v = d.matches("\\d+") ? aliases.get(Integer.parseInt(d)) : null;
				if (v == null || !v[0].equals(u.hash))
				{
					return "Alias not found.";
				}
				aliases.remove(Integer.parseInt(d));
				return "Alias " + v[1] + " removed.";
			default:
				return "Unknown action.";
		}
	}

	static String arg(Map<String, String> p, String k)
	{
		String v = p.getOrDefault(k, "");
		try
		{
			return URLDecoder.decode(v, StandardCharsets.UTF_8);
		}
		catch (IllegalArgumentException e)
		{
			return v; // sent unencoded with a stray '%'
		}
	}

	static String md5(String s) throws Exception
	{
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
		{
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	static String esc(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/* A flat JSON object (strings, numbers, booleans, null), as PackageData.toJSONObject writes it */
	static Map<String, Object> json(String s)
	{
		Map<String, Object> m = new LinkedHashMap<>();
		int[] i = {s.indexOf('{') + 1};
		while (true)
		{
			while (" \t\r\n,".indexOf(s.charAt(i[0])) >= 0)
			{
				i[0]++;
			}
			if (s.charAt(i[0]) == '}')
			{
				return m;
			}
			String k = str(s, i);
			while (" \t\r\n:".indexOf(s.charAt(i[0])) >= 0)
			{
				i[0]++;
			}
			char c = s.charAt(i[0]);
			if (c == '"')
			{
				m.put(k, str(s, i));
				continue;
			}
			int st = i[0];
			while (",} \t\r\n".indexOf(s.charAt(i[0])) < 0)
			{
				i[0]++;
			}
			String t = s.substring(st, i[0]);
			m.put(k, t.equals("true") ? Boolean.TRUE : t.equals("false") ? Boolean.FALSE : t.equals("null") ? null
					: t.matches("-?\\d+") ? (Object) Long.valueOf(t) : (Object) Double.valueOf(t));
		}
	}

	static String str(String s, int[] i)
	{
		StringBuilder sb = new StringBuilder();
		for (i[0]++; s.charAt(i[0]) != '"'; i[0]++)
		{
			char c = s.charAt(i[0]);
			if (c == '\\')
			{
				c = s.charAt(++i[0]);
				int at = "bfnrt".indexOf(c);
				if (c == 'u')
				{
					c = (char) Integer.parseInt(s.substring(i[0] + 1, i[0] + 5), 16);
					i[0] += 4;
				}
				else if (at >= 0)
				{
					c = "\b\f\n\r\t".charAt(at);
				}
			}
			sb.append(c);
		}
		i[0]++;
		return sb.toString();
	}

	static String write(Map<String, ?> m)
	{
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, ?> e : m.entrySet())
		{
			sb.append(sb.length() > 1 ? "," : "").append(quote(e.getKey())).append(':');
			sb.append(e.getValue() instanceof String ? quote((String) e.getValue()) : String.valueOf(e.getValue()));
		}
		return sb.append('}').toString();
	}

	static String quote(String s)
	{
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray())
		{
			sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 || c > 0x7e ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return sb.append('"').toString();
	}
}
