/*
 * Stand-in for IndoorMapServer, the server that FunRailway talks to. It is not the real server:
 * a small working replacement (JDK HttpServer) that answers the endpoints the app calls, with
 * accounts, points and feedback kept in memory and the stations read from a data folder.
 */
package com.qualatra.indoormapserver;

import com.qualatra.funrailway.util.GlobalMethod;
import com.qualatra.funrailway.util.MD5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndoorMapServer {
	public static final int PORT = 8080;

	private final File dataDir;
	private HttpServer http;
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final List<JSONObject> feedback = new ArrayList<JSONObject>();

	static class Account {
		String password;
		String tel;
		long points;
	}

	public IndoorMapServer(File dataDir) {
		this.dataDir = dataDir;
	}

	/** 启动：java ... IndoorMapServer [数据目录, 缺省 stubs/data] */
	public static void main(String[] args) throws IOException {
		IndoorMapServer server = new IndoorMapServer(new File(args.length > 0 ? args[0] : "stubs/data"));
		server.start();
		System.out.println("IndoorMapServer stand-in on http://127.0.0.1:" + PORT + "/IndoorMapServer, data " + server.dataDir);
	}

	public void start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		http.createContext("/IndoorMapServer/", this::handle);
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	public synchronized List<JSONObject> feedback() {
		return new ArrayList<JSONObject>(feedback);
	}

	/** 车站列表：stations.json 的条目加上各自地图包的 md5 与大小 */
	public static JSONArray stationList(File dataDir) throws Exception {
		JSONArray stations = new JSONArray(new String(Files.readAllBytes(new File(dataDir, "stations.json").toPath()), "UTF-8"));
		for (int i = 0; i < stations.length(); i++) {
			JSONObject station = stations.getJSONObject(i);
			byte[] pkg = Files.readAllBytes(packageFile(dataDir, station.getString("building_id")).toPath());
			station.put("md5", MD5.encode(pkg));
			station.put("file_size", pkg.length);
		}
		return stations;
	}

	public static File packageFile(File dataDir, String buildingId) {
		return new File(new File(dataDir, buildingId), "package.zip");
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		byte[] body;
		try {
			String path = ex.getRequestURI().getPath();
			String service = path.substring(path.lastIndexOf('/') + 1);
			if ("fbs".equals(service)) {
				body = feedback(readAll(ex.getRequestBody()));
			} else {
				body = answer(service, param(ex.getRequestURI().getRawQuery()));
			}
			if (body == null) {
				status = 404;
				body = new byte[0];
			}
		} catch (Exception e) {
			status = 400;
			body = String.valueOf(e).getBytes("UTF-8");
		}
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private static JSONObject param(String rawQuery) throws Exception {
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				if (pair.startsWith("param=")) {
					return new JSONObject(URLDecoder.decode(pair.substring(6), "UTF-8"));
				}
			}
		}
		return new JSONObject();
	}

	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	private synchronized byte[] answer(String service, JSONObject p) throws Exception {
		String id = p.optString("building_id").replaceAll("\\W", "");
		switch (service) {
		case "gllvs":
			return MD5.encode(stationList(dataDir).toString().getBytes("UTF-8")).getBytes("UTF-8");
		case "glls":
			return GlobalMethod.zip(stationList(dataDir).toString().getBytes("UTF-8"));
		case "dlfs":
			return readFile(packageFile(dataDir, id));
		case "gbls":
			return readFile(new File(new File(dataDir, id), "logo.png"));
		case "rs":
			return state(register(p.optString("name"), p.optString("password"), p.optString("tel")));
		case "ls":
			return state(login(p) != null);
		case "gps": {
			Account account = login(p);
			if (account == null) {
				return state(false);
			}
			int rank = 1;
			for (Account other : accounts.values()) {
				if (other.points > account.points) {
					rank++;
				}
			}
			JSONObject json = new JSONObject();
			json.put("state", "success");
			json.put("points", String.valueOf(account.points));
			json.put("rank", String.valueOf(rank));
			return json.toString().getBytes("UTF-8");
		}
		case "ups": {
			Account account = login(p);
			if (account == null) {
				return state(false);
			}
			account.points = Long.parseLong(p.getString("points"));
			return state(true);
		}
		default:
			return null;
		}
	}

	private static byte[] readFile(File file) throws IOException {
		if (!file.isFile()) {
			return null;
		}
		return Files.readAllBytes(file.toPath());
	}

	private static byte[] state(boolean success) throws Exception {
		JSONObject json = new JSONObject();
		json.put("state", success ? "success" : "fail");
		return json.toString().getBytes("UTF-8");
	}

	private boolean register(String name, String password, String tel) {
		if (name.indexOf('@') < 1 || !password.matches("[0-9a-f]{32}") || accounts.containsKey(name)) {
			return false;
		}
		Account account = new Account();
		account.password = password;
		account.tel = tel;
		accounts.put(name, account);
		return true;
	}

	private Account login(JSONObject p) {
		Account account = accounts.get(p.optString("name"));
		if (account == null || !account.password.equals(p.optString("password"))) {
			return null;
		}
		return account;
	}

	/** 反馈：gzip 的 JSON，类型 0 留言、1 签到、2 POI 报错 */
	private synchronized byte[] feedback(byte[] data) throws Exception {
		JSONObject json = new JSONObject(new String(readAll(new GZIPInputStream(new ByteArrayInputStream(data))), "UTF-8"));
		String type = json.getString("type");
		if (!type.matches("[012]") || ("0".equals(type) && json.optString("content").trim().isEmpty())) {
			throw new IllegalArgumentException("bad feedback");
		}
		feedback.add(json);
		return ("stored " + feedback.size()).getBytes("UTF-8");
	}
}
