package iapp.eric.utils.metadata;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Layout of the blocks of a GIF file.
 */
public class GifFileStructure { 
	
	/**
	 * ',' (0x2C) opens each image descriptor in the data stream.
	 */
	public static final byte IMAGE_DESCRIPTOR_START_FLAG = ',';
	
	/**
	 * A zero-length sub-block ends a sequence of data sub-blocks.
	 */
	public static final byte DATA_BLOCK_TERMINAL_SYMBOL = 0x00;
	
	/**
	 * ';' (0x3B) is the last byte of a GIF file.
	 */
	public static final byte TRAILER_FLAG = 0x3B;
	 
	/**
	 * <li>Height   -2 bytes (unsigned)</li>
     * <li>Width    -2 bytes (unsigned)</li>
	 *         a. Packed Field 
	 *              <ul><li>Packed Fields</li>
     *                  <li>Global Color Table Flag       1 bit</li>
     *                  <li>Color Resolution              3 bits</li>
     *                  <li>Sort Flag                     1 bit</li>
     *                  <li>Size of Global Color Table    3 bits</li>
     *              </ul>
     *     b. Background Color Index - 1 byte (unsigned)
     *     c. Pixel Aspect Ratio     - 1 byte (unsigned
	 */
	@SuppressWarnings("unused")
	private void readLSD() {};
	
	
	
	@SuppressWarnings("unused")
	private void readGlobalColorTable() {};
	
	
	@SuppressWarnings("unused")
	private void readHeader() {};
	
	
	@SuppressWarnings("unused")
	private void skip() {};
	 
	
	private FileInputStream mFis = null;
	
	/**
	 * 
	 * @param fileName
	 * @throws FileNotFoundException
	 */
	public void read(String fileName)throws FileNotFoundException {
		 // If the file cannot be opened the constructor throws before assignment, so mFis keeps
		 // its previous value.
		 mFis = new FileInputStream(fileName);
		 this.readHeader();
	} 
	
	 
	/**
	 *<ol> <li>Header    -6 bytes
	 * <li>Logic Screen Descriptor   
	 * <li>Global Color Table
	 * <li>Data Stream
	 * <li>Trailer - 1 byte (\x3B):ASCII code for ;
	 *</ol>
	 */
	class DataStream{
		
		  /**
		   * Seven bytes cover the logical screen descriptor: 2 width, 2 height, 1 packed field, 1
		   * background index, 1 aspect ratio.
		   */
		  public byte[] Lsd = new byte[7]; 
	} 
	
	class GlobalColorTable{
		
		/**
		 * One color table entry is 3 bytes: red, green, blue.
		 */
		public byte[] index = new byte[3];
				
	} 
	
	class  LogicalScreenDescriptor {
	    /**
	     * Width and height are 2-byte unsigned little-endian values; Java bytes are signed, so
	     * mask each with 0xFF when combining.
	     */
	    public byte[] width = new byte[2];
	    
	    public byte[] Heigth = new byte[2];
	    
	    public byte BlackgroundColorIndex;
	    
	    public byte PixelAspectRadio;
	    
		/**
		 *  <li>a. Packed Field 
	     *	 <ul>
	     *			<li>Packed Fields</li>
		 *			
		 *			<li>Global Color Table Flag       1 bit</li>
		 *			<li>Color Resolution              3 bits</li>
		 *			<li>Sort Flag                     1 bit</li>
		 *			<li>Size of Global Color Table    3 bits</li>
	     *	</ul>
	     */
	    public byte ColorBits;
	}
	
	class DataBlock{
		  /**
		   * Sub-block length is unsigned 0 to 255 but held in a signed byte; mask with 0xFF before
		   * use.
		   */
		  public byte BlockSize;    
		  public byte DataValue[] = new byte[8];     
	}  
	
	class TableBasedImageData{
		public Object ImageData ;
		public byte LawLength;
		/*
		Image Data Blocks
			* LZW Minimum Code Size - 1 byte          
			* Data Block - nnn bytes   followed by a zero length data sub-block.
		*/
	}
	class Trailer{
		/**
		 * Same value as TRAILER_FLAG.
		 */
		public final static int flag = 0x3B;
	 }
	
	
	class ImageDescriptor{
		 
		   public byte StartFlag  = ',';
		    /*
		     * a). Separator - 1 byte (,)
		     * b). Image Left Position   - 2 bytes (unsigned)
		         c). Image Top Position    - 2 bytes (unsigned)
		         d). Image Width           - 2 bytes
		         e). Image Height          - 2 bytes
		         f). Packed Field 
		                 * Local Color Table Flag         1 bit
		                 * Interlace Flag                 1 bit
		                 * Sort Flag                      1 bit
		                 * Reserved                       2 bits
		                 * Size of Local Color Table      3 bits
		             
		     */
		   public byte[] XOffset=new byte[2];
		   
		   public byte[] YOffset=new byte[2];
		   
		   public byte[] Width=new byte[2];
		   
		   public byte[] Height=new byte[2];

		   public byte info;		   
	}
	

	class Header{
		/**
		* 	<p>Signature followed by a version:</p>
		*   <ui>
	    *      <li>GIF87a
	    *      <li>GIF89a
	    *   </ui>
	 */
		 public byte[] Signature = new byte[3];
		  
		 public byte[] Version = new byte[3];
	}
}
