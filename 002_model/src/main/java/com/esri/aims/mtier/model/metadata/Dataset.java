package com.esri.aims.mtier.model.metadata;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *
 * @supplierCardinality 0..1
 * @link aggregation
 * @directed
 * @label AXL
 */


public class Dataset
{
    /**
     * Plain holder for one metadata document. Setters store what they are given and check nothing.
     * Parent and envelope are held by reference, so changes to those objects show through every
     * Dataset that points at them.
     */
    private String          docId;
    private String          name;
    private String          owner;
    private boolean         hasChildren;
    private boolean         hasSiblings;
    private String          url;
    private String          onLink;
    private boolean         isPrivate;
    private String          timeStamp;
    private String          server;
    private String          service;
    private String          serviceType;
    private String          gnd;
    private String          thumbnail;
    private String          documentContent;
    private Dataset         parent;
    private Envelope        envelope;

    private boolean         isFolder;
    private String          content;
    private String          parentDocId;
    /**
     * Defaults to 0, as the boolean flags default to false. These primitives have no separate "not
     * set" state.
     */
    private long            refCount;
    private String          indexStatus;
    private String          updated;

    /**
     * Created on first use by any custom-attribute method, so it stays null until one of them
     * runs. As a Hashtable it accepts neither null keys nor null values.
     */
    private Hashtable   customAttributes;

    /** Creates a new instance of Dataset */
    public Dataset ()
    {
    }

    /**
     * Returns the docId of the metadata.
     *
     * @return docId
     *
     * */
    public String getDocID() {
        return docId;
    }

    /**
     * Sets the docId of the metadata.
     *
     * @param docId - the docId of the metadata
     *
     * */
    public void setDocID(String docId) {
        this.docId = docId;
    }

    /**
     * Returns the name of the metadata.
     *
     * @return name - the name of the metadata.
     *
     * */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the metadata.
     *
     * @param name - The name of the metadata
     *
     * */
    public void setName(String name){
        this.name = name;
    }

    /**
     * Sets the owner of the metadata.
     *
     * @param owner - The name of the metadata owner
     *
     * */
    public void setOwner(String owner){
        this.owner = owner;
    }

    /**
     * Returns the owner of the metadata.
     *
     * @return owner - the owner of the metadata
     *
     * */
    public String getOwner() {
        return owner;
    }

    /**
     * Sets the hasChildren attribute of the metadata.
     *
     * @param hasChildren - does it have children?
     *
     * */
    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    /**
     * Returns whether the metadata has any children.
     *
     * @return boolean - whether the metadata has children
     *
     * */
    public boolean isHasChildren() {
        return hasChildren;
    }

    /**
     * Sets the hasSiblings attribute of the metadata.
     *
     * @param hasSiblings - does it have siblings?
     *
     * */
    public void setHasSiblings(boolean hasSiblings) {
        this.hasSiblings = hasSiblings;
    }

    /**
     * Returns whether the metadata has any siblings.
     *
     * @return boolean - whether the metadata has siblings
     *
     * */
    public boolean isHasSiblings() {
        return hasSiblings;
    }

    /**
     * Sets the url of the metadata.
     *
     * @param url - the url of the gis service or dataset the metadata object represents.
     *
     * */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the url of the metadata
     *
     * @return String - the url of the gis service or dataset the metadata represents
     *
     * */
    public String getUrl() {
        return url;
    }

    /**
     * Sets the onlink attribute of the metadata.
     *
     * @param onLink - the onlink of the metadata
     *
     * */
    public void setOnLink(String onLink) {
        this.onLink = onLink;
    }

    /**
     * Returns the onlink attribute of the metadata.
     *
     * @return String - the onlink of the metadata
     *
     * */
    public String getOnLink() {
        return onLink;
    }

    /**
     * Sets the isPrivate attribute of the metadata.
     *
     * @param isPrivate - is the metadata private
     *
     * */
    public void setIsPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    /**
     * Returns whether the metadata is private.
     *
     * @return boolean - whether the metadata is private
     *
     * */
    public boolean isPrivate() {
        return isPrivate;
    }

    /**
     * Sets the timeStamp of the metadata.
     *
     * @param timeStamp - the timestamp of the document
     *
     * */
    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Returns the timeStamp of the metadata.
     *
     * @return String - the timeStamp of the metadata
     *
     * */
    public String getTimeStamp() {
        return timeStamp;
    }

    public void setEnvelope(Envelope envelope){
        this.envelope = envelope;
    }

    /**
     * Returns the envelope attribute of the dataset document.
     *
     * @return Envelope - the envelope of the dataset metadata
     *
     * */
    public Envelope getEnvelope(){
        return this.envelope;
    }

    /**
     * Sets the server attribute of the dataset.
     *
     * @param server - the server the metadata points to
     *
     * */
    public void setServer(String server) {
        this.server = server;
    }

    /**
     * Returns the server the metadata points to
     *
     * @return String - the server the metadata points to
     *
     * */
    public String getServer() {
        return server;
    }

    /**
     * Sets the serviceType attribute of the metadata.
     *
     * @param serviceType - the servicetype of the metadata
     *
     * */
    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * Returns the serviceType that the metadata represents
     *
     * @return serviceType - the servicetype of the metadata
     *
     * */
    public String getServiceType() {
        return serviceType;
    }

    /**
     * Sets the gnd attribute of the metadata.
     *
     * @param gnd - gnd
     *
     * */
    public void setGnd(String gnd) {
        this.gnd = gnd;
    }

    /**
     * Returns the gnd attribute of the metadata.
     *
     * @return String - gnd
     *
     * */
    public String getGnd() {
        return gnd;
    }


    /**
     * Sets the thumbnail attribute of the metadata.
     *
     * @param thumbnail - text of the thumbnail of the metadata
     *
     * */
    public void setThumbnail(String thumbnail) {
        setThumbnail(thumbnail, false);
    }

    /**
     * With isFileLoc false the string is stored as given. The one-argument setter and copy() rely
     * on this path. With isFileLoc true the file it names is encoded; one that can't be read
     * throws UncheckedIOException.
     */
    public void setThumbnail(String thumbnail, boolean isFileLoc) {
        if(isFileLoc){
            try {
                this.thumbnail = encodeThumbnail(new File(thumbnail));
            } catch (IOException e) {
                e.printStackTrace();
                throw new java.io.UncheckedIOException(e);
            }
        }else{
            this.thumbnail = thumbnail;
        }
    }

    /**
     * Reads the file and stores its Base64 text. If reading fails, the exception is thrown before
     * the assignment, so the current thumbnail is kept.
     */
    public void setThumbnail(File f) throws IOException {
        this.thumbnail = encodeThumbnail(f);
    }

    /**
     * Returns the thumbnail for the metadata item.
     *
     * @return String - thumbnail
     *
     * */
    public String getThumbnail() {
        return this.thumbnail;
    }

    /**
     * Sets the documentContent attribute of the metadata.
     *
     * @param documentContent - the content of the document
     *
     * */
    public void setDocumentContent(String documentContent) {
        this.documentContent = documentContent;
    }

    /**
     * Returns the documentContent of the metadata.
     *
     * @return String - documentContent
     *
     * */
    public String getDocumentContent() {
        return documentContent;
    }

    /**
     * Sets the service attribute of the metadata.
     *
     * @param service - the service attribute of the gis map server
     *
     * */
    public void setService(String service) {
        this.service = service;
    }

    /**
     * Returns the service attribute of the metadata.
     *
     * @return String - the service attribute of the gis map server
     *
     * */
    public String getService() {
        return service;
    }

    /**
     * Sets the parent attribute of a a metadata document.
     *
     * @param parent - the parent document
     *
     * */
    public void setParent(Dataset parent) {
        this.parent = parent;
    }

    /**
     * Returns the parent attribute of the metadata document.
     *
     * @return Dataset - the parent document
     *
     * */
    public Dataset getParent() {
        return parent;
    }

    public void setIsFolder(boolean isFolder){
        this.isFolder = isFolder;
    }

    public boolean isFolder(){
        return isFolder;
    }

    public void setContent(String content){
        this.content = content;
    }

    public String getContent(){
        return content;
    }

    public String getParentDocId(){
        return parentDocId;
    }

    public void setParentDocId(String parentDocId){
        this.parentDocId = parentDocId;
    }

    public void setRefCount(long refCount){
        this.refCount = refCount;
    }

    public long getRefCount(){
        return refCount;
    }

    public void setIndexStatus(String indexStatus){
        this.indexStatus = indexStatus;
    }

    public String getIndexStatus(){
        return indexStatus;
    }

    public void setUpdated(String updated){
        this.updated = updated;
    }

    public String getUpdated(){
        return updated;
    }

    /**
     * A repeated key replaces the earlier value. A null key or value makes Hashtable.put throw
     * NullPointerException; the table has already been created by then.
     */
    public void addCustomAttribute(String key, String value){
        if(customAttributes == null){
            customAttributes = new Hashtable();
        }

        customAttributes.put(key, value);
    }

    /**
     * Never returns null. With nothing stored it returns the keys of a newly created, empty table.
     */
    public Enumeration getCustomAttributeKeys(){
        if(customAttributes == null){
            customAttributes = new Hashtable();
        }

        return customAttributes.keys();
    }

    /**
     * Missing attributes read as an empty string, never null, so an absent key cannot be told
     * apart from one stored with "". Values are returned through toString().
     */
    public String getCustomAttributeValue(String key){
        if(customAttributes == null){
            customAttributes = new Hashtable();
        }else{
            Object value = customAttributes.get(key);
            if(value == null){
                return "";
            }else{
                return value.toString();
            }
        }

        return "";
    }

    /**
     * Returns false while nothing has been stored yet. The table is created on that path, but no
     * lookup is made.
     */
    public boolean containsCustomAttributeKey(String key){
        if(customAttributes == null){
            customAttributes = new Hashtable();
        }else{
            return customAttributes.containsKey(key);
        }

        return false;
    }

    /**
     * Returns the Base64 text of the file's bytes, as they are.
     */
    public static String encodeThumbnail(File f) throws IOException {
        return Base64.getEncoder().encodeToString(Files.readAllBytes(f.toPath()));
    }


    /**
     * Creates a copy of this object. Envelope and parent are shared with the original.
     *
     * @return Dataset - returns a copy of this Dataset object.
     *
     * */
    public Dataset copy(){
        // The thumbnail goes through the one-argument setter, so the already encoded text is
        // copied as is and not encoded again. Custom attributes are not copied; the new object
        // starts with none.
        Dataset ds = new Dataset();
        ds.setContent(this.content);
        ds.setDocID(this.docId);
        ds.setDocumentContent(this.documentContent);
        ds.setEnvelope(this.envelope);
        ds.setGnd(this.gnd);
        ds.setHasChildren(this.hasChildren);
        ds.setHasSiblings(this.hasSiblings);
        ds.setIndexStatus(this.indexStatus);
        ds.setIsFolder(this.isFolder);
        ds.setIsPrivate(this.isPrivate);
        ds.setName(this.name);
        ds.setOnLink(this.onLink);
        ds.setOwner(this.owner);
        ds.setParent(this.parent);
        ds.setParentDocId(this.parentDocId);
        ds.setRefCount(this.refCount);
        ds.setServer(this.server);
        ds.setService(this.service);
        ds.setServiceType(this.serviceType);
        ds.setThumbnail(this.thumbnail);
        ds.setTimeStamp(this.timeStamp);
        ds.setUpdated(this.updated);
        ds.setUrl(this.url);

        return ds;
    }

    private static void demoEncodeThumbnail(String[] args){
        try{
            File f = new File("c:/junk/encodetest.txt");
            System.out.println(Dataset.encodeThumbnail(f));
        }catch(IOException ioe){

        }
    }
}
