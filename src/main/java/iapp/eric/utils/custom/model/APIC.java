/*
 * Holds a picture's text encoding, MIME type, numeric picture type, description, raw bytes and a
 * url in public fields that the constructor fills and callers may change.
 */
package iapp.eric.utils.custom.model;

public class APIC {
	public String textEncoding;
	public String mimeType;
	public int pictureType;
	public String description;
	public byte[] pictureData;
	public String url;
	public APIC(String textEncoding,String mimeType,int pictureType,String description,byte[] pictureData,String url){
		this.textEncoding=textEncoding;
		this.mimeType=mimeType;
		this.pictureType=pictureType;
		this.description=description;
		this.pictureData=pictureData;
		this.url=url;
	}
}
