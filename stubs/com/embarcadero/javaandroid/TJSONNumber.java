// Stands in for the DataSnap REST client's TJSONNumber (Embarcadero's com.embarcadero.javaandroid):
// a number value for TJSONObject.addPairs.
package com.embarcadero.javaandroid;

public class TJSONNumber {
	final double mValor;

	public TJSONNumber(double pValor) {
		mValor = pValor;
	}
}
