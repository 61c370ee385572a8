/*
 * Checked exception carrying only a message, e.g. for an unrecognized protocol name.
 */
package com.esri.wms.io;

public
class
ConnectionParameterException
  extends Exception
{
    public
    ConnectionParameterException (String msg)
    {
        super (msg);
    }
}
