/*
 * Stand-in for the Siemens phone's file system API, written from LogMain's calls only.
 * It serves a folder of this machine, named by the system property "phone.root" (default: the
 * working directory). '\' separates the parts of a name; every other character is taken as it is.
 */
package com.siemens.mp.io;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

public class File
{
    private final Vector opened = new Vector();

    private static java.io.File resolve(String name)
    {
        return new java.io.File(System.getProperty("phone.root", "."), name.replace('\\', java.io.File.separatorChar));
    }

    /** Returns 0 when the file or folder is there, -1 when it isn't. */
    public static int exists(String name)
    {
        return resolve(name).exists() ? 0 : -1;
    }

    /** Opens a file for reading and returns its descriptor. */
    public int open(String name) throws IOException
    {
        opened.addElement(new RandomAccessFile(resolve(name), "r"));
        return opened.size() - 1;
    }

    public int length(int fd) throws IOException
    {
        return (int) ((RandomAccessFile) opened.elementAt(fd)).length();
    }

    /** Reads up to len bytes from the file's current position and returns how many were read. */
    public int read(int fd, byte[] buf, int off, int len) throws IOException
    {
        return Math.max(0, ((RandomAccessFile) opened.elementAt(fd)).read(buf, off, len));
    }

    public void close(int fd) throws IOException
    {
        ((RandomAccessFile) opened.elementAt(fd)).close();
    }
}
