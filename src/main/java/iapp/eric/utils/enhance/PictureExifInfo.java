/*
 * Collects display information for an image file at construction time. Width and height come from
 * a bounds-only BitmapFactory decode; size and extension come from the File itself. Selected
 * entries of the metadata-extractor ExifIFD0Directory are copied as description strings into
 * fields. Every tag field becomes "" when the directory or that tag is absent. The getters and
 * setters then just expose or overwrite these precomputed strings.
 */
package iapp.eric.utils.enhance;

import android.graphics.BitmapFactory;

import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;
import com.drew.metadata.exif.ExifIFD0Directory;

import iapp.eric.utils.base.Constant;
import iapp.eric.utils.base.FormatConversion;
import iapp.eric.utils.base.Timestamp;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

/**
 * @class: PictureExifInfo
 * @description: image info wrapper
 */
public class PictureExifInfo {
    /**
     * Each tag field holds the directory's description for one numeric tag id read in the
     * constructor, or "" when it is not present.
     */
    private String tagMake;
    private String tagModel;
    private String tagOrientation;
    private String tagXResolution;
    private String tagYResolution;
    private String tagDatetimeoriginal;
    private String tagArtist;
    private String tagAuthor;
    private String tagKeywords;
    private String tagSubject;
    /**
     * These three come from the file and its decoded bounds, not from the metadata.
     */
    private String attrDimension;
    private String attrSize;
    private String attrType;

    public PictureExifInfo(String path) {

        Timestamp.timerStart();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile loads no pixels and only fills outWidth and
        // outHeight, which are -1 when the file cannot be decoded.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        File file = new File(path);

        Metadata mt = null;
        ExifIFD0Directory exif = null;

        // The catch lets the metadata step below run even if this block fails, in which case the
        // remaining attr fields stay null.
        try {
            // For example, a 4000 by 3000 image gives "4000x3000", and an undecodable file gives
            // "-1x-1".
            this.attrDimension = opts.outWidth + "x" + opts.outHeight;
            // File.length() returns 0 for a missing file, so the formatted size is whatever
            // FormatConversion.fileSize makes of 0.
            this.attrSize = FormatConversion.fileSize(file.length());
            // Takes the text after the last dot: "IMG_1.jpg" gives "jpg". A name with no dot gives
            // lastIndexOf -1, then substring(0), which is the whole name.
            this.attrType = file.getName().substring(file.getName().lastIndexOf('.') + 1);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            // A read failure is printed and leaves exif null, which routes to the all-empty branch
            // below.
            mt = ImageMetadataReader.readMetadata(file);
            exif = mt.getDirectory(ExifIFD0Directory.class);
        } catch (ImageProcessingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (exif == null) {
            this.tagMake = "";
            this.tagModel = "";
            this.tagOrientation = "";
            this.tagXResolution = "";
            this.tagYResolution = "";
            this.tagDatetimeoriginal = "";
            this.tagArtist = "";
            this.tagAuthor = "";
            this.tagKeywords = "";
            this.tagSubject = "";
        } else {
            // Each tag is checked with containsTag before getDescription, so a tag missing from an
            // otherwise present directory yields "" rather than a lookup result. The same pattern
            // repeats for every tag id below.
            if (exif.containsTag(271)) {
                this.tagMake = exif.getDescription(271);
            } else {
                this.tagMake = "";
            }

            if (exif.containsTag(272)) {
                this.tagModel = exif.getDescription(272);
            } else {
                this.tagModel = "";
            }

            if (exif.containsTag(306)) {
                this.tagDatetimeoriginal = exif.getDescription(306);
                // Replaces every colon, not just the first ones, so a value shaped "a:b:c d:e"
                // becomes "a-b-c d-e".
                this.tagDatetimeoriginal = this.tagDatetimeoriginal.replaceAll(":", "-");
            } else {
                this.tagDatetimeoriginal = "";
            }

            if (exif.containsTag(274)) {
                this.tagOrientation = exif.getDescription(274);
            } else {
                this.tagOrientation = "";
            }

            if (exif.containsTag(282)) {
                this.tagXResolution = exif.getDescription(282);
            } else {
                this.tagXResolution = "";
            }

            if (exif.containsTag(283)) {
                this.tagYResolution = exif.getDescription(283);
            } else {
                this.tagYResolution = "";
            }

            if (exif.containsTag(315)) {
                this.tagArtist = exif.getDescription(315);
            } else {
                this.tagArtist = "";
            }

            if (exif.containsTag(40093)) {
                this.tagAuthor = exif.getDescription(40093);
            } else {
                this.tagAuthor = "";
            }
            if (exif.containsTag(40094)) {
                this.tagKeywords = exif.getDescription(40094);
            } else {
                this.tagKeywords = "";
            }
            if (exif.containsTag(40095)) {
                this.tagSubject = exif.getDescription(40095);
            } else {
                this.tagSubject = "";
            }

            Timestamp.timerEnd("PictureExifInfo");
        }
    }

    /**
     * Needs a non-null directory. It passes each tag's string form, then four of the fields, to
     * Constant.commmonTrace.
     */
    @SuppressWarnings("unused")
    private void showInfo(ExifIFD0Directory exif) {
        Collection<Tag> tags = exif.getTags();
        Iterator<Tag> iter = tags.iterator();
        while (iter.hasNext()) {
            Tag tag = iter.next();
            Constant.commmonTrace(tag.toString());
        }

        Constant.commmonTrace(tagArtist);
        Constant.commmonTrace(tagAuthor);
        Constant.commmonTrace(tagKeywords);
        Constant.commmonTrace(tagSubject);
    }

    /**
     * Plain accessors; the setters overwrite constructor results without any checks or re-reading
     * of the file.
     */
    public String getTagMake() {
        return tagMake;
    }

    public void setTagMake(String tagMake) {
        this.tagMake = tagMake;
    }

    public String getTagModel() {
        return tagModel;
    }

    public void setTagModel(String tagModel) {
        this.tagModel = tagModel;
    }

    public String getTagOrientation() {
        return tagOrientation;
    }

    public void setTagOrientation(String tagOrientation) {
        this.tagOrientation = tagOrientation;
    }

    public String getTagXResolution() {
        return tagXResolution;
    }

    public void setTagXResolution(String tagXResolution) {
        this.tagXResolution = tagXResolution;
    }

    public String getTagYResolution() {
        return tagYResolution;
    }

    public void setTagYResolution(String tagYResolution) {
        this.tagYResolution = tagYResolution;
    }

    public String getTagDatetimeoriginal() {
        return tagDatetimeoriginal;
    }

    public void setTagDatetimeoriginal(String tagDatetimeoriginal) {
        this.tagDatetimeoriginal = tagDatetimeoriginal;
    }

    public String getTagArtist() {
        return tagArtist;
    }

    public void setTagArtist(String tagArtist) {
        this.tagArtist = tagArtist;
    }

    public String getTagAuthor() {
        return tagAuthor;
    }

    public void setTagAuthor(String tagAuthor) {
        this.tagAuthor = tagAuthor;
    }

    public String getTagKeywords() {
        return tagKeywords;
    }

    public void setTagKeywords(String tagKeywords) {
        this.tagKeywords = tagKeywords;
    }

    public String getTagSubject() {
        return tagSubject;
    }

    public void setTagSubject(String tagSubject) {
        this.tagSubject = tagSubject;
    }

    public String getAttrDimension() {
        return attrDimension;
    }

    public void setAttrDimension(String attrDimension) {
        this.attrDimension = attrDimension;
    }

    public String getAttrType() {
        return attrType;
    }

    public void setAttrType(String attrType) {
        this.attrType = attrType;
    }

    public String getAttrSize() {
        return attrSize;
    }

    public void setAttrSize(String attrSize) {
        this.attrSize = attrSize;
    }
}
