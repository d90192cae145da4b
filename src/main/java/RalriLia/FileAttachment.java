/*
 * A MIME part marked as an attachment, built from an optional type, file name, stream and
 * attribute name.
 */
package RalriLia;

import java.io.InputStream;

public class FileAttachment extends MimePart {

    public FileAttachment() {
        this("",  "", null, "");    
    }

    public FileAttachment(String aMimeType, String aFileName, InputStream aInputStream, String aAttributeName) {
        // Empty strings and a null stream leave the matching setting untouched, so the no-argument
        // constructor only sets the disposition.
        if (aAttributeName.length() > 0) {
            setAttributeName(aAttributeName);
        }

        if (aMimeType.length() > 0) {
            setMimeType(aMimeType);
        }

        if (aFileName.length() > 0) {
            setFileName(aFileName);
        }

        // The stream is set after the file name, so setFileName above sees no stream yet and skips
        // its extra call; setStream then makes that call with getName().
        if (aInputStream != null) {
            setStream(aInputStream);
        }

        // Explicitly set the attachment disposition.
        setDisposition("attachment");
    }
    
    @Override
    public String getFileName() {
        return fileName;
    }

    public InputStream getStream() {
        return getInputStream();
    }

    @Override
    public void setFileName(String aFileName) {
        // If there is an inputstream, the file name is also passed
        // to the base part's setMimeType.
        super.setFileName(aFileName);
        if (getStream() != null) {
            super.setMimeType(aFileName);
        }
    }

    @Override
    public void setMimeType(String aMimeType) {
        setContentType(aMimeType);
    }

    public void setStream(InputStream aInputStream) {
        if (aInputStream != null) {
            super.setMimeType(getName());
        }
        setContent(aInputStream);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
    
}
