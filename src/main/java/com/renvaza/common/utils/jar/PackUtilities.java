package com.renvaza.common.utils.jar;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.jar.JarOutputStream;
import org.apache.commons.compress.java.util.jar.Pack200;
import java.util.zip.GZIPInputStream;

/**
 * Extracts a pack200/gzipped file to a jar file.
 */
public class PackUtilities {

    private PackUtilities() {
    }

    /**
     * unknown is returned for any header that matches none of the three magics. extract rejects
     * it.
     */
    private static enum FileType{unknown, gzip, pack200, zip}

    /**
     * Only the top three bytes are compared (see the mask below), so the fourth gzip header byte
     * may hold any flags.
     */
    private static final long GZIP = 0x1F8B0800;
    private static final long PACK200 = 0xCAFED00DL;
    private static final long ZIP = 0x504B0304;

    private static FileType getMagic(PushbackInputStream in) throws IOException{
        int ch1 = in.read();
        int ch2 = in.read();
        int ch3 = in.read();
        int ch4 = in.read();

        // If any read hit end of stream it returned -1, so the OR is negative. An input shorter
        // than four bytes throws EOFException.
        if ((ch1 | ch2 | ch3 | ch4) < 0)
            throw new EOFException();

        // Big-endian assembly. For example, bytes CA FE D0 0D give the int 0xCAFED00D, which is
        // negative.
        int i = ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
        // The magic is pushed back so that the gzip, zip or pack200 reader still sees the full
        // header.
        in.unread(new byte[]{
                (byte)ch1,
                (byte)ch2,
                (byte)ch3,
                (byte)ch4,
              });

        FileType ft = FileType.unknown;
        if ((i & 0xFFFFFF00) == GZIP) {
            ft = FileType.gzip;
        } else if ((i & 0xFFFFFFFFL) == PACK200) {
            // compared unsigned, the pack200 magic has the sign bit set
            ft = FileType.pack200;
        } else if (i == ZIP){
            ft = FileType.zip;
        }
        return ft;
    }


    public static void extract(Pack200.Unpacker unpkr, InputStream isSource, File dest) throws IOException {
        // The pushback size must be at least the four bytes that getMagic unreads; a smaller
        // buffer makes unread throw.
        PushbackInputStream source = new PushbackInputStream(isSource, 4);
        FileType ft = getMagic(source);

        if(ft == FileType.unknown){
            throw new IOException("Unknown FileType");
        } else if (ft == FileType.zip){
            // A zip is copied to dest unchanged. The whole content is held in memory before it is
            // written.
            InputStream is = new BufferedInputStream(source);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            FileOutputStream fos = new FileOutputStream(dest);

            int bread;
            byte[] buf = new byte[512];

            while ((bread = is.read(buf)) != -1) {
                baos.write(buf, 0, bread);
            }
            baos.writeTo(fos);
            fos.close();
            is.close();
        } else {
            InputStream is;
            // After gzip decompression the content goes to the unpacker. Without gzip the raw
            // stream goes to the unpacker directly.
            if (FileType.gzip == ft) {
                is = new BufferedInputStream(new GZIPInputStream(source));
            } else {
                is = new BufferedInputStream(source);
            }

            FileOutputStream fos = new FileOutputStream(dest);
            JarOutputStream jout = new JarOutputStream(new BufferedOutputStream(fos));

            // the unpacker reads a stream of the whole file best (it unwraps filter streams by reflection)
            unpkr.unpack(new ByteArrayInputStream(is.readAllBytes()), jout);

            is.close();
            // Closing the JarOutputStream also closes the BufferedOutputStream and the
            // FileOutputStream below it.
            jout.close();
        }
    }
}
