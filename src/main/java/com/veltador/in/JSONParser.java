package com.veltador.in;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Fetches a URL with an HTTP GET and parses the body as one JSON object. The JVM's proxy and
 * trust settings apply to the connection.
 */
public class JSONParser {

    /**
     * Returns null when the fetch or the parse fails; the callers show their "try again later"
     * dialog for that.
     */
    public JSONObject getJSONFromUrl(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                body.append(line).append('\n');
            }
            reader.close();
            return new JSONObject(body.toString());
        } catch (Exception e) {
            Log.v("JSONParser", url + " : " + e);
            return null;
        }
    }
}
