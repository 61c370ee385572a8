/*
 * Client side of a socket protocol over a pair of buffered data streams. Requests go out as a
 * big-endian int length followed by one byte per character, with doIt putting an int type first.
 * Each reply comes back as an int length and that many bytes, with -1 meaning no data. register
 * and doIt send and then block in readXml for the reply, while the write methods tag each message
 * with a one-byte kind code. Every read shares one growable buffer field.
 */
package com.esri.mtier.util;

import com.esri.util.Global;
import com.esri.util.Out;
import com.esri.util.Resource;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public class Weblink {
    
    private DataInputStream   input;
    private DataOutputStream  output;
    private byte[] buffer;
    private static final int MSG_DONE   = 0;
    private static final int MSG_STRING = 1;
    private static final int MSG_BINARY = 2;
    private static final int NO_DATA    = -1;
    
    static public boolean flag = false;

    public Weblink(String host, int port) throws IOException 
    {
	// The socket itself is not kept, and closing one of its streams closes it, so close is the
	// only release path.
	Socket socket = new Socket(host, port);

	input  = new DataInputStream(
	    new BufferedInputStream(socket.getInputStream(), 2048));
	output = new DataOutputStream(
	    new BufferedOutputStream(socket.getOutputStream(), 2048));

	buffer = new byte[512];
    }

    public void close() throws IOException 
    {
	input.close();
	output.close();
    }

    public String register(String registerXml) throws IOException
    {
	// writeBytes emits exactly one byte per char, its low eight bits, so length() equals the bytes
	// sent but characters above 255 do not survive.
	output.writeInt(registerXml.length());
	output.writeBytes(registerXml);
	output.flush();
	return readXml();
    }

    public String doIt(String xml, int type) throws IOException
    {
	// The type precedes the length, so the peer reads two ints before the body.
	output.writeInt(type);
	output.writeInt(xml.length());
	output.writeBytes(xml);
	output.flush();
	return readXml();
    }

    public String getServiceName() throws IOException 
	{
        int size = input.readInt();
        if (size == NO_DATA) {
            return null;
        } else {
            try {
                readMessageBody(size);
            } catch (OutOfMemoryError e) {
                if(Global.debug) {
                    Out.println(Resource.formatMessage3("ErrorWhileAllocating",
                            e.toString(), new Integer(size), "Weblink while getting ServiceName"));
                }
                throw new IOException();
            }
        }
	return new String(buffer, 0, size);
    }

    
    public String readXml() throws IOException 
    {
        int size = input.readInt();
        // Only -1 means no reply, and any other negative size is rejected by readMessageBody with
        // an IOException.
        if (size == NO_DATA) {
            return null;
        } else {
            try {
                readMessageBody(size);
            } catch (OutOfMemoryError e) {
                if (Global.debug) {
                    Out.println(Resource.formatMessage3("ErrorWhileAllocating",
                            e.toString(), new Integer(size), "Weblink while reading Xml"));
                }
                throw new IOException();
            }
        }
        
        // Bytes are decoded with the platform default charset.
        return new String(buffer, 0, size);

    }

    /**
     * Reads exactly size bytes, growing the buffer whenever it is full to min(size, max(twice its
     * length, 2048)). For size 5000 and a 512 byte buffer, 512 bytes arrive, then the buffer grows
     * to 2048 for 1536 more, to 4096 for 2048 more, and to 5000 for the last 904. The larger
     * buffer is kept for later messages, and a size of 0 reads nothing.
     */
    private void readMessageBody(int size) throws IOException
    {
        if (size < 0)
            throw new IOException("Invalid message length: " + size);
        int read = 0;
        while (read < size) {
            if (read == buffer.length) {
                // Long arithmetic keeps the doubling of a large buffer from overflowing int before
                // min caps it at size.
                int newLen = (int) Math.min(size, Math.max(buffer.length * 2L, 2048L));
                byte[] grown = new byte[newLen];
                System.arraycopy(buffer, 0, grown, 0, read);
                buffer = grown;
            }
            int chunk = Math.min(size, buffer.length) - read;
            input.readFully(buffer, read, chunk);
            read += chunk;
        }
    }

    public void writeDone() throws IOException 
    {
	output.writeByte(MSG_DONE);
	output.flush();
    }

    public void writeString(String value) throws IOException 
    {
	// The kind code is flushed on its own before the length and body follow.
	output.writeByte(MSG_STRING);
	output.flush();

	output.writeInt(value.length());
	output.writeBytes(value);
	output.flush();
    }

    public void writeBinary(byte[] value, int len) throws IOException 
    {
	boolean b = flag;
	output.writeByte(MSG_BINARY);
	output.flush();

	output.writeInt(len);
	output.write(value, 0, len);
	output.flush();
	if(Global.b!=0)
	flag=!b;
    }

    static public final void main(String args[]) throws IOException 
    {
	// main stops with an error message unless the cmdfile.ims system property is set.
	if (System.getProperty("cmdfile.ims") == null)
	{
	    System.err.println(Resource.formatMessage1("ErrorMissingCommandFile", "command file"));
	    return;
	}

	Weblink weblink = new Weblink("localhost", 5050);
	String xml = "";
	Out.println(xml);
	String resultXml = "";

	if (resultXml.equals("<OK/>")) 
	{
	    for (;;) 
	    {
		String line = weblink.readXml();
		if (line == null)
		    return;

		Out.println(line);
		if(flag)
			return;
	    }
	}
    }
}
