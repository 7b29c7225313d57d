/*
 * Identifies image formats by their leading bytes. The class holds one signature table per format
 * and a lookup that reads up to eight bytes from the start of a file, picks candidate tables by
 * the first and third byte, and compares those bytes element by element against the chosen table.
 */
package iapp.eric.utils.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Image{
	/**
	 * Each table lists the expected leading bytes of one format as ints, in file order, and is
	 * compared index by index against the bytes read.
	 */
	private static final int[] JPGTag={0xFF,0xD8};
	private static final int[] TGATag={0,0,2,0,0};
	private static final int[] TGATagRLE={0,0,16,0,0};
	private static final int[] PNGTag={0x89,0x50,0x4E,0x47,0x0D,0x0A,0x1A,0x0A};
	private static final int[] GIFTag1={0x47,0x49,0x46,0x38,0x39,0x61};//GIF89a
	private static final int[] GIFTa2={0x47,0x49,0x46,0x38,0x37,0x61};//GIF87a
	private static final int[] BMPTag={0x42,0x4D};
	private static final int[] PCXTag={0x0A};
	private static final int[] TIFFTag1={0x4D,0x4D};
	private static final int[] TIFFTag2={0x49,0x49};
	private static final int[] ICOTag={0,0,1,0,1,0,32,32};
	private static final int[] CURTag={0,0,2,0,1,0,32,32};
	private static final int[] IFFTag={0x46,0x4F,0x52,0x4D};
	private static final int[] ANITag={0x52,0x49,0x46,0x46};

	public static String getImageType(String path){
		// Eight bytes covers the longest table. A shorter file leaves the unread positions at
		// zero.
		byte[] pattern=new byte[8];
		try {
			FileInputStream fis=new FileInputStream(new File(path));
			fis.read(pattern);
			int i=0;
			// The first byte selects a family, and within the zero-led family the third byte
			// chooses between the ICO table and the RLE TGA table.
			switch(pattern[0]){
			case 0:
				switch(pattern[2]){
				case 1:
					for(i=0;i<ICOTag.length;i++){
						if(pattern[i]!=ICOTag[i]){
							break;
						}
					}
					if(i==ICOTag.length){
						break;
					}
					break;
				case 16:
					for(i=0;i<TGATagRLE.length;i++){
						if(pattern[i]!=TGATagRLE[i]){
							break;
						}
					}
					if(i==TGATagRLE.length){
						break;
					}
					break;
				}
				break;
			}
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
