// Stands in for the DataSnap REST client's TJSONArray (Embarcadero's com.embarcadero.javaandroid):
// only the members the app calls, handing on to Android's org.json.JSONArray.
package com.embarcadero.javaandroid;

import org.json.JSONArray;
import org.json.JSONException;

public class TJSONArray {
	private final JSONArray mJson = new JSONArray();

	public TJSONArray add(TJSONObject pObjeto) {
		mJson.put(pObjeto.asJSONObject());
		return this;
	}

	public int size() {
		return mJson.length();
	}

	public Object get(int pIndice) throws JSONException {
		return getJSONObject(pIndice);
	}

	public TJSONObject getJSONObject(int pIndice) throws JSONException {
		return new TJSONObject(mJson.getJSONObject(pIndice));
	}

	@Override
	public String toString() {
		return mJson.toString();
	}
}
