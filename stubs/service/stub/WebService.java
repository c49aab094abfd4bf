/*
 * Stand-in for the diamond trader's web service (WebServiceV1.asmx), which can't be had here: a
 * small HTTP server on 127.0.0.1 that answers every method the app calls, worked out from its own
 * seed data (stubs/seed.json) and state kept in memory (accounts, baskets, confirmations, and an
 * e-mail outbox in place of a mail server). Every answer is {"Result": ...}.
 * Run: java stub.WebService [port]; the app reaches it as http://127.0.0.1:PORT/WebServiceV1.asmx
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebService {

	private static final String[][] NAMES = { { "S_CODE", "S_NAME", "SHPMAST" }, { "C_CODE", "C_NAME", "COLMAST" },
			{ "Q_CODE", "Q_NAME", "QUAMAST" }, { "CT_CODE", "CT_NAME", "CUTMAST" }, { "PL_CODE", "PL_NAME", "POLMAST" },
			{ "SY_CODE", "SYM_NAME", "SYMMAST" }, { "FL_CODE", "FLO_NAME", "FLOMAST" }, { "CR_CODE", "CR_NAME", "certificates" } };

	private final JSONObject seed;
	private final HttpServer server;
	private final Map<String, JSONObject> stones = new LinkedHashMap<>();
	public final Map<String, String> accounts = new HashMap<>();
	public final Map<String, Set<String>> baskets = new HashMap<>();
	/** Confirmed stone id to the login that confirmed it. */
	public final Map<String, String> confirmed = new HashMap<>();
	public final List<String> outbox = new ArrayList<>();

	public WebService(int port) throws IOException, JSONException {
		seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8));
		JSONArray users = seed.getJSONArray("accounts");
		for (int i = 0; i < users.length(); i++) {
			accounts.put(users.getJSONArray(i).getString(0), users.getJSONArray(i).getString(1));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		loadStones();
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void loadStones() throws JSONException {
		JSONArray keys = seed.getJSONArray("stoneKeys");
		JSONArray rows = seed.getJSONArray("stones");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject stone = new JSONObject(seed.getJSONObject("stoneDefaults").toString());
			for (int k = 0; k < keys.length(); k++) {
				stone.put(keys.getString(k), rows.getJSONArray(i).get(k));
			}
			for (String[] name : NAMES) {
				stone.put(name[1], lookup(name[2], stone.getString(name[0])));
			}
			String pid = stone.getString("PID");
			double prate = Math.round(stone.getDouble("GRAP") * (100 + stone.getDouble("GPER"))) / 100.0;
			stone.put("PRATE", prate);
			stone.put("AMOUNT", Math.round(prate * stone.getDouble("CARAT") * 100) / 100.0);
			boolean image = stone.getString("ISIMAGE").equals("1");
			stone.put("DIAMOND_IMAGE", image ? pid + ".png" : "");
			stone.put("IMAGEPATH", image ? url() + "/files/" + pid + ".png" : "");
			stone.put("HD_FILE", stone.getString("ISHDFILE").equals("1") ? url() + "/files/" + pid + ".mp4" : "");
			stone.put("CERTIFICATE_FILENAME", stone.getString("CRNO") + ".pdf");
			stone.put("CERTIFICATEPATH", url() + "/files/" + stone.getString("CRNO") + ".pdf");
			stones.put(pid, stone);
		}
	}

	private String lookup(String master, String code) throws JSONException {
		JSONArray list = master.equals("certificates") ? seed.getJSONArray(master)
				: seed.getJSONObject("masters").getJSONArray(master);
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONArray(i).getString(0).equals(code)) {
				return list.getJSONArray(i).getString(1);
			}
		}
		return "";
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		String type = "application/json; charset=utf-8";
		try {
			if (path.startsWith("/files/") && path.endsWith(".png")
					&& stones.containsKey(path.substring(7, path.length() - 4))) {
				body = Files.readAllBytes(Paths.get("stubs/stone.png"));
				type = "image/png";
			} else {
				Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				Object result = answer(path.substring(path.lastIndexOf('/') + 1), form);
				body = result == null ? null : new JSONObject().put("Result", result).toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (JSONException e) {
			body = null;
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> map = new HashMap<>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private static JSONObject msg(String text) throws JSONException {
		return new JSONObject().put("msg", text);
	}

	private static List<String> list(String csv) {
		List<String> items = new ArrayList<>();
		for (String item : (csv == null ? "" : csv).split(",")) {
			if (!item.trim().isEmpty()) {
				items.add(item.trim());
			}
		}
		return items;
	}

	/** The answer to one method call, or null for a method this service does not have. */
	synchronized Object answer(String method, Map<String, String> form) throws JSONException {
		switch (method) {
		case "FillMaster":
			JSONObject masters = new JSONObject();
			for (Iterator<String> it = seed.getJSONObject("masters").keys(); it.hasNext();) {
				String name = it.next();
				JSONArray rows = seed.getJSONObject("masters").getJSONArray(name);
				JSONArray out = new JSONArray();
				for (int i = 0; i < rows.length(); i++) {
					out.put(new JSONObject().put("CODE", rows.getJSONArray(i).getString(0)).put("NAME", rows.getJSONArray(i).getString(1)));
				}
				masters.put(name, out);
			}
			return masters;
		case "FillCounty":
			JSONArray countries = new JSONArray();
			JSONArray names = seed.getJSONArray("countries");
			for (int i = 0; i < names.length(); i++) {
				countries.put(new JSONObject().put("ID", String.valueOf(i + 1)).put("COUNTRY_NAME", names.getString(i)));
			}
			return new JSONObject().put("Country", countries);
		case "RegSave":
			String name = form.getOrDefault("LOGINNAME", "").trim();
			if (name.isEmpty() || form.getOrDefault("PASSWORD", "").isEmpty()) {
				return msg("Login name and password are required.");
			}
			if (accounts.containsKey(name)) {
				return msg("Login name " + name + " is already taken.");
			}
			accounts.put(name, form.get("PASSWORD"));
			return msg("Success");
		case "FillDiamondSearchV2":
		case "FillBasketV2":
		case "FillConfirmV2":
		case "BasketAvail":
		case "AddToBasket":
		case "RemoveFromBasket":
		case "ConfirmStone":
		case "SendStoneListEmail":
		case "StoneDetails":
		case "Login":
			String login = form.get("LOGINNAME");
			if (login == null || !form.getOrDefault("PASSWORD", "").equals(accounts.get(login))) {
				return msg(method.equals("Login") ? "Invalid login name or password." : "Please sign in again.");
			}
			return signedIn(method, login, form);
		default:
			return null;
		}
	}

	private Object signedIn(String method, String login, Map<String, String> form) throws JSONException {
		Set<String> basket = baskets.computeIfAbsent(login, k -> new LinkedHashSet<>());
		List<String> chosen = list(form.get("STONELIST"));
		chosen.retainAll(stones.keySet());
		int changed = 0;
		switch (method) {
		case "Login":
			return msg("Success");
		case "FillDiamondSearchV2":
			return rows(stones.keySet(), form, "No Stone found.");
		case "FillBasketV2":
			return rows(basket, form, "No Record Found");
		case "FillConfirmV2":
			List<String> mine = new ArrayList<>();
			for (String pid : stones.keySet()) {
				if (login.equals(confirmed.get(pid))) {
					mine.add(pid);
				}
			}
			return rows(mine, form, "No Record Found");
		case "BasketAvail":
			return msg(basket.contains(form.get("PID")) ? "1" : "0");
		case "AddToBasket":
			for (String pid : chosen) {
				changed += basket.add(pid) ? 1 : 0;
			}
			return msg(changed + " stone(s) added to your basket.");
		case "RemoveFromBasket":
			for (String pid : chosen) {
				changed += basket.remove(pid) ? 1 : 0;
			}
			return msg(changed + " stone(s) removed from your basket.");
		case "ConfirmStone":
			for (String pid : chosen) {
				if (!confirmed.containsKey(pid)) {
					confirmed.put(pid, login);
					changed++;
				}
			}
			return msg(changed + " of " + chosen.size() + " stone(s) confirmed.");
		case "SendStoneListEmail":
			List<String> listed = list(form.get("StoneList"));
			listed.retainAll(stones.keySet());
			String address = form.getOrDefault("EmailAddress", "");
			if (!address.contains("@") || listed.isEmpty()) {
				return msg("Email not sent: an address and at least one stone are needed.");
			}
			StringBuilder mail = new StringBuilder("To: " + address + "\n");
			for (String pid : listed) {
				JSONObject s = stones.get(pid);
				mail.append(pid).append(' ').append(s.getString("S_NAME")).append(' ').append(s.get("CARAT"))
						.append("ct ").append(s.getString("C_NAME")).append(' ').append(s.getString("Q_NAME"))
						.append(" $").append(s.get("AMOUNT")).append('\n');
			}
			outbox.add(mail.toString());
			return msg("Stone list sent to " + address + ".");
		default: // StoneDetails
			JSONObject stone = stones.get(form.get("PID"));
			return stone == null ? msg("No Record Found") : new JSONArray().put(row(stone));
		}
	}

	private JSONObject row(JSONObject stone) throws JSONException {
		return new JSONObject(stone.toString()).put("ISCONF", confirmed.containsKey(stone.getString("PID")) ? "1" : "0");
	}

	/** The stones among pids that match the search criteria in form; an empty criterion or code "0" matches any. */
	private Object rows(Iterable<String> pids, Map<String, String> form, String none) throws JSONException {
		JSONArray out = new JSONArray();
		for (String pid : pids) {
			JSONObject s = stones.get(pid);
			if (in(form, "STTYPE", s, "STTYPE") && in(form, "ShapeList", s, "S_CODE") && in(form, "CT_CODE", s, "CT_CODE")
					&& in(form, "PL_CODE", s, "PL_CODE") && in(form, "SY_CODE", s, "SY_CODE") && in(form, "FL_CODE", s, "FL_CODE")
					&& in(form, "CR_CODE", s, "CR_CODE") && in(form, "STONELIST", s, "PID") && in(form, "CERTLIST", s, "CRNO")
					&& between(form.get("FCarat"), form.get("TCarat"), s.getDouble("CARAT"))
					&& between(form.get("FQ_CODE"), form.get("TQ_CODE"), s.getDouble("Q_CODE"))
					&& between(form.get("FC_CODE"), form.get("TC_CODE"), s.getDouble("C_CODE"))) {
				out.put(row(s));
			}
		}
		return out.length() == 0 ? msg(none) : out;
	}

	private static boolean in(Map<String, String> form, String key, JSONObject stone, String field) throws JSONException {
		List<String> wanted = list(form.get(key));
		return wanted.isEmpty() || wanted.contains(stone.getString(field));
	}

	private static boolean between(String from, String to, double value) {
		double low = bound(from, Double.NEGATIVE_INFINITY);
		double high = bound(to, Double.POSITIVE_INFINITY);
		return Math.min(low, high) <= value && value <= Math.max(low, high);
	}

	private static double bound(String value, double any) {
		return value == null || value.trim().isEmpty() || value.trim().equals("0") ? any : Double.parseDouble(value.trim());
	}

	public static void main(String[] args) throws Exception {
		WebService service = new WebService(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Web service stand-in at " + service.url() + "/WebServiceV1.asmx");
	}
}
