/*
 * Holds a lyrics record with text encoding, language and content descriptor; the lyrics list
 * starts empty and callers add lines to it.
 */
package iapp.eric.utils.custom.model;

import java.util.ArrayList;

public class USLT {
	public String   textEncoding;
	public String   language;
	public String  ContentDescriptor;
	public ArrayList<String> lyrics=new ArrayList<String>();
	public USLT(String textEncoding,String language,String  ContentDescriptor){
		this.textEncoding=textEncoding;
		this.language=language;
		this.ContentDescriptor=ContentDescriptor;
	}
}
