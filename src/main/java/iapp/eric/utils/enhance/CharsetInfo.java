/*
 * Detects the character encoding of a file or stream using cpdetector. A static initializer
 * registers four detectors once in the shared CodepageDetectorProxy singleton, and every
 * constructor call and static helper then reuses that singleton. The constructor detects a file's
 * encoding from its path and stores the name, falling back to "GBK". The static getEncode
 * overloads return a name or null. isUTF8 only checks the first three bytes of the file.
 */
package iapp.eric.utils.enhance;

import iapp.eric.utils.base.Constant;

import info.monitorenter.cpdetector.io.ASCIIDetector;
import info.monitorenter.cpdetector.io.CodepageDetectorProxy;
import info.monitorenter.cpdetector.io.JChardetFacade;
import info.monitorenter.cpdetector.io.ParsingDetector;
import info.monitorenter.cpdetector.io.UnicodeDetector;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * @class: CharsetInfo
 * @description: lightweight charset detect wrapper
 */
public class CharsetInfo {
    /**
     * Starts as "" but is always replaced in the constructor, either by the detected name or by
     * the "GBK" fallback.
     */
    private String charset = "";

    static {
        // Runs once when the class loads, so the proxy already holds these detectors before any
        // constructor or static method here uses it; they are added in this order.
        CodepageDetectorProxy detector = CodepageDetectorProxy.getInstance();
        detector.add(new ParsingDetector(false));
        detector.add(JChardetFacade.getInstance());
        detector.add(ASCIIDetector.getInstance());
        detector.add(UnicodeDetector.getInstance());
    }

    public CharsetInfo(String filePath) {
        CodepageDetectorProxy detector = CodepageDetectorProxy.getInstance();
        java.nio.charset.Charset charset = null;
        File f = new File(filePath);
        try {
            // The path is turned into a file URI and then a URL so the detector can read the file;
            // any failure, such as a missing file, is printed and leaves charset null.
            charset = detector.detectCodepage(f.toURI().toURL());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A null result and a failed detection are treated alike and both fall back to "GBK".
        if (charset != null) {
            this.charset = charset.name();
        } else {
            this.charset = "GBK";
        }
    }

    @SuppressWarnings("resource")
    public static boolean isUTF8(String filePath) {
        boolean check = true;
        File file;
        InputStream inputStream;
        // The buffer starts as zeros, so if the file cannot be opened or holds fewer than three
        // bytes, the unread slots stay 0 and the check below returns false.
        byte[] head = new byte[3];
        file = new File(filePath);
        try {
            inputStream = new FileInputStream(file);
            inputStream.read(head);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Compares the three leading bytes against a fixed signature; any other content, including
        // a file with no such prefix, yields false.
        if (head[0] == -17 && head[1] == -69 && head[2] == -65) {
            check = true;
        } else {
            check = false;
        }
        return check;
    }

    /**
     * @param is
     *            The input stream to analyze
     * @param num
     *            The number of bytes to read for detection
     * @return The encode of inputstream
     */
    public static String getEncode(InputStream is, int num) {
        // The num argument limits how many bytes the detector reads. This method never closes the
        // stream, so the caller still owns it and its read position may have moved. The result is
        // null when nothing is detected or an exception is thrown.
        String s = null;
        CodepageDetectorProxy detector = CodepageDetectorProxy.getInstance();
        try {
            java.nio.charset.Charset charset = detector.detectCodepage(is, num);
            if (charset != null) {
                s = charset.name();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * @param url
     *            The file url to analyze
     * @return The encode of file
     */
    public static String getEncode(URL url) {
        // Returns null when detection throws an IOException.
        String s = null;
        CodepageDetectorProxy detector = CodepageDetectorProxy.getInstance();
        try {
            java.nio.charset.Charset charset = detector.detectCodepage(url);
            s = charset.name();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return s;
    }

    public String getCharset() {
        return charset;
    }

    /**
     * Calls each entry point in turn on one path: the constructor, both getEncode overloads and
     * isUTF8.
     */
    public void howToUse() {
        String filePath = "";
        // Simple
        CharsetInfo ci = new CharsetInfo(filePath);
        Constant.commmonTrace(ci.getCharset());

        // Url
        try {
            URL url = new URL(filePath);
            Constant.commmonTrace(CharsetInfo.getEncode(url));
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }

        // Inputstream
        try {
            Constant.commmonTrace(CharsetInfo.getEncode(new FileInputStream(filePath), 10));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // UTF8
        Constant.commmonTrace(isUTF8(filePath) + "");
    }
}
