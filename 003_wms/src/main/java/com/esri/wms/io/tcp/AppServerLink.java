package com.esri.wms.io.tcp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * Sends one AXL request to the map server over TCP and keeps its answer.
 * Wire format, one request per connection: the service name, the request,
 * the user name and the password (empty when unset) are written each as a
 * 4-byte big-endian byte count and that many bytes (UTF-8; the request in the
 * charset given); the answer is read back framed the same way.
 */
public class AppServerLink
{
  private String host;
  private int port;
  private String userName;
  private String password;
  private String responseAXL;

  public void setAppServerHost(String host)
  {
    this.host = host;
  }

  public void setAppServerPort(int port)
  {
    this.port = port;
  }

  public void setUserName(String userName)
  {
    this.userName = userName;
  }

  public void setPassword(String password)
  {
    this.password = password;
  }

  /**
   * Sends the request and reads the answer, then available from getResponseAXL.
   *
   * @param service  the map service
   * @param axl      the request
   * @param unused   not read; callers pass null
   * @param charset  the request's encoding, UTF-8 when null
   */
  public void sendAXLRequest(String service, String axl, Object unused, String charset) throws IOException
  {
    Socket socket = new Socket(host, port);
    try
    {
      DataOutputStream out = new DataOutputStream(socket.getOutputStream());
      writeFrame(out, service, "UTF-8");
      writeFrame(out, axl, charset == null ? "UTF-8" : charset);
      writeFrame(out, userName, "UTF-8");
      writeFrame(out, password, "UTF-8");
      out.flush();

      DataInputStream in = new DataInputStream(socket.getInputStream());
      int length = in.readInt();
      if (length < 0)
      {
        throw new IOException("Invalid answer length " + length);
      }
      byte[] answer = new byte[length];
      in.readFully(answer);
      responseAXL = new String(answer, "UTF-8");
    }
    finally
    {
      socket.close();
    }
  }

  public String getResponseAXL()
  {
    return responseAXL;
  }

  private static void writeFrame(DataOutputStream out, String text, String charset) throws IOException
  {
    byte[] bytes = (text == null ? "" : text).getBytes(charset);
    out.writeInt(bytes.length);
    out.write(bytes);
  }
}
