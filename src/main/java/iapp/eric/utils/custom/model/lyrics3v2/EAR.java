/*
 * Wraps one field's bytes as text decoded with the platform default charset.
 */
package iapp.eric.utils.custom.model.lyrics3v2;

public class EAR {
	public String text;//字段最多250字节.
	public EAR(byte[] data){
		text=new String(data);
	}
}
