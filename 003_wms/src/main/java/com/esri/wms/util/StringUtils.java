package com.esri.wms.util;

import java.util.StringTokenizer;

/**
 * String helpers of the WMS servlet.
 */
public class StringUtils
{
  /**
   * Negotiates a WMS version the way the WMS specification describes it. The
   * versions offered are every major.minor.subver built from the three arrays,
   * so major {1}, minor {1} and subver {0, 1} offer 1.1.0 and 1.1.1.
   * A request above every offered version gets the highest one, a request
   * below every offered version the lowest one, any other request the
   * highest offered version below it (or the requested one when offered).
   *
   * @param requested       the requested version, x, x.y or x.y.z
   * @param major           the offered major numbers
   * @param minor           the offered minor numbers
   * @param subver          the offered sub-version numbers
   * @param defaultVersion  returned when the requested version can't be read
   * @return the negotiated version as x.y.z, or null when no version is offered
   */
  public static String negotiateVersionXYZ(String requested, int[] major, int[] minor, int[] subver, String defaultVersion)
  {
    int[] wanted = parseVersionXYZ(requested);
    if (wanted == null)
    {
      return defaultVersion;
    }

    int[] lowest = null;
    int[] best = null;
    for (int i = 0; i < major.length; i++)
    {
      for (int j = 0; j < minor.length; j++)
      {
        for (int k = 0; k < subver.length; k++)
        {
          int[] offered = {major[i], minor[j], subver[k]};
          if (lowest == null || compare(offered, lowest) < 0)
          {
            lowest = offered;
          }
          if (compare(offered, wanted) <= 0 && (best == null || compare(offered, best) > 0))
          {
            best = offered;
          }
        }
      }
    }

    if (lowest == null)
    {
      return null;
    }
    if (best == null)
    {
      best = lowest;
    }
    return best[0] + "." + best[1] + "." + best[2];
  }

  // Reads x, x.y or x.y.z into three numbers, missing parts 0; null if it isn't one
  private static int[] parseVersionXYZ(String version)
  {
    if (version == null)
    {
      return null;
    }
    StringTokenizer tokens = new StringTokenizer(version.trim(), ".");
    int count = tokens.countTokens();
    if (count < 1 || count > 3)
    {
      return null;
    }
    int[] parts = new int[3];
    try
    {
      for (int i = 0; i < count; i++)
      {
        parts[i] = Integer.parseInt(tokens.nextToken());
      }
    }
    catch (NumberFormatException nfe)
    {
      return null;
    }
    return parts;
  }

  private static int compare(int[] a, int[] b)
  {
    for (int i = 0; i < 3; i++)
    {
      if (a[i] != b[i])
      {
        return a[i] < b[i] ? -1 : 1;
      }
    }
    return 0;
  }
}
