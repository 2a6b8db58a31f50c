/*
 * Stands in for the app's web service (index.php?option=com_api&...), which can't be had here.
 * A small in-memory HTTP server on 127.0.0.1 that answers every resource the app's
 * webservices/WS*.java call. Each reply is computed from seed.json (sports, handicappers, games,
 * packages, picks, pick groups) and from what the app writes (users, device tokens, alert
 * settings, purchases). Every reply is HTTP 200 with JSON; errors are {"error":true,"message":..}.
 */
package webservicestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

public class WebServiceStub {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
	private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final DateTimeFormatter DAY_KEY = DateTimeFormatter.ofPattern("dd MMM, yyyy", Locale.US);
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.US);
	private static final DateTimeFormatter EVENT = DateTimeFormatter.ofPattern("MMM dd, yyyy hh:mm a", Locale.US);
	private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);

	private final HttpServer server;
	private final ZoneId zone = ZoneId.systemDefault();

	// Seed data, by id (games also get "at", their start in epoch millis).
	private final Map<String, JSONObject> sports = new LinkedHashMap<>();
	private final Map<String, JSONObject> services = new LinkedHashMap<>();
	private final Map<String, JSONObject> games = new LinkedHashMap<>();
	private final Map<String, JSONObject> packages = new LinkedHashMap<>();
	private final Map<String, JSONObject> picks = new LinkedHashMap<>();
	private final Map<String, JSONObject> groups = new LinkedHashMap<>();

	// What the app writes: users by id, device tokens (token to user id), alert settings by user
	// id, and purchases (each one also the user's subscription to that package until "last").
	private final Map<String, JSONObject> users = new LinkedHashMap<>();
	private final Map<String, String> devices = new HashMap<>();
	private final Map<String, JSONObject> alerts = new HashMap<>();
	private final List<JSONObject> purchases = new ArrayList<>();

	/** Starts a stand-in on 127.0.0.1 at port (0 = a free port), with its own copy of the seed. */
	public static WebServiceStub start(int port) {
		try {
			return new WebServiceStub(port);
		} catch (Exception e) {
			throw new IllegalStateException("web service stand-in failed to start", e);
		}
	}

	public static void main(String[] args) {
		WebServiceStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(stub.getBaseUrl());
	}

	private WebServiceStub(int port) throws Exception {
		JSONObject seed;
		try (InputStream in = WebServiceStub.class.getResourceAsStream("/webservicestub/seed.json")) {
			seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		load(seed.getJSONArray("sports"), sports);
		load(seed.getJSONArray("services"), services);
		load(seed.getJSONArray("games"), games);
		load(seed.getJSONArray("packages"), packages);
		load(seed.getJSONArray("picks"), picks);
		load(seed.getJSONArray("groups"), groups);
		// A game start_minutes ahead stays on day start_minutes / 1440 (0 = today). Near midnight
		// the times of day are squeezed, order kept, so that each game still falls on its day.
		LocalDateTime now = LocalDateTime.now(zone);
		long room = Duration.between(now, now.toLocalDate().plusDays(1).atStartOfDay()).toMillis() - 1;
		long latest = 1;
		for (JSONObject game : games.values()) {
			latest = Math.max(latest, Math.max(0, game.optInt("start_minutes")) % 1440 * 60000L);
		}
		double scale = Math.min(1.0, (double) room / latest);
		for (JSONObject game : games.values()) {
			int offset = game.optInt("start_minutes");
			LocalDateTime at = offset < 0 ? now.plusMinutes(offset)
					: now.plusDays(offset / 1440).plus((long) (offset % 1440 * 60000L * scale), ChronoUnit.MILLIS);
			game.put("at", at.atZone(zone).toInstant().toEpochMilli());
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	private static void load(JSONArray rows, Map<String, JSONObject> into) {
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			into.put(row.optString("id"), row);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** Routes on the query's app and resource; the raw body is JSON whatever the Content-Type. */
	private void handle(HttpExchange exchange) throws IOException {
		String reply;
		try {
			Map<String, String> query = new HashMap<>();
			String raw = exchange.getRequestURI().getRawQuery();
			for (String part : (raw == null ? "" : raw).split("&")) {
				int eq = part.indexOf('=');
				if (eq > 0) {
					query.put(part.substring(0, eq), URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
			// The app writes the body with DataOutputStream.writeBytes (one byte per char).
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1).trim();
			reply = answer(query.get("app") + "/" + query.get("resource"), body.isEmpty() ? new JSONObject() : new JSONObject(body)).toString();
		} catch (Exception e) {
			reply = "{\"error\":true,\"message\":" + JSONObject.quote("Invalid request: " + e.getMessage()) + "}";
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	private synchronized JSONObject answer(String route, JSONObject b) throws JSONException {
		switch (route) {
			case "auth/loginuser": return login(b);
			case "auth/createuser": return createUser(b);
			case "auth/forgetpassword": return forgetPassword(b);
			case "auth/logoutuser": return logout(b);
			case "wssportscapping/gcmregistration": return gcmRegistration(b);
			case "wssportscapping/alertsetting": return alertSetting(b);
			case "wssportscapping/gethome": return home();
			case "wssportscapping/upcominggamesports": return upcomingGameSports();
			case "wssportscapping/upcominggames":
				return new JSONObject().put("UpcomingGames", split(upcomingGames(b.optString("sport"), false)));
			case "wssportscapping/gamepick": return gamePick(b);
			case "wssportscapping/picksbysport": return picksBySport();
			case "wssportscapping/singlesport": return singleSport(b);
			case "wssportscapping/singlepick": return singlePick(b);
			case "wssportscapping/freepicksbysport": return freePicksBySport();
			case "wssportscapping/allfreepicks": return allFreePicks(b);
			case "wssportscapping/capperpick": return capperPick(b);
			case "wssportscapping/leaderboard": return leaderboard(b);
			case "wssportscapping/getyourpicks": return yourPicks(b);
			case "wssportscapping/getyoursubs": return yourSubs(b);
			case "wssportscapping/getpublishpick": return publishPick(b);
			case "wssportscapping/ispurchased": return isPurchased(b);
			case "wssportscapping/androidapppayment": return payment(b);
			default: return error("Unknown resource " + route);
		}
	}

	private static JSONObject error(String message) throws JSONException {
		return new JSONObject().put("error", true).put("message", message);
	}

	private static JSONObject ok(String message) throws JSONException {
		return new JSONObject().put("error", false).put("message", message);
	}

	// ---- Accounts and devices ----

	/** Users whose email, or nickname (the part of the email before '@'), is login. */
	private List<JSONObject> usersNamed(String login) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject user : users.values()) {
			String email = user.optString("email");
			if (email.equalsIgnoreCase(login) || email.substring(0, email.indexOf('@')).equalsIgnoreCase(login)) {
				found.add(user);
			}
		}
		return found;
	}

	private JSONObject login(JSONObject b) throws JSONException {
		String password = b.optString("password").trim();
		for (JSONObject user : usersNamed(b.optString("email").trim())) {
			if (user.optString("password").equals(password)) {
				if (!b.optString("authtoken").isEmpty()) {
					devices.put(b.optString("authtoken"), user.optString("id"));
				}
				return ok("Login successful").put("userId", user.optString("id"))
						.put("firstName", user.optString("firstName")).put("lastName", user.optString("lastName"))
						.put("address", user.optString("address")).put("phone", user.optString("phone"))
						.put("email", user.optString("email"));
			}
		}
		return error("Invalid email or password");
	}

	private JSONObject createUser(JSONObject b) throws JSONException {
		String email = b.optString("email").trim();
		String password = b.optString("password").trim();
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || password.isEmpty()) {
			return error("Please enter a valid email and password");
		}
		for (JSONObject user : users.values()) {
			if (user.optString("email").equalsIgnoreCase(email)) {
				return error("email already exists");
			}
		}
		String id = String.valueOf(users.size() + 1);
		users.put(id, new JSONObject().put("id", id).put("email", email).put("password", password)
				.put("firstName", "").put("lastName", "").put("address", "").put("phone", ""));
		return ok("Registration successful. Please log in.").put("userID", id).put("email", email);
	}

	/** Mail is out of scope: a known user gets a reset token kept on his record. */
	private JSONObject forgetPassword(JSONObject b) throws JSONException {
		List<JSONObject> found = usersNamed(b.optString("email").trim());
		if (found.isEmpty()) {
			return error("No account found for this email");
		}
		JSONObject user = found.get(0);
		user.put("reset_token", UUID.randomUUID().toString());
		return ok("Password reset instructions have been sent to " + user.optString("email"));
	}

	private JSONObject logout(JSONObject b) throws JSONException {
		if (b.optString("userid").equals(devices.get(b.optString("authtoken")))) {
			devices.remove(b.optString("authtoken"));
		}
		return ok("Logged out");
	}

	private JSONObject gcmRegistration(JSONObject b) throws JSONException {
		if (!users.containsKey(b.optString("userid")) || b.optString("authtoken").isEmpty()) {
			return error("Unknown user or empty device token");
		}
		devices.put(b.optString("authtoken"), b.optString("userid"));
		return ok("Device registered");
	}

	private JSONObject alertSetting(JSONObject b) throws JSONException {
		if (!users.containsKey(b.optString("userid"))) {
			return error("Please log in to change your alerts");
		}
		boolean on = b.optString("publishpick").equals("1");
		alerts.put(b.optString("userid"), new JSONObject().put("publishpick", on)
				.put("susbcriptionresult", b.optString("susbcriptionresult").equals("1"))
				.put("devicetype", b.optString("devicetype")));
		return ok(on ? "Pick alerts turned on" : "Pick alerts turned off");
	}

	// ---- Shapes shared by several replies ----

	private String fmt(long millis, DateTimeFormatter format) {
		return Instant.ofEpochMilli(millis).atZone(zone).format(format);
	}

	private JSONObject gameOf(JSONObject pick) {
		return games.get(pick.optString("game"));
	}

	private JSONObject sportOf(JSONObject pick) {
		return sports.get(gameOf(pick).optString("sport"));
	}

	private String event(JSONObject pick) {
		return gameOf(pick).optString("away") + " @ " + gameOf(pick).optString("home");
	}

	private int premiumPicksOn(JSONObject game) {
		int count = 0;
		for (JSONObject pick : picks.values()) {
			if (!pick.optBoolean("free") && pick.optString("game").equals(game.optString("id"))) {
				count++;
			}
		}
		return count;
	}

	private JSONObject game(JSONObject game) throws JSONException {
		JSONObject sport = sports.get(game.optString("sport"));
		long at = game.optLong("at");
		return new JSONObject().put("game_id", game.optString("id")).put("game_time", fmt(at, TIME))
				.put("sport_id", sport.optString("id")).put("sport_name", sport.optString("name"))
				.put("away_name", game.optString("away")).put("away_rot", game.optString("away_rot"))
				.put("home_name", game.optString("home")).put("home_rot", game.optString("home_rot"))
				.put("picks_count", premiumPicksOn(game)).put("date_time", fmt(at, DATE_TIME));
	}

	/** Games not yet started (of one sport unless sportId is "", of today only if asked), soonest first. */
	private List<JSONObject> upcomingGames(String sportId, boolean todayOnly) {
		long now = System.currentTimeMillis();
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject game : games.values()) {
			long at = game.optLong("at");
			if (at > now && (sportId.isEmpty() || game.optString("sport").equals(sportId))
					&& (!todayOnly || Instant.ofEpochMilli(at).atZone(zone).toLocalDate().equals(LocalDate.now(zone)))) {
				list.add(game);
			}
		}
		list.sort(Comparator.comparingLong(game -> game.optLong("at")));
		return list;
	}

	/** {"hasPicks":{day:[Game]},"noPicks":{day:[Game]}}, split on picks_count > 0. */
	private JSONObject split(List<JSONObject> gameList) throws JSONException {
		JSONObject hasPicks = new JSONObject();
		JSONObject noPicks = new JSONObject();
		for (JSONObject game : gameList) {
			JSONObject row = game(game);
			JSONObject side = row.optInt("picks_count") > 0 ? hasPicks : noPicks;
			String day = fmt(game.optLong("at"), DAY_KEY);
			if (side.optJSONArray(day) == null) {
				side.put(day, new JSONArray());
			}
			side.optJSONArray(day).put(row);
		}
		return new JSONObject().put("hasPicks", hasPicks).put("noPicks", noPicks);
	}

	/** Free picks still pending on games not yet started (of one sport / service unless ""), soonest first. */
	private List<JSONObject> currentFreePicks(String sportId, String serviceId) {
		long now = System.currentTimeMillis();
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject pick : picks.values()) {
			if (pick.optBoolean("free") && pick.optString("result").equals("pending") && gameOf(pick).optLong("at") > now
					&& (sportId.isEmpty() || sportOf(pick).optString("id").equals(sportId))
					&& (serviceId.isEmpty() || pick.optString("service").equals(serviceId))) {
				list.add(pick);
			}
		}
		list.sort(Comparator.comparingLong(pick -> gameOf(pick).optLong("at")));
		return list;
	}

	private JSONObject freePick(JSONObject pick) throws JSONException {
		JSONObject service = services.get(pick.optString("service"));
		return new JSONObject().put("event_title", event(pick)).put("event_date", fmt(gameOf(pick).optLong("at"), EVENT))
				.put("service_id", service.optString("id")).put("service_name", service.optString("name"))
				.put("pick_name", pick.optString("name")).put("pick_description", pick.optString("desc"))
				.put("winner", pick.optString("winner"));
	}

	private JSONObject packageRow(JSONObject pkg) throws JSONException {
		JSONObject service = services.get(pkg.optString("service"));
		return new JSONObject().put("service_id", service.optString("id")).put("service_name", service.optString("name"))
				.put("service_photo", service.optString("photo")).put("package_id", pkg.optString("id"))
				.put("app_product_id", pkg.optString("app_product_id")).put("package_name", pkg.optString("name"))
				.put("package_price", pkg.optString("price")).put("package_desc", pkg.optString("description"))
				.put("pick_count", String.valueOf(pkg.optJSONArray("picks").length()));
	}

	private JSONObject pickRow(JSONObject pick) throws JSONException {
		JSONObject service = services.get(pick.optString("service"));
		long at = gameOf(pick).optLong("at");
		return new JSONObject().put("service_name", service.optString("name")).put("service_id", service.optString("id"))
				.put("service_photo", service.optString("photo")).put("top_play", pick.optBoolean("top_play") ? "1" : "0")
				.put("event_date", fmt(at, DATE)).put("event_time", fmt(at, CLOCK))
				.put("sport_name", sportOf(pick).optString("name")).put("event_name", event(pick))
				.put("winner", pick.optString("winner")).put("event_desc", pick.optString("desc"));
	}

	/** A service's record over its graded picks. */
	private static class Standing {
		String service;
		int win, loss, push;
		double units;
		long since = Long.MAX_VALUE;
	}

	/** Standings over graded picks (of one sport unless sportId is ""), most units first. */
	private List<Standing> standings(String sportId) {
		Map<String, Standing> byService = new LinkedHashMap<>();
		for (JSONObject pick : picks.values()) {
			String result = pick.optString("result");
			if (result.equals("pending") || !(sportId.isEmpty() || sportOf(pick).optString("id").equals(sportId))) {
				continue;
			}
			Standing s = byService.computeIfAbsent(pick.optString("service"), k -> new Standing());
			s.service = pick.optString("service");
			double stake = pick.optDouble("units", 1);
			int odds = pick.optInt("odds");
			if (result.equals("win")) {
				s.win++;
				s.units += odds > 0 ? stake * odds / 100 : odds < 0 ? stake * 100 / -odds : stake;
			} else if (result.equals("loss")) {
				s.loss++;
				s.units -= stake;
			} else {
				s.push++;
			}
			s.since = Math.min(s.since, gameOf(pick).optLong("at"));
		}
		List<Standing> list = new ArrayList<>(byService.values());
		list.sort((a, c) -> Double.compare(c.units, a.units));
		return list;
	}

	private static String units(double units) {
		return String.format(Locale.US, "%+.1f", units);
	}

	// ---- Browsing ----

	private JSONObject home() throws JSONException {
		JSONArray best = new JSONArray();
		for (Standing s : standings("")) {
			JSONObject service = services.get(s.service);
			best.put(new JSONObject().put("service_id", s.service).put("service_name", service.optString("name"))
					.put("service_photo", service.optString("photo")).put("unit", units(s.units))
					.put("since_date", fmt(s.since, DATE)));
		}
		JSONArray free = new JSONArray();
		for (JSONObject pick : currentFreePicks("", "")) {
			free.put(freePick(pick));
		}
		return new JSONObject().put("BestCappers", best).put("UpcomingGames", split(upcomingGames("", true)))
				.put("FreePicks", free);
	}

	private JSONObject upcomingGameSports() throws JSONException {
		Set<String> withGames = new HashSet<>();
		for (JSONObject game : upcomingGames("", false)) {
			withGames.add(game.optString("sport"));
		}
		JSONArray list = new JSONArray();
		for (JSONObject sport : sports.values()) {
			if (withGames.contains(sport.optString("id"))) {
				list.put(new JSONObject().put("id", sport.optString("id")).put("league_name", sport.optString("name")));
			}
		}
		return new JSONObject().put("UpcomingGameSports", list);
	}

	/** Packages holding at least one pick on the game. */
	private JSONObject gamePick(JSONObject b) throws JSONException {
		String gameId = b.optString("gameid");
		if (!games.containsKey(gameId)) {
			return error("Game not found");
		}
		JSONArray list = new JSONArray();
		for (JSONObject pkg : packages.values()) {
			JSONArray ids = pkg.optJSONArray("picks");
			for (int i = 0; i < ids.length(); i++) {
				if (picks.get(ids.optString(i)).optString("game").equals(gameId)) {
					list.put(packageRow(pkg));
					break;
				}
			}
		}
		return new JSONObject().put("error", false).put("GamePick", list);
	}

	/** Sports with packages for sale; pick_count = how many packages (the rows of singlesport). */
	private JSONObject picksBySport() throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject sport : sports.values()) {
			int count = 0;
			for (JSONObject pkg : packages.values()) {
				if (pkg.optString("sport").equals(sport.optString("id"))) {
					count++;
				}
			}
			if (count > 0) {
				list.put(new JSONObject().put("sport_id", sport.optString("id")).put("sport_name", sport.optString("name"))
						.put("pick_count", count));
			}
		}
		return new JSONObject().put("PicksBySport", list);
	}

	private JSONObject singleSport(JSONObject b) throws JSONException {
		JSONObject sport = sports.get(b.optString("sportid"));
		if (sport == null) {
			return error("Sport not found");
		}
		JSONArray list = new JSONArray();
		for (JSONObject pkg : packages.values()) {
			if (pkg.optString("sport").equals(sport.optString("id"))) {
				list.put(packageRow(pkg));
			}
		}
		return new JSONObject().put("error", false).put("SingleSport", new JSONObject()
				.put("sport_id", sport.optString("id")).put("sport_name", sport.optString("name")).put("picks", list));
	}

	/** pickid carries a package id. */
	private JSONObject singlePick(JSONObject b) throws JSONException {
		JSONObject pkg = packages.get(b.optString("pickid"));
		if (pkg == null) {
			return error("Package not found");
		}
		return new JSONObject().put("error", false).put("SinglePick", packageRow(pkg));
	}

	private JSONObject freePicksBySport() throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject sport : sports.values()) {
			int count = currentFreePicks(sport.optString("id"), "").size();
			if (count > 0) {
				list.put(new JSONObject().put("sport_id", sport.optString("id")).put("sport_name", sport.optString("name"))
						.put("pick_count", count));
			}
		}
		return new JSONObject().put("FreePicksBySport", list);
	}

	/** AllFreePicks is sent even with an error, else the app never shows the message. */
	private JSONObject allFreePicks(JSONObject b) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject pick : currentFreePicks(b.optString("sport"), "")) {
			list.put(freePick(pick));
		}
		JSONObject reply = list.length() == 0 ? error("No free picks for this sport right now") : ok("");
		return reply.put("AllFreePicks", list);
	}

	/** The handicapper, his packages and his current free picks (the key is spelt CrapperPicks). */
	private JSONObject capperPick(JSONObject b) throws JSONException {
		JSONObject service = services.get(b.optString("serviceid"));
		if (service == null) {
			return error("Handicapper not found");
		}
		JSONArray packageList = new JSONArray();
		for (JSONObject pkg : packages.values()) {
			if (pkg.optString("service").equals(service.optString("id"))) {
				packageList.put(packageRow(pkg));
			}
		}
		JSONArray freeList = new JSONArray();
		long now = System.currentTimeMillis();
		for (JSONObject pick : currentFreePicks("", service.optString("id"))) {
			long minutes = (gameOf(pick).optLong("at") - now) / 60000;
			freeList.put(freePick(pick).put("remaining_time", minutes / 1440 > 0
					? (minutes / 1440) + "d " + (minutes % 1440 / 60) + "h" : (minutes / 60) + "h " + (minutes % 60) + "m"));
		}
		JSONObject details = new JSONObject().put("service_id", service.optString("id"))
				.put("service_name", service.optString("name")).put("service_photo", service.optString("photo"))
				.put("service_promo", service.optString("promo"));
		return new JSONObject().put("error", false).put("CrapperPicks", new JSONObject()
				.put("handicapperDetails", details).put("picks", packageList).put("freePicks", freeList));
	}

	/** {"type":"SportList"} gives SportsList (Overall first); otherwise the standings of "sport". */
	private JSONObject leaderboard(JSONObject b) throws JSONException {
		if (b.optString("type").equals("SportList")) {
			JSONArray list = new JSONArray().put(new JSONObject().put("sport", "").put("sport_name", "Overall"));
			for (JSONObject sport : sports.values()) {
				if (!standings(sport.optString("id")).isEmpty()) {
					list.put(new JSONObject().put("sport", sport.optString("id")).put("sport_name", sport.optString("name")));
				}
			}
			return new JSONObject().put("SportsList", list);
		}
		JSONArray list = new JSONArray();
		for (Standing s : standings(b.optString("sport"))) {
			list.put(new JSONObject().put("service_id", s.service).put("service_name", services.get(s.service).optString("name"))
					.put("record", s.win + "-" + s.loss + "-" + s.push).put("units", units(s.units))
					.put("wins_percent", String.format(Locale.US, "%.1f%%",
							s.win + s.loss == 0 ? 0.0 : 100.0 * s.win / (s.win + s.loss))));
		}
		return new JSONObject().put("Leaderboard", list);
	}

	// ---- The user's picks, subscriptions and purchases ----

	/** Pick ids the user holds: those of every package he bought. */
	private Set<String> held(String userId) {
		Set<String> ids = new HashSet<>();
		for (JSONObject purchase : purchases) {
			if (purchase.optString("user").equals(userId)) {
				JSONArray pickIds = packages.get(purchase.optString("package")).optJSONArray("picks");
				for (int i = 0; i < pickIds.length(); i++) {
					ids.add(pickIds.optString(i));
				}
			}
		}
		return ids;
	}

	/** ServiceList and SportList of the given ids, each led by an "All" entry with id "". */
	private JSONObject lists(Set<String> serviceIds, Set<String> sportIds) throws JSONException {
		JSONArray serviceList = new JSONArray().put(new JSONObject().put("service_id", "").put("service_name", "All"));
		for (String id : serviceIds) {
			serviceList.put(new JSONObject().put("service_id", id).put("service_name", services.get(id).optString("name")));
		}
		JSONArray sportList = new JSONArray().put(new JSONObject().put("sport_id", "").put("sport_name", "All"));
		for (String id : sportIds) {
			sportList.put(new JSONObject().put("sport_id", id).put("sport_name", sports.get(id).optString("name")));
		}
		return new JSONObject().put("ServiceList", serviceList).put("SportList", sportList);
	}

	private JSONObject yourPicks(JSONObject b) throws JSONException {
		String userId = b.optString("userid");
		if (!users.containsKey(userId)) {
			return error("Please log in to see your picks");
		}
		String serviceId = b.optString("serviceid");
		String sportId = b.optString("sportid");
		Set<String> serviceIds = new TreeSet<>();
		Set<String> sportIds = new TreeSet<>();
		List<JSONObject> mine = new ArrayList<>();
		for (String id : held(userId)) {
			JSONObject pick = picks.get(id);
			serviceIds.add(pick.optString("service"));
			sportIds.add(sportOf(pick).optString("id"));
			if ((serviceId.isEmpty() || pick.optString("service").equals(serviceId))
					&& (sportId.isEmpty() || sportOf(pick).optString("id").equals(sportId))) {
				mine.add(pick);
			}
		}
		mine.sort(Comparator.comparingLong(pick -> -gameOf(pick).optLong("at")));
		JSONArray list = new JSONArray();
		for (JSONObject pick : mine) {
			list.put(pickRow(pick));
		}
		return new JSONObject().put("error", false).put("ViewYourPicks", lists(serviceIds, sportIds).put("pickList", list));
	}

	/** The user's subscriptions still running (a purchase runs its package's "days"). */
	private JSONObject yourSubs(JSONObject b) throws JSONException {
		String userId = b.optString("userid");
		if (!users.containsKey(userId)) {
			return error("Please log in to see your subscriptions");
		}
		String serviceId = b.optString("serviceid");
		String sportId = b.optString("sportid");
		Set<String> serviceIds = new TreeSet<>();
		Set<String> sportIds = new TreeSet<>();
		JSONArray list = new JSONArray();
		for (JSONObject purchase : purchases) {
			JSONObject pkg = packages.get(purchase.optString("package"));
			if (!purchase.optString("user").equals(userId) || purchase.optLong("last") < System.currentTimeMillis()) {
				continue;
			}
			serviceIds.add(pkg.optString("service"));
			sportIds.add(pkg.optString("sport"));
			if ((serviceId.isEmpty() || pkg.optString("service").equals(serviceId))
					&& (sportId.isEmpty() || pkg.optString("sport").equals(sportId))) {
				JSONObject service = services.get(pkg.optString("service"));
				list.put(new JSONObject().put("service_name", service.optString("name")).put("service_id", service.optString("id"))
						.put("service_photo", service.optString("photo")).put("subscription_name", pkg.optString("name"))
						.put("sport_id", pkg.optString("sport")).put("sport_name", sports.get(pkg.optString("sport")).optString("name"))
						.put("subscription_last_date", fmt(purchase.optLong("last"), DATE)));
			}
		}
		return new JSONObject().put("error", false).put("ViewYourSubs", lists(serviceIds, sportIds).put("subList", list));
	}

	/** The pick group's picks that the user holds (userid and pickgroupid arrive as numbers). */
	private JSONObject publishPick(JSONObject b) throws JSONException {
		JSONObject group = groups.get(b.optString("pickgroupid"));
		if (group == null) {
			return error("These picks are no longer available");
		}
		Set<String> held = held(b.optString("userid"));
		JSONArray list = new JSONArray();
		JSONArray ids = group.optJSONArray("picks");
		for (int i = 0; i < ids.length(); i++) {
			if (held.contains(ids.optString(i))) {
				list.put(pickRow(picks.get(ids.optString(i))));
			}
		}
		if (list.length() == 0) {
			return error("You have not purchased these picks");
		}
		return new JSONObject().put("error", false).put("PublishPick", list);
	}

	private JSONObject isPurchased(JSONObject b) throws JSONException {
		String userId = b.optString("user_id");
		if (!users.containsKey(userId)) {
			return error("Please log in to purchase");
		}
		if (!packages.containsKey(b.optString("product_id"))) {
			return error("Package not found");
		}
		boolean bought = false;
		for (JSONObject purchase : purchases) {
			bought |= purchase.optString("user").equals(userId) && purchase.optString("package").equals(b.optString("product_id"))
					&& purchase.optLong("last") >= System.currentTimeMillis();
		}
		return new JSONObject().put("error", false).put("isPurchased", bought);
	}

	/**
	 * Records a Google Play purchase: the receipt must be for this package's SKU, carry the payload
	 * user_id + app_product_id, be in the purchased state and come with a signature. The
	 * signature itself can't be checked (the app ships no public key). A purchase token already
	 * recorded answers success again without granting twice.
	 */
	private JSONObject payment(JSONObject b) throws JSONException {
		JSONObject receipt = b.optJSONObject("receipt_data");
		if (receipt == null) {
			return error("Purchase data missing");
		}
		String userId = b.optString("user_id");
		JSONObject pkg = packages.get(b.optString("product_id"));
		if (!users.containsKey(userId) || pkg == null) {
			return error("Unknown user or package");
		}
		String sku = pkg.optString("app_product_id");
		String token = receipt.optString("purchaseToken", receipt.optString("token"));
		if (!receipt.optString("productId").equals(sku.toLowerCase(Locale.US))
				|| !receipt.optString("developerPayload").equals(userId + sku)
				|| receipt.optInt("purchaseState") != 0 || token.isEmpty() || b.optString("data_signature").isEmpty()) {
			return error("The purchase receipt does not match this package");
		}
		for (JSONObject purchase : purchases) {
			if (purchase.optString("token").equals(token)) {
				return purchase.optString("user").equals(userId) && purchase.optString("package").equals(pkg.optString("id"))
						? ok("Purchase already recorded: " + pkg.optString("name"))
						: error("This purchase receipt was already used");
			}
		}
		long now = System.currentTimeMillis();
		purchases.add(new JSONObject().put("token", token).put("order_id", receipt.optString("orderId"))
				.put("user", userId).put("package", pkg.optString("id")).put("since", now)
				.put("last", now + pkg.optInt("days") * 86400000L).put("receipt", receipt)
				.put("signature", b.optString("data_signature")));
		return ok("Purchase successful. " + pkg.optString("name") + " is now in Your Picks.");
	}
}
