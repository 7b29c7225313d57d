/*
 * Stand-in for the Konka passport service's AIDL out-parcel xmlData: holds the XML an answer carries.
 */
package com.selnolix.passport.service;

public class xmlData {
	private String data;

	public String GetXmlData() {
		return data;
	}

	void SetXmlData(String data) {
		this.data = data;
	}
}
