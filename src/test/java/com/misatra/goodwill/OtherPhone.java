package com.misatra.goodwill;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;

/** Another player's phone: its requests reach the game server at the app's address. */
class OtherPhone {
	/** One request with an optional JSON body; the reply read as the given type. */
	static <T> T http(String method, String path, String body, Class<T> reply) throws Exception {
		String base = RuntimeEnvironment.getApplication().getString(R.string.api_url_local);
		HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
		connection.setRequestMethod(method);
		if (body != null) {
			connection.setDoOutput(true);
			connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
			return new Gson().fromJson(in, reply);
		}
	}
}
