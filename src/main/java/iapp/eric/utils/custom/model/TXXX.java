/*
 * Plain holder for a text encoding, a description and a value string, all set by the constructor.
 */
package iapp.eric.utils.custom.model;

public class TXXX {
	public String  textEncoding;
	public String description; 
	public String value;
	public TXXX(String textEncoding,String description,String value){
		this.textEncoding=textEncoding;
		this.description=description;
		this.value=value;
	}
}
