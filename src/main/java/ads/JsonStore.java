/*
 * Wraps an org.json JSONObject and synchronizes on that object around most reads and writes, so
 * threads sharing one store see each call whole. opt-style getters return defaults on missing or
 * mismatched keys (0, "", false, null, or a new empty store), while get-style getters throw
 * JSONException. Nested objects are wrapped as new JsonStore instances over the same JSONObject,
 * so writes through such a child change this store's data.
 */
package ads;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonStore {
    public final JSONObject json;

    public JsonStore() {
        this.json = new JSONObject();
    }

    public JsonStore(String str) throws JSONException {
        this.json = new JSONObject(str);
    }

    public JsonStore(Map map) {
        this.json = new JSONObject(map);
    }

    /**
     * Every value goes through optString, so numbers and nested objects come back as strings;
     * optString locks json again, which works because Java monitors are reentrant.
     */
    public final HashMap toMap() {
        HashMap hashMap = new HashMap();
        synchronized (this.json) {
            Iterator keys = this.json.keys();
            while (keys.hasNext()) {
                String str = (String) keys.next();
                hashMap.put(str, optString(str));
            }
        }
        return hashMap;
    }

    public JsonStore(JSONObject jsonObject) {
        this.json = jsonObject;
    }

    public final int optInt(String str) {
        int optInt;
        synchronized (this.json) {
            optInt = this.json.optInt(str);
        }
        return optInt;
    }

    public final data.CoordinatorHelper optArray(String str) {
        data.CoordinatorHelper coordinatorHelper;
        synchronized (this.json) {
            JSONArray optJSONArray = this.json.optJSONArray(str);
            // Null when the key is missing or its value is not an array.
            coordinatorHelper = optJSONArray != null ? new data.CoordinatorHelper(optJSONArray) : null;
        }
        return coordinatorHelper;
    }

    public final JsonStore optObject(String str) {
        JsonStore jsonStore;
        synchronized (this.json) {
            JSONObject optJSONObject = this.json.optJSONObject(str);
            // A missing or non-object value yields a detached empty store, so writes to it never
            // reach this one; findObject returns null instead.
            jsonStore = optJSONObject != null ? new JsonStore(optJSONObject) : new JsonStore();
        }
        return jsonStore;
    }

    public final Object getValue(String str) {
        Object obj;
        synchronized (this.json) {
            // A missing key and an explicit JSON null both come back as Java null.
            obj = this.json.isNull(str) ? null : this.json.opt(str);
        }
        return obj;
    }

    public final String optString(String str) {
        String optString;
        synchronized (this.json) {
            optString = this.json.optString(str);
        }
        return optString;
    }

    public final void removeKey(String str) {
        synchronized (this.json) {
            this.json.remove(str);
        }
    }

    @Override // java.lang.Object
    public final String toString() {
        String jSONObject;
        synchronized (this.json) {
            jSONObject = this.json.toString();
        }
        return jSONObject;
    }

    /**
     * Note the argument order, default first then key; a missing or non-numeric value gives
     * defaultValue.
     */
    public final int getIntOrDefault(int defaultValue, String key) {
        int i;
        synchronized (this.json) {
            // Uses optInt with the key and default value parameters
            i = this.json.optInt(key, defaultValue);
        }
        return i;
    }

    public final void putString(String str, String str2) throws JSONException {
        synchronized (this.json) {
            this.json.put(str, str2);
        }
    }

    /**
     * All keys are removed under one lock, so other threads never see a partial removal.
     */
    public final void removeKeys(String[] strArr) {
        synchronized (this.json) {
            for (String str : strArr) {
                this.json.remove(str);
            }
        }
    }

    /**
     * Linear scan of the keys; with a null key this throws NullPointerException when at least one
     * key exists, and returns false when the object is empty.
     */
    public final boolean hasKey(String key) {
        boolean z;
        synchronized (this.json) {
            Iterator keys = this.json.keys();
            while (true) {
                if (!keys.hasNext()) {
                    z = false;
                    break;
                } else if (key.equals(keys.next())) {
                    z = true;
                    break;
                }
            }
        }
        return z;
    }

    /**
     * Throws JSONException if the key is missing or the value cannot be read as an int.
     */
    public final int getInt(String str) throws JSONException {
        int i;
        synchronized (this.json) {
            i = this.json.getInt(str);
        }
        return i;
    }

    public final void putInt(int value, String key) throws JSONException {
        synchronized (this.json) {
            this.json.put(key, value);
        }
    }

    /**
     * Reads the length without taking the lock.
     */
    public final boolean isEmpty() {
        return this.json.length() == 0;
    }

    public final data.CoordinatorHelper getArray(String str) throws JSONException {
        data.CoordinatorHelper coordinatorHelper;
        synchronized (this.json) {
            coordinatorHelper = new data.CoordinatorHelper(this.json.getJSONArray(str));
        }
        return coordinatorHelper;
    }

    /**
     * The check and the put share one lock, so among concurrent callers for one key only one
     * inserts and gets true; a key holding JSON null counts as present.
     */
    public final boolean putIntIfAbsent(int i, String str) throws JSONException {
        synchronized (this.json) {
            if (this.json.has(str)) {
                return false;
            }
            this.json.put(str, i);
            return true;
        }
    }

    public final String getString(String str) throws JSONException {
        String string;
        synchronized (this.json) {
            string = this.json.getString(str);
        }
        return string;
    }

    public final boolean getBoolean(String str) {
        boolean optBoolean;
        synchronized (this.json) {
            optBoolean = this.json.optBoolean(str);
        }
        return optBoolean;
    }

    public final Integer getIntOrNull(String key) {
        try {
            synchronized (this.json) {
                // Retrieves the integer value; throws an exception if not found.
                return Integer.valueOf(this.json.getInt(key));
            }
        } catch (JSONException e) {
            // Returns null if the key is missing or the value isn't an integer.
            return null;
        }
    }

    /**
     * Unlike optObject, a missing or non-object value gives null, letting callers tell absence
     * apart.
     */
    public final JsonStore findObject(String key) {
        JsonStore jsonStore;
        synchronized (this.json) {
            JSONObject optJSONObject = this.json.optJSONObject(key);
            if (optJSONObject != null) {
                jsonStore = new JsonStore(optJSONObject);
            } else {
                jsonStore = null;
            }
        }
        return jsonStore;
    }
}
