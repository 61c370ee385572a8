package com.esri.wms.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * A map server peer for tests on a free loopback port: reads the four frames of a request
 * (service, request, user, password; 4-byte length and UTF-8 bytes each), keeps them, and
 * writes back the frame the answer function gives.
 */
public class TcpPeer implements AutoCloseable
{
    public final List<String[]> received = new CopyOnWriteArrayList<>();
    private final ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());

    public TcpPeer(Function<String[], String> answer) throws Exception
    {
        Thread thread = new Thread(() -> {
            while (!server.isClosed())
            {
                try (Socket socket = server.accept())
                {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    String[] frames = new String[4];
                    for (int i = 0; i < 4; i++)
                    {
                        byte[] bytes = new byte[in.readInt()];
                        in.readFully(bytes);
                        frames[i] = new String(bytes, "UTF-8");
                    }
                    received.add(frames);
                    byte[] reply = answer.apply(frames).getBytes("UTF-8");
                    DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                    out.writeInt(reply.length);
                    out.write(reply);
                    out.flush();
                }
                catch (Exception e)
                {
                    // closed, or a broken request: wait for the next one
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    public int port()
    {
        return server.getLocalPort();
    }

    public void close() throws Exception
    {
        server.close();
    }
}
