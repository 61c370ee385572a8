package com.esri.util;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * <p>This class provides access to localizable resources.</p>
 *
 */
public class Resource {

   
    /**
     * Base name of the default resource bundle
     */
    public static String DefaultResourceBundleLocation = "Res";

    public static int a = 0;

    /**
     * Private constructor to prevent instantiation of this class
     */
    private Resource() {}
    

    /**
     * <p>Gets properties file</p>
     *
     * @param source the source of resources
     * @param name  of the properties file to lookup
     *
     * @return the properties found at name for source
     * @exception IOException
     */
    public static Properties getProperties( Class source, String name )
    throws IOException {

        // A missing resource gives a null stream, so load throws NullPointerException rather than
        // IOException.
        Properties properties = new Properties();
        InputStream in = source.getResourceAsStream( name );
        try {
            properties.load( in );
        } finally {
            in.close();
        }
        return properties;
    }


    /**
     *
     * <p>Finds the default ResourceBundle and
     * returns the value for the supplied key.</p>
     *
     * @param name the key to lookup in the default ResourceBundle
     *
     * @return the value assocated with the resource at the name for key
     */
    public static String getBundleText( String name ) {

        // Reads DefaultResourceBundleLocation on each call, so reassigning that public field
        // redirects every overload that takes no bundle name. A literal null as the second
        // argument of getBundleText does not compile, because the String and Locale overloads are
        // then ambiguous.
        return getBundleText( DefaultResourceBundleLocation, name );
    }


    /**
     * <p>Finds the first ResourceBundle located at <i>name</i> and
     * returns the value for the supplied <i>key</i>.</p>
     *
     * @param name the name of the ResourceBundle to lookup
     * @param key of the key and value resource pair to lookup
     *
     * @return the value assocated with the resource at the name for key
     */
    public static String getBundleText( String name, String key ) {

        String value = null;

        try {
            // Any failure, such as a missing bundle or key, yields a diagnostic string instead of
            // an exception, so callers always get non-null text. For a key "X" missing from bundle
            // "Res" the result is the exception text followed by " for key: X in bundle: Res".
            value = ResourceBundle.getBundle( name ).getString( key );
        } catch ( Exception e ) {
            value = e.toString() + " for key: " + key;
            value = value + " in bundle: " + name;
        }

        return value;
    }


    /**
     *
     * <p>Finds the default ResourceBundle and
     * returns the value for the supplied key.</p>
     *
     * @param name the key to lookup in the default ResourceBundle
     * @param locale the locale that controls what resource bundle to use.
     *
     * @return the value assocated with the resource at the name for key
     */
    public static String getBundleText( String name, Locale locale ) {

        return getBundleText( DefaultResourceBundleLocation, name, locale );
    }


    /**
     * <p>Finds the first ResourceBundle located at <i>name</i> and
     * returns the value for the supplied <i>key</i>.</p>
     *
     * @param name the name of the ResourceBundle to lookup
     * @param key of the key and value resource pair to lookup
     * @param locale the locale that controls what resource bundle to use.
     *
     * @return the value assocated with the resource at the name for key
     */
    public static String getBundleText( String name, String key, Locale locale ) {

        String value = null;

        try {
            // ResourceBundle searches the candidates for the given locale, then the default
            // locale, then the base bundle. Failures return the same diagnostic text as the
            // overload without a locale.
            value = ResourceBundle.getBundle( name, locale ).getString( key );
        } catch ( Exception e ) {
            value = e.toString() + " for key: " + key;
            value = value + " in bundle: " + name;
        }

        return value;
    }


    /**
     *
     * <p>Looks up the key in the default ResourceBundle and
     * returns the resolved value from the message by inserting the
     * supplied arguments</p>
     *
     * @param name the key to lookup in the default ResourceBundle
     * @param arguments to be substituted in the resolved resource
     *
     * @return the resolved value as a string
     */
    public static String formatMessage( String name, Object[] arguments  ) {

        return formatMessage( DefaultResourceBundleLocation, name, arguments );
    }


    /**
     *
     * <p>Looks up a the first locatable ResourceBundle at name and
     * returns the resolved value from the message by inserting the
     * supplied arguments</p>
     *
     * @param name the name of the ResourceBundle to lookup
     * @param key of the key and value resource pair to lookup
     * @param arguments to be substituted in the resolved resource
     *
     * @return the resolved value as a string
     */
    public static String formatMessage( String name, String key, Object[] arguments ) {

        String value = null;

        try {
            // A missing key does not throw here: the diagnostic text from getBundleText becomes
            // the pattern. The catch below sees only pattern errors, such as an unmatched brace.
            String message = getBundleText( name, key );
            // MessageFormat treats a single apostrophe as a quote, so bundle text must double it
            // to print one. "Can''t open {0}" with "a.log" gives "Can't open a.log".
            MessageFormat messageFormat  = new MessageFormat( message );
            // Placeholders without a matching argument stay literal: "{1}" with one argument
            // prints "{1}". A null argument prints "null".
            value  = messageFormat.format( arguments );
        } catch ( Exception e ) {
            value = e.toString() + " for key: " + key;
            value = value + " in bundle: " + name;

        }

        return value;
    }


    /**
     * <p>Returns the value associated with key after resolving any
     * substitutions in key.</p>
     *
     * @param name the key to lookup in the default ResourceBundle
     * @param arguments to be substituted in the resolved resource
     * @param locale the locale that controls what resource bundle to use.
     *
     * @return the resolved value as a string
     */
    public static String formatMessage( String name, Object[] arguments, Locale locale ) {

        return formatMessage( DefaultResourceBundleLocation, name, arguments, locale );
    }


    /**
     * <p>Returns the value associated with key after resolving any
     * substitutions in key.</p>
     *
     * @param name the name of the ResourceBundle to lookup
     * @param key of the key and value resource pair to lookup
     * @param arguments to be substituted in the resolved resource
     * @param locale the locale that controls what resource bundle pattern to use.
     *
     * @return the resolved value as a string
     */
    public static String formatMessage( String name,
                                        String key,
                                        Object[] arguments,
                                        Locale locale ) {

        String value = null;

        try {
            // The locale must be set before applyPattern, because subformats such as {0,number}
            // are built when the pattern is applied. Setting it afterward would leave them on the
            // default locale.
            MessageFormat formatter  = new MessageFormat("");
            formatter.setLocale( locale );
            formatter.applyPattern( getBundleText( name, key, locale ) );
            value = formatter.format( arguments );
        } catch ( Exception e ) {
            value = e.toString() + " for key: " + key;
            value = value + " in bundle: " + name;
        }

        return value;
    }


    /**
     * <p>Returns the value associated with key after resolving any
     * substitutions in key.</p>
     *
     * @param name the key to lookup in the default ResourceBundle
     *
     * @return the resolved value as a string
     */
    public static String formatMessage0( String name ) {

        return formatMessage0( DefaultResourceBundleLocation, name );
    }


    /**
     * <p>Returns the value associated with key after resolving any
     * substitutions in key.</p>
     *
     * @param name the name of the ResourceBundle to lookup
     * @param key of the key and value resource pair to lookup
     *
     * @return the resolved value as a string
     */
    public static String formatMessage0( String name,  String key ) {

        // With no arguments, placeholders print as written, but quoting is still processed. The
        // result can therefore differ from getBundleText for text containing apostrophes.
        Object[] arguments = new Object[0];

        return formatMessage( name, key, arguments );
    }


    /**
     * <p>Returns the value associated with key after resolving any
     * substitutions in key.</p>
     *
     * @param name the key to lookup in the default ResourceBundle
     * @param value1 of the value to substitute into the resource
     *
     * @return the resolved value as a string
     */
    public static String formatMessage1(  String name, Object value1 ) {

        // The argument count decides the meaning. With two arguments the first is the key in the
        // default bundle, so formatMessage1(bundle, key) would look up the bundle name as a key
        // and substitute the key as a value.
        return formatMessage1( DefaultResourceBundleLocation, name, value1 );
    }


    /**
     * <p>Returns the value associated with key after resolving any
     * substitutions in key.</p>
     *
     * @param name the name of the ResourceBundle to lookup
     * @param key of the key and value resource pair to lookup
     * @param value1 of the value to substitute into the resource
     *
     * @return the resolved value as a string
     */
    public static String formatMessage1(  String name, String key, Object value1 ) {

        Object[] arguments = { value1 };

        return formatMessage( name, key, arguments );
    }

    /**
     * <p>Returns the value associated with key after resolving any
     * substitutions in key.</p>
     *
     * @param name the key to lookup in the default ResourceBundle
     * @param value1 of the value to substitute into the resource
     * @param value2 of the value to substitute into the resource
     *
     * @return the resolved value as a string
     */
    public static String formatMessage2(  String name, Object value1, Object value2 ) {

        // Three arguments mean a key plus two values in the default bundle. A bundle name can be
        // given only through the four-argument form below.
        return formatMessage2( DefaultResourceBundleLocation, name, value1, value2 );
    }


    /**
     * <p>Returns the value associated with key after resolving any
     * substitutions in key.</p>
     *
     * @param name the name of the ResourceBundle to lookup
     * @param key of the key and value resource pair to lookup
     * @param value1 of the value to substitute into the resource
     * @param value2 of the value to substitute into the resource
     *
     * @return the resolved value as a string
     */
    public static String formatMessage2(  String name, String key, Object value1, Object value2 ) {

        Object[] arguments = { value1, value2 };

        return formatMessage( name, key, arguments );
    }

    /**
     * <p>Returns the value associated with key after resolving any
     * substitutions in key.</p>
     *
     * @param name the key to lookup in the default ResourceBundle
     * @param value1 of the value to substitute into the resource
     * @param value2 of the value to substitute into the resource
     * @param value3 of the value to substitute into the resource
     *
     * @return the resolved value as a string
     */
    public static String formatMessage3( String name, Object value1, Object value2, Object value3 ) {

        return formatMessage3( DefaultResourceBundleLocation, name, value1, value2, value3 );
    }


    /**
     * <p>Returns the value associated with key after resolving any
     * substitutions in key.</p>
     *
     * @param name the name of the ResourceBundle to lookup
     * @param key of the key and value resource pair to lookup
     * @param value1 of the value to substitute into the resource
     * @param value2 of the value to substitute into the resource
     * @param value3 of the value to substitute into the resource
     *
     * @return the resolved value as a string
     */
    public static String formatMessage3( String name, String key, Object value1, Object value2, Object value3 ) {

        Object[] arguments = { value1, value2, value3 };

        return formatMessage( name, key, arguments );
    }

    /**
     * <p>Returns the value associated with key after resolving any
     * substitutions in key.</p>
     *
     * @param name the key to lookup in the default ResourceBundle
     * @param value1 of the value to substitute into the resource
     * @param value2 of the value to substitute into the resource
     * @param value3 of the value to substitute into the resource
     * @param value4 of the value to substitute into the resource
     *
     * @return the resolved value as a string
     */
    public static String formatMessage4( String name, Object value1, Object value2, Object value3, Object value4 ) {

        return formatMessage4( DefaultResourceBundleLocation, name, value1, value2, value3, value4 );
    }


    /**
     * <p>Returns the value associated with key after resolving any
     * substitutions in key.</p>
     *
     * @param name the name of the ResourceBundle to lookup
     * @param key of the key and value resource pair to lookup
     * @param value1 of the value to substitute into the resource
     * @param value2 of the value to substitute into the resource
     * @param value3 of the value to substitute into the resource
     * @param value4 of the value to substitute into the resource
     *
     * @return the resolved value as a string
     */
    public static String formatMessage4( String name, String key, Object value1, Object value2, Object value3, Object value4 ) {

        Object[] arguments = { value1, value2, value3, value4 };

        return formatMessage( name, key, arguments );
    }

    /**
     * <p>Returns the value associated with key after resolving any
     * substitutions in key.</p>
     *
     * @param name the key to lookup in the default ResourceBundle
     * @param value1 of the value to substitute into the resource
     * @param value2 of the value to substitute into the resource
     * @param value3 of the value to substitute into the resource
     * @param value4 of the value to substitute into the resource
     * @param value5 of the value to substitute into the resource
     *
     * @return the resolved value as a string
     */
    public static String formatMessage5( String name, Object value1, Object value2, Object value3, Object value4, Object value5 ) {

        return formatMessage5( DefaultResourceBundleLocation, name, value1, value2, value3, value4, value5 );
    }


    /**
     * <p>Returns the value associated with key after resolving any
     * substitutions in key.</p>
     *
     * @param name the name of the ResourceBundle to lookup
     * @param key of the key and value resource pair to lookup
     * @param value1 of the value to substitute into the resource
     * @param value2 of the value to substitute into the resource
     * @param value3 of the value to substitute into the resource
     * @param value4 of the value to substitute into the resource
     * @param value5 of the value to substitute into the resource
     *
     * @return the resolved value as a string
     */
    public static String formatMessage5( String name, String key, Object value1, Object value2, Object value3, Object value4, Object value5 ) {

        Object[] arguments = { value1, value2, value3, value4, value5 };

        return formatMessage( name, key, arguments );
    }
}
