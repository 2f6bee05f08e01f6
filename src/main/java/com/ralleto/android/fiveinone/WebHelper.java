package com.ralleto.android.fiveinone;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends a request to the score server and reads its reply: plain text, one row a line, a name
 * and a score split by a tab. For top10 the first row's score is how many stored scores beat the
 * one sent, and the rows after it are the top 10 in order.
 */
public class WebHelper {

	private static final String TAG = "WebHelper";

	/** Sends the request; true when the server answered it. */
	public boolean Request(String url) {
		return read(url, null);
	}

	/** Sends the request and fills list with a Map ("name", "score") for each row of the reply. */
	public void Request(String url, List list) {
		list.clear();
		read(url, list);
	}

	private boolean read(String url, List list) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return false;
				}
				BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
				String line;
				while ((line = in.readLine()) != null) {
					int tab = line.indexOf('\t');
					if (list != null && tab >= 0) {
						Map row = new HashMap();
						row.put("name", line.substring(0, tab));
						row.put("score", line.substring(tab + 1));
						list.add(row);
					}
				}
				in.close();
				return true;
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			Log.v(TAG, "request failed: " + e);
			return false;
		}
	}
}
