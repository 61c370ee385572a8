package com.esri.aims.mtier.model.admin;

/**
 * A service of the map server: its service group, configuration file, output settings and state.
 */
public class Service {
    public static final int PUBLIC = 0;
    public static final int PRIVATE = 1;
    /**
     * Image type names; an image type is an index into this list.
     */
    private static final String[] IMAGE_TYPES = {"png", "png8", "jpg", "gif"};

    private String name;
    private String virtualServerName;
    private String virtualServerType;
    private String virtualServerVersion;
    private int access;
    private boolean running;
    private String configFile;
    private String configContents;
    private boolean isCustom;
    private int imageType;
    private String outputDir;
    private String outputURL;
    private int pixelCount;
    private int outputCleanup;

    public Service() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * @param serviceGroup The name of the service group that runs the service.
     * @param type The server type, such as ImageServer, MetadataServer or ExtractServer.
     * @param version The server version, by which ServiceRequestBuilder tells the image servers
     *                that read map documents.
     */
    public void setVirtualServer(String serviceGroup, String type, String version) {
        this.virtualServerName = serviceGroup;
        this.virtualServerType = type;
        this.virtualServerVersion = version;
    }

    public String getVirtualServerName() {
        return virtualServerName;
    }

    /**
     * @return {server type, server version}.
     */
    public String[] getVirtualServerInfo() {
        return new String[] {virtualServerType, virtualServerVersion};
    }

    /**
     * @return PUBLIC or PRIVATE for those words in any case; -1 otherwise.
     */
    public static int getAccessInt(String access) {
        if ("PUBLIC".equalsIgnoreCase(access)) {
            return PUBLIC;
        }
        if ("PRIVATE".equalsIgnoreCase(access)) {
            return PRIVATE;
        }
        return -1;
    }

    public void setAccess(int access) {
        this.access = access;
    }

    public int getAccess() {
        return access;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return running;
    }

    public void setConfigFile(String configFile) {
        this.configFile = configFile;
    }

    public String getConfigFile() {
        return configFile;
    }

    /**
     * @return The configuration file's extension (the text after its last dot), or "" when it has
     * none.
     */
    public String getExtension() {
        if (configFile == null || configFile.lastIndexOf('.') < 0) {
            return "";
        }
        return configFile.substring(configFile.lastIndexOf('.') + 1);
    }

    /**
     * Only axs configuration files are XML text; map documents of other extensions are binary.
     */
    public boolean usesBinary() {
        return !getExtension().equalsIgnoreCase("axs");
    }

    public void setConfigContents(String configContents) {
        this.configContents = configContents;
    }

    public String getConfigContents() {
        return configContents;
    }

    public void setIsCustom(boolean isCustom) {
        this.isCustom = isCustom;
    }

    public boolean getIsCustom() {
        return isCustom;
    }

    /**
     * @return The index of the type name in any case (png, png8, jpg, gif); -1 otherwise.
     */
    public static int getImageTypeInt(String imageType) {
        for (int i = 0; i < IMAGE_TYPES.length; i++) {
            if (IMAGE_TYPES[i].equalsIgnoreCase(imageType)) {
                return i;
            }
        }
        return -1;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    /**
     * @return The type name, or null for an unknown type.
     */
    public String getImageTypeString() {
        return imageType >= 0 && imageType < IMAGE_TYPES.length ? IMAGE_TYPES[imageType] : null;
    }

    public void setOutputDir(String outputDir) {
        this.outputDir = outputDir;
    }

    public String getOutputDir() {
        return outputDir;
    }

    public void setOutputURL(String outputURL) {
        this.outputURL = outputURL;
    }

    public String getOutputURL() {
        return outputURL;
    }

    public void setPixelCount(int pixelCount) {
        this.pixelCount = pixelCount;
    }

    public int getPixelCount() {
        return pixelCount;
    }

    public String getPixelCountString() {
        return Integer.toString(pixelCount);
    }

    /**
     * @param outputCleanup The interval, in minutes, after which output files are removed.
     */
    public void setOutputCleanup(int outputCleanup) {
        this.outputCleanup = outputCleanup;
    }

    public int getOutputCleanup() {
        return outputCleanup;
    }

    public String getOutputCleanupString() {
        return Integer.toString(outputCleanup);
    }
}
