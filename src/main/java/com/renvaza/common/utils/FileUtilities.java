package com.renvaza.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Collection of useful methods around files and streams.
 */
public final class FileUtilities {

    /**
     * Static helpers only; no instances.
     */
    private FileUtilities() {
    }

    /**
     * Reads the whole content of a file into a string (platform encoding).
     * 
     * @param path
     *            the pathname of the file
     * @return the content of the file
     * @throws IOException
     *             if the file cannot be read
     */
    public static String fileToString(String path) throws IOException {
        InputStream in = new FileInputStream(new File(path));
        try {
            // Decoded with the platform charset, so the same file can give a different string on
            // another platform.
            return new String(in.readAllBytes());
        } finally {
            in.close();
        }
    }

    /**
     * Copies everything from the input stream into the output stream and closes
     * both streams.
     * 
     * @param in
     *            the source, e.g. a resource stream (null if the resource was
     *            not found)
     * @param out
     *            the destination
     * @throws IOException
     *             if the source is missing or the copy fails
     */
    public static void copyFiles(InputStream in, OutputStream out) throws IOException {
        try {
            // The null check is inside the try so that the output stream is still closed.
            if (in == null) {
                throw new FileNotFoundException("source of the copy not found");
            }
            in.transferTo(out);
            out.flush();
        } finally {
            // Nested finally: the output stream is closed even when closing the input stream
            // throws.
            try {
                if (in != null) {
                    in.close();
                }
            } finally {
                out.close();
            }
        }
    }
}
