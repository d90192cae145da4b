/*
 * Receives the raw body of one MIME part, decodes it according to its Content-Transfer-Encoding,
 * and writes the result to a destination chosen from its headers. The constructor picks a decoder
 * and derives a sanitized filename. It then opens one destination: the supplied stream, a new
 * uniquely named file in the directory, or an in-memory buffer. Finally it notifies an
 * AttachmentHandler. Writes collect in a 64 KB buffer, and each flush decodes that buffer and
 * sends the bytes to the destination and to an optional target stream. close flushes both streams
 * and keeps the in-memory bytes for getData.
 */
package RalriLia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public class MimePartOutputStream extends OutputStream
{

    /**
     * nameSource 2 also lets the name come from Content-Type, 1 from the fallback headers, and -1
     * from both. Any other value uses only Content-Disposition.
     */
    public MimePartOutputStream(String directory, String headerText, boolean decodeQuotedPrintable, OutputStream targetStream, OutputStream outputStream, MessageHandler handler, String fallbackHeaderText, int nameSource)
    {
        target = null;
        decodedStream = null;
        bufferPos = 0;
        buffer = new byte[65536];
        contentType = "";
        filePath = "";
        fileName = "";
        base64Decoder = null;
        quotedPrintableDecoder = null;
        data = new byte[0];
        writeDecoded = false;
        target = targetStream;
        Vector headers = new Vector();
        MimeHeader.parseHeaders(headers, headerText);
        String transferEncoding = MimeHeader.getHeader(headers, "Content-Transfer-Encoding").toLowerCase();
        // Base64 is always decoded, but quoted-printable only when decodeQuotedPrintable is set;
        // any other encoding passes through unchanged.
        if(transferEncoding.equals("base64"))
            base64Decoder = new Base64StreamDecoder();
        else
        if(decodeQuotedPrintable && transferEncoding.equals("quoted-printable"))
            quotedPrintableDecoder = new QuotedPrintableDecoder();
        contentType = MimeHeader.getHeader(headers, "Content-Type");
        boolean nameChanged = false;
        boolean fileRenamed = false;
        String name = parseFilename(MimeHeader.getHeader(headers, "Content-Disposition"));
        boolean noName = StringUtils.isNullOrEmpty(name);
        if(noName && (nameSource == 2 || nameSource == -1))
            try
            {
                name = parseFilename(MimeHeader.getHeader(headers, "Content-Type"));
                if(StringUtils.isNullOrEmpty(name))
                    name = parseHeaderParam(MimeHeader.getHeader(headers, "Content-Type"), "name");
                noName = StringUtils.isNullOrEmpty(name);
            }
            catch(Throwable ignored) { }
        // The fallback headers are consulted only if no name has been found yet. Parse errors in
        // either lookup are swallowed, which leaves the part unnamed.
        if(noName && !StringUtils.isNullOrEmpty(fallbackHeaderText) && (nameSource == 1 || nameSource == -1))
            try
            {
                Vector fallbackHeaders = new Vector();
                MimeHeader.parseHeaders(fallbackHeaders, fallbackHeaderText);
                name = parseFilename(MimeHeader.getHeader(fallbackHeaders, "Content-Disposition"));
                if(StringUtils.isNullOrEmpty(name))
                    name = parseHeaderParam(MimeHeader.getHeader(fallbackHeaders, "Content-Type"), "name");
                noName = StringUtils.isNullOrEmpty(name);
            }
            catch(Throwable ignored) { }
        String originalName = name;
        name = sanitizeFilename(name);
        // nameChanged reports whether sanitizing altered a name that was actually found.
        if(!noName)
            nameChanged = !originalName.equals(name);
        if(directory.length() > 0)
        {
            new File(directory).mkdirs();
        }
        String defaultBase = "";
        String defaultExtension = "";
        String extension;
        // The checks run in order, so a content type containing both "edifact" and "xml" gets
        // ".edifact". A type matching none of them gets ".edi".
        if(contentType.toLowerCase().indexOf("x12") > -1)
            extension = ".x12";
        else
        if(contentType.toLowerCase().indexOf("edifact") > -1)
            extension = ".edifact";
        else
        if(contentType.toLowerCase().indexOf("xml") > -1)
            extension = ".xml";
        else
            extension = ".edi";
        String basePath;
        if(name != null && !name.equals(""))
        {
            int start = 0;
            int dotIndex;
            // The name splits at its first dot, so "report.tar.gz" gives base "report" and
            // extension ".tar.gz". A found name always replaces the extension derived from the
            // content type.
            if((dotIndex = name.indexOf(".")) != -1)
            {
                basePath = PathUtil.combine(directory, name.substring(0, dotIndex));
                extension = name.substring(dotIndex);
            } else
            {
                basePath = PathUtil.combine(directory, name);
                extension = "";
            }
        } else
        {
            // An unnamed part gets a millisecond timestamp as its base name and keeps the
            // extension derived from the content type.
            basePath = PathUtil.combine(directory, DateTimeUtils.formatNow("yyyy-MM-dd-HH-mm-ss-SSS"));
        }
        fileName = name;
        // Certificate-exchange parts drop the handler, name, directory and supplied stream, so
        // they always end up in the in-memory buffer.
        if(contentType.toLowerCase().indexOf("application/ediint-cert-exchange+xml") > -1)
        {
            handler = null;
            fileName = "";
            directory = "";
            outputStream = null;
        }
        // Destination priority: the supplied stream first, then a file when a directory is given,
        // and otherwise memory.
        if(outputStream != null)
            decodedStream = outputStream;
        else
        if(!directory.equals(""))
            try
            {
                filePath = createUniqueFile(basePath, extension);
                decodedStream = new FileOutputStream(filePath);
                // fileRenamed is true when a "-duplicate-N" suffix was needed, for example
                // "a-duplicate-1.edi".
                fileRenamed = !filePath.equals(basePath + extension);
            }
            catch(Exception exception)
            {
                throw new QueryException(304, QueryException.messageOf(exception));
            }
        else
            decodedStream = new ByteArrayOutputStream();
        try
        {
            if(handler != null && (handler instanceof AttachmentHandler))
                ((AttachmentHandler)handler).onAttachment(fileName, contentType, noName, nameChanged, fileRenamed);
        }
        catch(QueryException error)
        {
            try
            {
                decodedStream.close();
            }
            catch(IOException ignored) { }
            try
            {
                if(!StringUtils.isNullOrEmpty(filePath))
                {
                    File file = new File(filePath);
                    if(file.exists())
                        file.delete();
                }
            }
            catch(Exception ignored) { }
            throw error;
        }
    }

    public void setWriteDecoded(boolean writeDecoded)
    {
        this.writeDecoded = writeDecoded;
    }

    @Override
    public void write(int b)
        throws IOException
    {
        if(bufferPos >= buffer.length)
            flushBuffer();
        buffer[bufferPos++] = (byte) b;
    }

    @Override
    public void write(byte bytes[])
        throws IOException
    {
        write(bytes, 0, bytes.length);
    }

    @Override
    public void write(byte bytes[], int off, int len)
        throws IOException
    {
        int written = 0;
        do
        {
            if(written >= len)
                break;
            if(bufferPos >= buffer.length)
                flushBuffer();
            // Copies at most the free space left in the buffer. For example, with bufferPos 65000
            // and len 2000, it copies 536 bytes, flushes, then copies the remaining 1464.
            int count = Math.min(buffer.length - bufferPos, len - written);
            System.arraycopy(bytes, off, buffer, bufferPos, count);
            bufferPos += count;
            off += count;
            written += count;
        } while(true);
    }

    private void flushBuffer()
        throws IOException
    {
        byte output[] = null;
        int length = 0;
        if(base64Decoder != null)
        {
            output = base64Decoder.decode(buffer, 0, bufferPos);
            length = output.length;
        } else
        if(quotedPrintableDecoder != null)
        {
            output = quotedPrintableDecoder.decode(buffer, 0, bufferPos);
            length = output.length;
        } else
        {
            output = buffer;
            length = bufferPos;
        }
        // writeDecoded chooses whether the target receives the decoded bytes or the raw encoded
        // bytes, while the destination always gets the decoded form.
        if(target != null)
            if(writeDecoded)
                target.write(output, 0, length);
            else
                target.write(buffer, 0, bufferPos);
        decodedStream.write(output, 0, length);
        // Resetting the position only after both writes means a failed write leaves the buffered
        // bytes in place.
        bufferPos = 0;
    }

    @Override
    public void flush()
        throws IOException
    {
        // Runs even when the buffer is empty, in which case the decoder gets zero bytes.
        flushBuffer();
        if(target != null)
            target.flush();
        decodedStream.flush();
    }

    @Override
    public void close()
        throws IOException
    {
        IOException flushError = null;
        try
        {
            // A flush error is thrown once the streams are closed.
            flush();
        }
        catch(IOException exception)
        {
            flushError = exception;
        }
        // The bytes are taken before close so that getData still has them afterwards; for file or
        // supplied-stream destinations data stays empty.
        if(decodedStream instanceof ByteArrayOutputStream)
            data = ((ByteArrayOutputStream)decodedStream).toByteArray();
        if(target != null)
            target.close();
        decodedStream.close();
        if(flushError != null)
            throw flushError;
    }

    /** The decoded bytes of a part kept in memory, once the stream is closed. */
    public byte[] getData()
    {
        return data;
    }

    private String parseFilename(String header)
    {
        return parseHeaderParam(header, "filename");
    }

    private String parseHeaderParam(String header, String paramName)
    {
        // Only the text after the first semicolon is parsed as parameters, so "attachment;
        // filename=a.txt" yields "filename=a.txt". A header that starts with a semicolon is parsed
        // whole.
        int semicolon = header.indexOf(";");
        if(semicolon > 0)
            header = header.substring(semicolon + 1, header.length());
        return MimeHeader.getHeader(MimeHeader.parse(header), paramName);
    }

    // Appends "-duplicate-N" until a file that did not exist yet could be created.
    private String createUniqueFile(String basePath, String extension)
        throws IOException
    {
        // createNewFile fails when another process created the file first, so the next suffix is
        // tried instead of overwriting that file.
        String path = basePath + extension;
        File file = new File(path);
        if(!file.exists() && file.createNewFile())
            return path;
        for(int n = 1; n <= 0x7fffffff; n++)
        {
            path = basePath + "-duplicate-" + n + extension;
            File candidate = new File(path);
            if(!candidate.exists() && candidate.createNewFile())
                return path;
        }

        return path;
    }

    private String sanitizeFilename(String name)
    {
        TextBuffer text = new TextBuffer();
        text.append(name);
        // Keeps only the text after the last slash or backslash. For example, "C:\dir/x?.txt" has
        // its last backslash at 2 and slash at 6, so it keeps "x?.txt", which then becomes
        // "x.txt".
        int backslash = text.lastIndexOf('\\');
        int separator = text.lastIndexOf('/');
        separator = backslash <= separator ? separator : backslash;
        if(separator >= 0)
            text.removeLeading(separator + 1);
        text.replaceAll("?", "");
        text.replaceAll("<", "");
        text.replaceAll(">", "");
        text.replaceAll(":", "");
        text.replaceAll("*", "");
        text.replaceAll("|", "");
        text.replaceAll("\"", "");
        return text.getValue();
    }

    /**
     * Optional stream that receives a copy of every flushed buffer.
     */
    private OutputStream target;
    /**
     * Receives the decoded part; it is opened in the constructor and closed by close.
     */
    private OutputStream decodedStream;
    private int bufferPos;
    private byte buffer[];
    private String contentType;
    private String filePath;
    private String fileName;
    private Base64StreamDecoder base64Decoder;
    private QuotedPrintableDecoder quotedPrintableDecoder;
    /**
     * Empty until close when the part is kept in memory.
     */
    private byte data[];
    private boolean writeDecoded;
}
