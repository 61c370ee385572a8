/*
 * Builds locale-aware NumberFormat objects and converts between doubles and strings with them.
 * Every formatting path goes through getFormat, and getStandardFormat fixes its digit limits. The
 * string-to-double overloads all end in the NumberFormat overload. The overloads that take a
 * default turn any exception into that fallback value.
 */
package com.esri.wms;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class DoubleConversion
{
  
  /**
   * Grouping is turned off so large values print without separators: in an English locale
   * 1234567.5 gives "1234567.5". The decimal separator still follows the locale.
   */
  public static NumberFormat getFormat(int maxFractionDigits, int minFractionDigits,
      int maxIntegerDigits, int minIntegerDigits, Locale locale)
  {
    NumberFormat numberFormat = NumberFormat.getInstance(locale);
    numberFormat.setMaximumFractionDigits(maxFractionDigits);
    numberFormat.setMinimumFractionDigits(minFractionDigits);
    numberFormat.setMaximumIntegerDigits(maxIntegerDigits);
    numberFormat.setMinimumIntegerDigits(minIntegerDigits);
    numberFormat.setGroupingUsed(false);
  
    return numberFormat;
  }
  
  public static NumberFormat getStandardFormat(Locale locale)
  {
    // Keeps at least one digit on each side of the separator, so 2 formats as "2.0" and 0.5 as
    // "0.5". Each side allows up to 20 digits.
    return getFormat(20, 1, 20, 1, locale);
  }
  
  public static NumberFormat getScientificFormat(NumberFormat format,
                                                 Locale locale)
  {
    NumberFormat numberFormat = NumberFormat.getNumberInstance(locale);
  
    // If the locale's instance is not a DecimalFormat, it is returned as is, without the
    // scientific pattern.
    if (numberFormat instanceof DecimalFormat)
    {
      DecimalFormat decimalFormat = (DecimalFormat) numberFormat;
  
      // The number of optional mantissa digits comes from the given format's limits, with a floor
      // of six. The standard format gives 20 + 20 + 2 - 7 = 35. Limits of 3 and 3 give 1, which is
      // raised to 6 and yields the pattern "0.######E0".
      int optionalDigits = format.getMaximumFractionDigits()
              + format.getMaximumIntegerDigits() + 2 - 7;
      if (optionalDigits < 6)
        optionalDigits = 6;
  
      StringBuffer pattern = new StringBuffer("0.");
      for (int i = 0; i < optionalDigits; i++)
      {
        pattern.append('#');
      }
  
      pattern.append("E0");
  
      decimalFormat.applyPattern(pattern.toString());
    }
  
    return numberFormat;
  }

  public static String doubleToString(double number,
      int maxFractionDigits, int minFractionDigits, int maxIntegerDigits, int minIntegerDigits, Locale locale)
  {
    return getFormat(maxFractionDigits, minFractionDigits, maxIntegerDigits, minIntegerDigits, locale).format(number);
  }
  
  public static String doubleToString(double number,
      int maxFractionDigits, int minFractionDigits, int maxIntegerDigits, int minIntegerDigits)
  {
    return doubleToString(number, maxFractionDigits, minFractionDigits, maxIntegerDigits, minIntegerDigits, Locale.getDefault());
  }
  
  public static String doubleToString(double value)
  {
    return getStandardFormat(Locale.getDefault()).format(value);
  }
  
  public static String doubleToString(boolean b)
  {
    return String.valueOf(b);
  }
  
  public static String doubleToString(long i)
  {
    return String.valueOf(i);
  }
  
  public static double stringToDouble(String theString, double theDefault, NumberFormat format)
  {
    double retVal;
    try
    {
      retVal = stringToDouble(theString, format);
    }
    catch(Exception e)
    {
      // Any exception from parsing, including one caused by a null string, yields theDefault
      // instead of propagating.
      retVal = theDefault;
    }
    
    return retVal;
  }
    
  public static double stringToDouble(String theString, double theDefault,
      Locale locale)
  {
    double retVal;
    try
    {
      retVal = stringToDouble(theString, locale);
    }
    catch(Exception e)
    {
      retVal = theDefault;
    }
    return retVal;
  }
  
  /**
   * Convenience overload using the default locale.
   */
  public static double stringToDouble(String theString)
  {
    // Unparsable or null input returns 0.0, so a failed parse and a parsed zero give the same
    // result.
    return stringToDouble(theString, 0.0, Locale.getDefault());
  }
  
  /**
   * Convenience overload using the default locale.
   */
  public static double stringToDouble(String theString, double theDefault)
  {
    return stringToDouble(theString, theDefault, Locale.getDefault());
  }
  
  public static double stringToDouble(String theString, Locale locale)
      throws ParseException
  {
    return stringToDouble(theString, getStandardFormat(locale));
  }
  
  public static double stringToDouble(String theString,
                                      NumberFormat format) throws ParseException
  {
    // The text is upper-cased before parsing. NumberFormat.parse reads from the start and stops at
    // the first character it cannot use, so "12abc" yields 12. Text with no leading number throws
    // ParseException.
    return format.parse(theString.toUpperCase()).doubleValue();
  }
}
