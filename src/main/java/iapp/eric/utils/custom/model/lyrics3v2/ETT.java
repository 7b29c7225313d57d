/*
 * Wraps one field's bytes as text decoded with the platform default charset.
 */
package iapp.eric.utils.custom.model.lyrics3v2;

public class ETT {
	public String text;//字段最多250字节.
	public ETT(byte[] data){
		text=new String(data);
	}
}
