package co.ralrelio;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the remote config JSON from one address and hands it to each handler. Any failure
 * (no server, bad JSON) is dropped, so every switch keeps its stored or default value.
 */
public class ServerRequest {
    /**
     * Values of the config keys, written by ConfigBase and read by its getters.
     */
    public static final PrefsStore SERVER_COMMAND_STORE = new PrefsStore("server_command");

    private final String url;
    private final ResponseHandler[] handlers;

    /**
     * With no handlers, fetch still reads and parses the body and then returns true.
     */
    public ServerRequest(String url, ResponseHandler... handlers) {
        this.url = url;
        this.handlers = handlers;
    }

    /**
     * Runs fetch on a worker thread.
     */
    public void start() {
        // Each call starts a new thread, so two calls run two fetches at once and each calls every
        // handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch();
            }
        }, "ServerRequest").start();
    }

    /**
     * Returns false when the address cannot be read or its body is no JSON object.
     */
    public boolean fetch() {
        JSONObject response;
        try {
            // The whole body must be one JSON object. A top-level array throws JSONException, and
            // fetch returns false.
            response = new JSONObject(read());
        } catch (IOException | JSONException e) {
            return false;
        }
        // Handlers run in array order on the fetching thread. Only JSONException is caught, so any
        // other exception from a handler ends the loop and leaves fetch.
        for (ResponseHandler handler : handlers) {
            try {
                handler.onResponse(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    private String read() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Each timeout is 10,000 ms. A server that does not connect or stops sending fails with an
        // IOException after that.
        connection.setConnectTimeout(10 * 1000);
        connection.setReadTimeout(10 * 1000);
        try {
            // Any final status other than 200 becomes an IOException, so a 204 or 304 with a
            // usable body still counts as a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
