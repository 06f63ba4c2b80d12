// Stands in for the DataSnap REST client's TStream (Embarcadero's com.embarcadero.javaandroid):
// a byte stream carried to and from server methods (attachments, PDFs).
package com.embarcadero.javaandroid;

import java.io.ByteArrayInputStream;

public class TStream extends ByteArrayInputStream {
	public TStream(byte[] pBytes) {
		super(pBytes);
	}
}
