/*
 * Stand-in written for this project for an outside library that no registry serves in the
 * version the project uses (JWBF 1.x, net.sourceforge.jwbf). It holds only the members the
 * project's callers use.
 */
package net.sourceforge.jwbf.bots;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.jwbf.actions.util.ActionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to one MediaWiki over HTTP: logs in through its api.php and fetches pages. The session
 * cookies the wiki sets are sent back on every later request.
 */
public class MediaWikiBot {

	private final URL wiki;
	private final Map<String, String> cookies = new LinkedHashMap<String, String>();

	/** @param url the wiki's script path, e.g. http://host/w/ (api.php lies below it) */
	public MediaWikiBot(String url) throws MalformedURLException {
		wiki = new URL(url.endsWith("/") ? url : url + "/");
	}

	/**
	 * Logs in with action=login. When the wiki answers NeedToken, the login is sent again with
	 * that token; any answer but Success fails.
	 */
	public void login(String user, String password) throws ActionException {
		String form = "action=login&format=json&lgname=" + enc(user) + "&lgpassword=" + enc(password);
		try {
			JSONObject login = new JSONObject(request(new URL(wiki, "api.php"), form)).getJSONObject("login");
			if ("NeedToken".equals(login.optString("result")))
				login = new JSONObject(request(new URL(wiki, "api.php"), form + "&lgtoken=" + enc(login.getString("token"))))
						.getJSONObject("login");
			if (!"Success".equals(login.optString("result")))
				throw new ActionException("login of " + user + " refused: " + login.optString("result")
						+ (login.has("reason") ? " (" + login.optString("reason") + ")" : ""), null);
		} catch (IOException e) {
			throw new ActionException("login failed: " + e, e);
		} catch (JSONException e) {
			throw new ActionException("login failed, unexpected answer: " + e.getMessage(), e);
		}
	}

	/** @param u an absolute URL, or a path relative to the wiki's URL; @return the page as text */
	public String getPage(String u) throws ActionException {
		try {
			return request(new URL(wiki, u), null);
		} catch (IOException e) {
			throw new ActionException("could not fetch " + u + ": " + e, e);
		}
	}

	/** GET, or POST of the form when it is not null; @return the body, decoded as UTF-8 */
	private String request(URL url, String form) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(60000);
		synchronized (cookies) {
			if (!cookies.isEmpty()) {
				StringBuilder sb = new StringBuilder();
				for (Map.Entry<String, String> c : cookies.entrySet())
					sb.append(sb.length() == 0 ? "" : "; ").append(c.getKey()).append('=').append(c.getValue());
				conn.setRequestProperty("Cookie", sb.toString());
			}
		}
		if (form != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
		}
		int code = conn.getResponseCode();
		for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
			if (!"Set-Cookie".equalsIgnoreCase(h.getKey())) continue;
			synchronized (cookies) {
				for (String c : h.getValue()) {
					String pair = c.split(";", 2)[0];
					int eq = pair.indexOf('=');
					if (eq > 0) cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
				}
			}
		}
		if (code != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + code + " " + conn.getResponseMessage() + " from " + url);
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0;)
				buf.write(b, 0, n);
			return buf.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
