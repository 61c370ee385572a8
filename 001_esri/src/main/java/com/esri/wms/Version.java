package com.esri.wms;

/**
 *
 * Provides version, build, and revision information for the
 * Web mapping service implementation.
 */
public class Version {

    private Version() {}

    /**
    * Supplies the MAJOR VERSION NUMBER.
    */
    public static final int MAJOR_VERSION = 9;
    /**
    * Supplies the MINOR VERSION NUMBER.
    */
    public static final int MINOR_VERSION = 2;
    /**
    * Supplies the REVISION NUMBER.
    */
    public static final int REVISION = 1;
    /**
    * Supplies the BUILD NUMBER.
    */
    public static final int PRIVATE_BUILD_NUMBER = 221;
    /**
    * Supplies the SPECIAL BUILD NUMBER.
    */
    public static final int SPECIAL_BUILD_NUMBER = 520;
    /**
    * Supplies the VERSION STRING, MAJOR VERSION.MINOR VERSION.REVISION.
    */
    public static final String VERSION = MAJOR_VERSION + "." + MINOR_VERSION + "." + REVISION;
    /**
    * Supplies the BUILD STRING, SPECIAL BUILD NUMBER.BUILD NUMBER.
    */
    public static final String BUILD = SPECIAL_BUILD_NUMBER + "." + PRIVATE_BUILD_NUMBER;
    /**
    * Supplies the RELEASE VERSION STRING, MAJOR VERSION.MINOR VERSION.REVISION.
    */
    public static final String RELEASE_VERSION = VERSION;

}
