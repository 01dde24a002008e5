/*
 * A JSONObject whose writes log a JSONException instead of throwing it, plus a constructor and a
 * put that copy every named entry of another JSONObject into this one.
 */
package com.t4f.json;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Json extends JSONObject {

	public Json() {
		super();
	}

	public Json(String json) throws JSONException {
		super(json);
	}

	public Json(JSONObject json) {
		put(json);
	}

	public Json put(JSONObject json) {
		Iterator<String> iterator;
		if (json != null && (iterator = json.keys()) != null && iterator.hasNext()) {
			do {
				final String name = iterator.next();
				if (name != null) {
					// Each value goes through putSafe, so a value that JSONObject rejects is
					// skipped and the copy goes on.
					putSafe(name, json.opt(name));
				}
			} while (iterator.hasNext());
		}
		return this;
	}

	// Puts into the given json, if any, without throwing.
	public <T extends Json> T putSafe(T json, String name, Object value) {
		if (json != null) {
			json.putSafe(name, value);
		}
		return json;
	}

	// Puts a value, logging a JSONException instead of throwing it.
	public Json putSafe(String name, Object value) {
		try {
			super.put(name, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	public static Json json(String json) {
		Json result = null;
		try {
			// Returns null for null text, for text of one character or less, and for text that
			// fails to parse; for example, "{}" gives an empty object, but "{" gives null without
			// being parsed.
			if (json != null && json.length() > 1) {
				result = new Json(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
