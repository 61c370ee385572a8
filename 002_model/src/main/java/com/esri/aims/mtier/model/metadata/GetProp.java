package com.esri.aims.mtier.model.metadata;

/**
 *
 * GetProp gets a properties file saved on the classpath.
 */
public class GetProp
{

    /**
     * Creates a hashtable of a properties file on the classpath, with the filenanme as
     * specified. The filename should have an extension.
     *  E.g.: <code>com.esri.getprop.test.prop
     *
     * @param fileName Filename of the properties file on the classpath.
     *
     * @return java.util.Hashtable
     *
     * */
    public static java.util.Hashtable getProp(String fileName)
    {
      try{
        // The name is trimmed and prefixed with a slash; dots are not turned into path separators.
        // For example, " test.prop" is looked up as "/test.prop".
        String fName = "/" + fileName.trim();
        java.util.Properties props = new java.util.Properties();
        java.lang.ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        java.io.InputStream is = classLoader.getResourceAsStream(fName);
        // If the context class loader finds nothing, the same name is tried through this class,
        // where the leading slash means the classpath root.
        if (is == null) {
            is = java.lang.Class.forName("com.esri.aims.mtier.model.metadata.GetProp").getResourceAsStream(fName);
        }
        try (java.io.InputStream in = is) { props.load(in); }

        return props;
      }
      catch(Exception e){
        // Any failure, including a resource that neither loader finds, is printed to standard
        // output and gives a null return, so callers must check for null.
        System.out.println("\"" + fileName + "\" file cannot be loaded or not exist ");
      }
      return null;
     }
}
