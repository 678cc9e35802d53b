package co.ralrelio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the remote config object fetched by ServerRequest.
 */
public interface ResponseHandler {
    /**
     * ServerRequest.fetch catches a thrown JSONException, prints it and still calls the remaining
     * handlers.
     */
    void onResponse(JSONObject response) throws JSONException;
}
