/*
 * Stores values from a server JSON response into ServerRequest.SERVER_COMMAND_STORE, driven by the
 * annotated fields of the runtime subclass. onResponse looks at each field that subclass declares
 * and reads each annotated field's static value as a JSON key. It passes that key and the
 * annotation's value type to storeField, which writes the value with the matching typed setter.
 * Subclasses then read values back through getStore.
 */
package co.ralrelio;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigBase implements ResponseHandler {

    private void storeField(Class type, JSONObject object, String key) {
        // A key missing from the response leaves any earlier stored value untouched. A type other
        // than the five handled ones is ignored.
        if (!object.has(key)) {
            return;
        }
        if (type.equals(Integer.class)) {
            ServerRequest.SERVER_COMMAND_STORE.setInt(key, object.optInt(key, 0));
        } else if (type.equals(Long.class)) {
            ServerRequest.SERVER_COMMAND_STORE.setLong(key, object.optLong(key, 0));
        } else if (type.equals(String.class)) {
            ServerRequest.SERVER_COMMAND_STORE.setString(key, object.optString(key, ""));
        } else if (type.equals(Boolean.class)) {
            ServerRequest.SERVER_COMMAND_STORE.setBoolean(key, object.optBoolean(key, false));
        } else if (type.equals(Float.class)) {
            ServerRequest.SERVER_COMMAND_STORE.setFloat(key, (float) object.optDouble(key, 0.0f));
        }
    }

    protected static PrefsStore getStore() {
        return ServerRequest.SERVER_COMMAND_STORE;
    }

    // Each annotated static field holds a response key; its value is stored by the annotation's type.
    @Override
    public void onResponse(JSONObject response) throws JSONException {
        Field[] fields = getClass().getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            ConfigKey configKey = field.getAnnotation(ConfigKey.class);
            if (configKey == null) {
                continue;
            }
            Class valueType = configKey.valueType();
            String key = null;
            try {
                key = (String) field.get(null);
                storeField(valueType, response, key);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }
    }


}
