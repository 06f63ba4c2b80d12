// Stands in for the DataSnap REST client's TJSONString (Embarcadero's com.embarcadero.javaandroid):
// a text value for TJSONObject.addPairs.
package com.embarcadero.javaandroid;

public class TJSONString {
	final String mValor;

	public TJSONString(String pValor) {
		mValor = pValor;
	}
}
