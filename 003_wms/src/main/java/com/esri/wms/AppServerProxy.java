package com.esri.wms;

/** This class is a small shell that holds information about an ImageServer:
*    Server host name
*    Server port
*/
public class AppServerProxy {
  public String host;
  public int port;
  public static boolean testMode; //default testmode is false
  public static boolean forceDecimalFormat; // GetFeatureInfo envelope written with DecimalFormat in any locale

  public AppServerProxy(String host, int port) {
      this.host = host;
      this.port = port;
  }
}
