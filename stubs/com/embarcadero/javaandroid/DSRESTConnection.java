// Stands in for the DataSnap REST client's DSRESTConnection (Embarcadero's com.embarcadero.javaandroid):
// the server host and port a DSProxy.TfOtr_ServerMethodsUnit calls.
package com.embarcadero.javaandroid;

public class DSRESTConnection {
	private String mHost;
	private int mPort;

	public String getHost() {
		return mHost;
	}

	public void setHost(String pHost) {
		mHost = pHost;
	}

	public int getPort() {
		return mPort;
	}

	public void setPort(int pPort) {
		mPort = pPort;
	}
}
