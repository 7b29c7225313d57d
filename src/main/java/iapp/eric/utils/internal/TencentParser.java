/*
 * Contract for parsing an input stream, or a file stream, into a String.
 */
package iapp.eric.utils.internal;

import java.io.FileInputStream;
import java.io.InputStream;

public interface TencentParser {

    public String parse(InputStream is) throws Exception;

    public String parse(FileInputStream inStream) throws Exception;

}
