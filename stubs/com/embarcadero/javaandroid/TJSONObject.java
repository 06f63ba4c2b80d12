// Stands in for the DataSnap REST client's TJSONObject (Embarcadero's com.embarcadero.javaandroid):
// only the members the app calls, handing on to Android's org.json.JSONObject.
package com.embarcadero.javaandroid;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps an org.json JSONObject: every addPairs overload stores through put, which writes
 * JSONObject.NULL for a null value, and each getter returns null for a missing or null key.
 */
public class TJSONObject {
	private final JSONObject mJson;

	public TJSONObject() {
		this(new JSONObject());
	}

	public TJSONObject(JSONObject pJson) {
		mJson = pJson;
	}

	public JSONObject asJSONObject() {
		return mJson;
	}

	public TJSONObject addPairs(String pNome, TJSONNumber pValor) {
		return put(pNome, pValor.mValor);
	}

	public TJSONObject addPairs(String pNome, TJSONString pValor) {
		return put(pNome, pValor.mValor);
	}

	public TJSONObject addPairs(String pNome, int pValor) {
		return put(pNome, pValor);
	}

	public TJSONObject addPairs(String pNome, String pValor) {
		return put(pNome, pValor);
	}

	public TJSONObject addPairs(String pNome, boolean pValor) {
		return put(pNome, pValor);
	}

	private TJSONObject put(String pNome, Object pValor) {
		try {
			mJson.put(pNome, pValor == null ? JSONObject.NULL : pValor);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return this;
	}

	public Double getDouble(String pNome) throws JSONException {
		return mJson.isNull(pNome) ? null : mJson.getDouble(pNome);
	}

	public Integer getInt(String pNome) throws JSONException {
		return mJson.isNull(pNome) ? null : mJson.getInt(pNome);
	}

	public String getString(String pNome) throws JSONException {
		return mJson.isNull(pNome) ? null : mJson.getString(pNome);
	}

	@Override
	public String toString() {
		return mJson.toString();
	}
}
