/*
 * Plain holder for a text encoding, a description and a URL string, all set by the constructor.
 */
package iapp.eric.utils.custom.model;

public class WXXX {
	public String  textEncoding;
	public String description; 
	public String url;
	public WXXX(String textEncoding,String description,String url){
		this.textEncoding=textEncoding;
		this.description=description;
		this.url=url;
	}
}
