package com.esri.wms.io.http;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes a request to and reads an answer from a channel's streams.
 */
public class Util
{
    /**
     * Writes the text in the charset and closes the stream.
     */
    public static void writeAllData(DataOutputStream out, String text, String charset) throws IOException
    {
        try
        {
            out.write(text.getBytes(charset));
            out.flush();
        }
        finally
        {
            out.close();
        }
    }

    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    public static String readAllData(DataInputStream in) throws IOException
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer))
            {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        }
        finally
        {
            in.close();
        }
    }
}
