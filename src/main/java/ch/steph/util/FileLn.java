package ch.steph.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes text line by line. The coding of a read line is detected as
 * UTF-8 or ISO-8859-1. Buffers are only reset by close().
 */
public class FileLn {
    protected static final String EMPTY_STRING = "";
    final public static String ISO_STR = "ISO-8859-1";
    /**
     * Reads fill at most READ_BUFFER_LEN - 1 bytes per call, so 511 here.
     */
    final private static int READ_BUFFER_LEN = 512;
    final private static int OUT_BUFFER_MIN = 512;
    /**
     * A full line buffer grows by this step: 512, 1536, 2560 bytes. close() shrinks it back to
     * OUT_BUFFER_MIN only once it is larger than 1536.
     */
    final private static int OUT_BUFFER_ADD = 1024;
    final public static String UTF8_STR = "UTF-8";

    protected static final String LINE_SEPARATOR = ConstStr.LINE_SEPARATOR;
    private String fileName;
    public InputStream inStream = null;
    public OutputStream outStream = null;
    // Read ln buffer
    byte rdBuffer[] = new byte[READ_BUFFER_LEN];
    byte outBuffer[] = new byte[OUT_BUFFER_MIN];
    // positions of read data
    int RdPtr = 0;
    /**
     * RdPtr is the next unread byte in rdBuffer and EndPtr the count filled by the last read.
     * RdPtr reaching EndPtr triggers the next read.
     */
    int EndPtr = 0;
    /**
     * The first CR or LF seen after opening decides which byte ends lines, and the other one is
     * then skipped. It is kept across readLn calls until an open method or close() resets it.
     */
    byte endLnChar = 0; // 0 is undefined
    /**
     * Set by setFileName for names ending .jrr, .jrt or .jrh. Then every byte read or written goes
     * through Fset.changeRead or Fset.changeWrite. close() does not clear it.
     */
    protected boolean fset = false;
    /**
     * readLn overwrites this with the coding it detected for the last line. That coding then also
     * applies to write, writeLn and openReadWithInputString.
     */
    protected String coding = UTF8_STR;

    public String getFileName() {
        return fileName;
    }

    /**
     * sFileName must not be null, because toLowerCase would throw.
     */
    public void setFileName(String sFileName) {
        fileName = sFileName;
        fset = fileName.toLowerCase().endsWith(".jrr") || fileName.toLowerCase().endsWith(".jrt") || fileName.toLowerCase().endsWith(".jrh");
    }

    public void setCoding(String coding) {
        this.coding = coding;
    }

    public String getCoding() {
        return coding;
    }

    public String toString() {
        return fileName;
    }

    /**
     * Call this before reusing the object for another stream. The open methods do not reset RdPtr
     * and EndPtr, so bytes left in rdBuffer from the previous stream would be read first.
     */
    public void close() {
        try {
            if (inStream != null) {
                inStream.close();
            }
            if (outStream != null) {
                outStream.close();
            }
        } catch (Exception e) {
            Log.write(Log.SEV_INFO, getClass().getName(), "Error Close: ", e);
        }
        // free buffer
        if (outBuffer.length > 1536) {
            Log.write(Log.SEV_DEBUG, getClass().getName(), "line bigger than 1536Bytes. Buffer is: " + outBuffer.length);
            outBuffer = new byte[OUT_BUFFER_MIN];
        }
        RdPtr = 0;
        EndPtr = 0;
        endLnChar = 0;
        inStream = null;
        outStream = null;
        fileName = null;
        coding = UTF8_STR;
    }

    /**
     * A null stream keeps the current inStream. endLnChar is reset either way, so the next stream
     * detects its own line ending.
     */
    public boolean openRead(InputStream iStream) {
        try {
            if (iStream != null) {
                inStream = iStream;
                if (fset) {
                    Log.write(Log.SEV_DEBUG, getClass().getName(), "File open read (I): " + fileName);
                } else {
                    Log.write(Log.SEV_DEBUG, getClass().getName(), "File open read (n): " + fileName);
                }
            }
            endLnChar = 0;
            return true;
        } catch (Exception e) {
            Log.write(Log.SEV_INFO, getClass().getName(), "Error openRead url: ", e);
            inStream = null;
        }
        return false;
    }

    public boolean openReadWithInputString(String text) {
        try {
            if (text != null) {
                // convert string to inputstream
                inStream = new ByteArrayInputStream(text.getBytes(coding));
                if (fset) {
                    Log.write(Log.SEV_DEBUG, getClass().getName(), "File open read (I): " + fileName);
                } else {
                    Log.write(Log.SEV_DEBUG, getClass().getName(), "File open read (n): " + fileName);
                }
            }
            endLnChar = 0;
            return true;
        } catch (Exception e) {
            Log.write(Log.SEV_INFO, getClass().getName(), "Error openRead stream: ", e);
            inStream = null;
        }
        return false;
    }

    public boolean openReadWithInputBytes(byte bytes[]) {
        try {
            if (bytes != null) {
                inStream = new ByteArrayInputStream(bytes);
                if (fset) {
                    Log.write(Log.SEV_DEBUG, getClass().getName(), "File open read (I): " + fileName);
                } else {
                    Log.write(Log.SEV_DEBUG, getClass().getName(), "File open read (n): " + fileName);
                }
            }
            endLnChar = 0;
            return true;
        } catch (Exception e) {
            Log.write(Log.SEV_INFO, getClass().getName(), "Error openRead stream: ", e);
            inStream = null;
        }
        return false;
    }

    public boolean isOpenRead() {
        return inStream != null;
    }

    /**
     * Read one line from file (up to LF, CR, LFCR, CRLF), can contain all chars
     * including 0x0.
     *
     * @return null if nothing was read
     */
    public String readLn() {
        // content of one line
        String ret;
        // The coding starts from the previous line's result. Only byte pairs that decide it change
        // it. A lead byte (11xxxxxx) followed by a continuation byte (10xxxxxx) means UTF-8. A
        // continuation byte after an ASCII byte, or a lead byte followed by ASCII or another lead
        // byte, means ISO-8859-1. Example: C3 A9 reads as UTF-8 "é", E9 20 as ISO-8859-1 "é ".
        boolean setUTF8 = coding.equals(UTF8_STR);
        // init to "not EOL"
        byte oneByte = 0;
        // Reset to 0 for every line, so a line starting with a continuation byte counts as
        // ISO-8859-1.
        byte lastByte = 0;
        boolean lineDone = false;
        // positon of write bytes. Each line has his own buffer, size not defined
        int wrPtr = 0;

        // one line - if EOL is need then we cannot sort several byte
        while (!lineDone) {

            if (RdPtr < EndPtr) {
                if (fset) {
                    oneByte = Fset.changeRead(rdBuffer[RdPtr]);
                } else {
                    oneByte = rdBuffer[RdPtr];
                }
            } else {
                // read the next
                try {
                    // A read exception, including one from a null inStream, is treated like end of
                    // stream.
                    EndPtr = inStream.read(rdBuffer, 0, rdBuffer.length - 1);
                } catch (Exception e) {
                    Log.write(Log.SEV_DEBUG, getClass().getName(), "ReadLn", e);
                    EndPtr = 0;
                }
                RdPtr = 0;
                // At end of stream a pending line without EOL is returned. With nothing pending,
                // null is returned, and every further call returns null too.
                if (EndPtr <= 0) {
                    // return all bufffer read
                    if (wrPtr > 0) {
                        oneByte = lastByte;
                        lineDone = true;
                        // if EndPtr <= 0 here, the buffer has the bytes in
                        // (last line of file without EOL)
                    } else {
                        // stream is closed
                        return null;
                    }
                } else {
                    if (fset) {
                        oneByte = Fset.changeRead(rdBuffer[0]);
                    } else {
                        oneByte = rdBuffer[0];
                    }
                }
            }
            // buffer has the next bytes - RdPtr can be zero after read
            if (RdPtr < EndPtr) {
                // check if still space at buffer
                if (wrPtr == outBuffer.length) {
                    // resize buffer, only read data needed
                    int oldSize = outBuffer.length;
                    // The buffer grows only when full and the old bytes are copied, so lines of
                    // any length fit.
                    byte newBuffer[] = new byte[oldSize + OUT_BUFFER_ADD];
                    // copy old bytes to new buffer
                    System.arraycopy(outBuffer, 0, newBuffer, 0, oldSize);
                    outBuffer = newBuffer;
                }
                // check character set of line
                // high bit set means non-ASCII byte, first check last then check actual
                if ((oneByte & 0x80) == 0x80) {
                    if ((oneByte & 0xc0) == 0xc0) {
                        if ((lastByte & 0xc0) == 0xc0) {
                            setUTF8 = false;
                        }
                    } else if ((oneByte & 0xc0) == 0x80) {
                        if ((lastByte & 0xc0) == 0xc0) {
                            setUTF8 = true;
                        } else if ((lastByte & 0xc0) == 0x80) {
                        } else {
                            setUTF8 = false;
                        }
                    }
                } else {
                    if ((lastByte & 0xc0) == 0xc0) {
                        setUTF8 = false;
                    }
                }
                // check for end of line char
                if ((oneByte == '\n') || (oneByte == '\r')) {
                    // sort end of line
                    if (endLnChar == 0) {
                        // endLnChar must be set before the comparison below, so the very first EOL
                        // byte also ends its line.
                        endLnChar = oneByte;
                    } // sort first
                    // valid if this is the same as before (no double line
                    // ending)
                    if (oneByte == endLnChar) {
                        // With CRLF, CR ends the line and the LF is skipped at the start of the
                        // next call. An EOL byte that differs from endLnChar is never stored. Two
                        // equal EOL bytes in a row give the empty line "".
                        lineDone = true; // end of string: also 0x0 in the middle
                    }
                    // if one byte is not accepted - we continue to read until
                    // byte
                    // is used or end!
                } else {
                    // sort byte in buffer
                    outBuffer[wrPtr] = oneByte;
                    wrPtr++;
                }
                // inc pointer and save actual char to last char
                RdPtr++;
            }
            lastByte = oneByte;
        }
        // build string with the detected coding
        try {
            if (setUTF8) {
                coding = UTF8_STR;
            } else {
                coding = ISO_STR;
            }
            // Only whole lines are decoded, so a UTF-8 character split across two reads of
            // rdBuffer stays intact.
            ret = new String(outBuffer, 0, wrPtr, coding);
        } catch (Exception e) {
            Log.write(Log.SEV_DEBUG, getClass().getName(), "ReadLn ret", e);
            // On a decode failure the line becomes "" rather than null, so loops that read until
            // null keep going.
            ret = EMPTY_STRING;
        }
        return ret;
    }

    /**
     * Line endings become "\n" and the last line also gets one. An empty stream gives "".
     */
    public String getDataAsString() {
        String readString;
        try {
            StringBuilder sBuilder = new StringBuilder();
            while ((readString = readLn()) != null) {
                sBuilder.append(readString);
                sBuilder.append("\n");
            }
            return sBuilder.toString();
        } catch (Exception e) {
            Log.write(Log.SEV_DEBUG, getClass().getName(), "getDataAsString", e);
            return null;
        }
    }

    public boolean openWrite(OutputStream oStream) {
        outStream = oStream;
        return true;
    }

    public boolean isOpenWrite() {
        return outStream != null;
    }

    /**
     * No line separator is appended. A null info or a missing outStream returns false after
     * logging.
     */
    public boolean write(String info) {
        try {
            final byte output[] = info.getBytes(coding);
            if (fset) {
                for (int ii = 0; ii < output.length; ii++) {
                    output[ii] = Fset.changeWrite(output[ii]);
                }
            }
            outStream.write(output);
            return true;
        } catch (Exception e) {
            Log.write(Log.SEV_INFO, getClass().getName(), "Error write: ", e);
            return false;
        }
    }

    public boolean writeLn(String info) {
        try {
            final byte output[] = info.getBytes(coding);
            if (fset) {
                for (int ii = 0; ii < output.length; ii++) {
                    output[ii] = Fset.changeWrite(output[ii]);
                }
                outStream.write(output);
                // The separator is encoded with the platform default charset, not with coding.
                final byte output2[] = LINE_SEPARATOR.getBytes();
                for (int ii = 0; ii < output2.length; ii++) {
                    output2[ii] = Fset.changeWrite(output2[ii]);
                }
                outStream.write(output2);
            } else {
                outStream.write(output);
                outStream.write(LINE_SEPARATOR.getBytes());
            }
            return true;
        } catch (Exception e) {
            Log.write(Log.SEV_INFO, getClass().getName(), "Error writeLn: ", e);
            return false;
        }
    }
}
