package com.esri.aims.mtier.model.metadata.publish;

import com.esri.aims.mtier.io.AuthenticationException;
import com.esri.wms.io.ConnectionParameterException;
import com.esri.wms.io.ConnectionProxy;
import com.esri.wms.io.http.UnableToPingEsrimapException;
import com.esri.aims.mtier.model.axl.metadata.AddRelevanceBuilder;
import com.esri.aims.mtier.model.axl.metadata.PublishMetadataBuilder;
import com.esri.aims.mtier.model.metadata.Dataset;

import java.io.IOException;
import java.net.URL;

/**
 * The Publish object determines what publish action is to be performed on the AIMS server
 * on a document object. Corresponding Java objects representing metadata relationship,
 * and a semantic query are also defined within this class. Please refer to individual method
 * documentations for related information.
 * 
 * @see MetadataRelationshipCollection
 * @see Dataset
 * @see SemanticPairCollection
 * 
 * @supplierCardinality 0..1
 * @link aggregation
 * @directed
 * @label AXL
 * @supplierCardinality 0..1
 * @link aggregation
 * @directed
 * @label AXL
 * @supplierCardinality 0..1
 * @link aggregation
 * @label AXL
 */
public class Publish 
{

    /**
     * All three start null and are optional at construction, and each send method reads only the
     * field it needs. Set dataset before addMetadata, deleteMetadata, changeMetadataAccess and
     * addRelevance. Set the relationship collection before the relationship calls, and the
     * semantic collection before addMetadataSemantic.
     */
    private Dataset dataset;
    private MetadataRelationshipCollection metadataRelationshipCollection;
    private SemanticPairCollection semanticPairCollection;

    /** Creates a new instance of Publish */
    public Publish ()
    {
        
    }

    /**
     * Publishes this document to the Peloton AIMS server.
     * The Dataset object associated with the Publish object is used in this routine.
     * In the event where the Dataset object itself is set to null by the time this 
     * routine is run, an Exception is thrown.
     *
     *
     * @param connectionProxy This denotes the {@link com.esri.aims.mtier.io.ConnectionProxy ConnectionProxy}
     * parameter that specifies all of the connection information, except for the Service.
     *
     * @throws ConnectionParameterException Thrown if the parameters contain an improperly set parameter(s)
     * @throws UnableToPingEsrimapException Thrown if connection to the specified AIMS server could not be established
     * @throws AuthenticationException Thrown if the credentials used to login into the AIMS server were not valid
     * @throws IOException Thrown if the login credentials were correct but there was another error connecting to the
     * specified URL.
     * 
     * @return String Whether or not the method was explicitly successful.
     * This can be found by:
     * returnString.indexOf("OK"); 
     *
     * */
    public String addMetadata(ConnectionProxy connectionProxy) throws
                                                        ConnectionParameterException,
                                                        UnableToPingEsrimapException,
                                                        AuthenticationException,
                                                        java.io.IOException{

        // The request is built from the dataset at call time, so changes made to the Dataset after
        // setDataset are included. The server response is returned unparsed, and the caller has to
        // read success from it.
        return connectionProxy.send( PublishMetadataBuilder.constructPublishRequest(this.dataset));
    }

    /**
     * Removes this document from the Peloton AIMS server.
     * The Dataset object associated with the Publish object is used in this routine.
     * In the event where the Dataset object itself is set to null by the time this 
     * routine is run, an Exception is thrown.
     *
     *
     * @param connectionProxy This denotes the {@link com.esri.aims.mtier.io.ConnectionProxy ConnectionProxy}
     * parameter that specifies all of the connection information, except for the Service.
     *
     * @throws ConnectionParameterException Thrown if the parameters contain an improperly set parameter(s)
     * @throws UnableToPingEsrimapException Thrown if connection to the specified AIMS server could not be established
     * @throws AuthenticationException Thrown if the credentials used to login into the AIMS server were not valid
     * @throws IOException Thrown if the login credentials were correct but there was another error connecting to the
     * specified URL.
     * 
     * @return String Whether or not the method was explicitly successful.
     * This can be found by:
     * returnString.indexOf("OK"); 
     *
     * */
    public String deleteMetadata(ConnectionProxy connectionProxy) throws
                                                        ConnectionParameterException,
                                                        UnableToPingEsrimapException,
                                                        AuthenticationException,
                                                        java.io.IOException{

        // Uses the same dataset field as addMetadata. PublishMetadataBuilder builds the delete
        // request from it and decides which fields it needs.
        return connectionProxy.send( PublishMetadataBuilder.constructDeleteRequest(this.dataset));
    }

    /**
     * Publishes and changes relationships for a document object in the M-Tier server.
     * The MetadataRelationshipCollection is used to determine what the relationships should be.
     * @param connectionProxy The ConnectionProxy to be used during the call
     * @param docId The docId of the metadata to add relationships to
     * @throws ConnectionParameterException Thrown if the parameters contain an improperly set parameter(s)
     * @throws UnableToPingEsrimapException Thrown if connection to the specified AIMS server could not be established
     * @throws AuthenticationException Thrown if the credentials used to login into the AIMS server were not valid
     * @throws IOException Thrown if the login credentials were correct but there was another error connecting to the
     * specified URL.
     * @return String Whether or not the method was explicitly successful.
     * This can be found by:
     * returnString.indexOf("OK");
     * */
    public String addMetadataRelationship(ConnectionProxy connectionProxy, String docId) throws
                                                        ConnectionParameterException,
                                                        UnableToPingEsrimapException,
                                                        AuthenticationException,
                                                        java.io.IOException{

        // The docId argument, not the dataset's id, names the document. The dataset field is not
        // read here.
        return connectionProxy.send(PublishMetadataBuilder.constructPublishRelationshipRequest(docId, this.metadataRelationshipCollection));
    }

    /**
     * Deletes the selected relationships for a document object in the M-Tier server.
     * The MetadataRelationshipCollection is used to determine what the relationships should be.
     * @param connectionProxy The proxy to be used for this call.
     * @param docId The docId of the metadata document.
     * @throws ConnectionParameterException Thrown by the connection proxy
     * @throws UnableToPingEsrimapException Thrown by the connection proxy
     * @throws AuthenticationException Thrown by the connection proxy
     * @throws IOException Thrown by the connection proxy
     * @return String
     * */
    public String deleteMetadataRelationship(ConnectionProxy connectionProxy, String docId) throws
                                                        ConnectionParameterException,
                                                        UnableToPingEsrimapException,
                                                        AuthenticationException,
                                                        java.io.IOException{

        // Takes the same collection type as addMetadataRelationship; the relationships listed in
        // it are the ones sent for removal.
        return connectionProxy.send( PublishMetadataBuilder.constructDeleteRelationshipRequest(docId, this.metadataRelationshipCollection));
    }

    /**
     * Publishes a SemanticPairCollection object.
     *
     * @param connectionProxy This denotes the {@link com.esri.aims.mtier.io.ConnectionProxy ConnectionProxy}
     * parameter that specifies all of the connection information, except for the Service.
     * 
     * @throws ConnectionParameterException Thrown if the parameters contain an improperly set parameter(s)
     * @throws UnableToPingEsrimapException Thrown if connection to the specified AIMS server could not be established
     * @throws AuthenticationException Thrown if the credentials used to login into the AIMS server were not valid
     * @throws IOException Thrown if the login credentials were correct but there was another error connecting to the
     * specified URL.
     *
     * @return String The result of the operation. It will contain the string "OK" if successful. 
     *
     * */ 
    public String addMetadataSemantic(ConnectionProxy connectionProxy) throws
                                                        ConnectionParameterException,
                                                        UnableToPingEsrimapException,
                                                        AuthenticationException,
                                                        java.io.IOException{

        // Uses only the semantic pair collection; no dataset or docId is sent.
        return connectionProxy.send(PublishMetadataBuilder.constructPublishSemanticRequest(semanticPairCollection));
    }

    /**
     * Publishes a change in a metadata object's access level.
     *
     *
     * @param connectionProxy This denotes the {@link com.esri.aims.mtier.io.ConnectionProxy ConnectionProxy}
     * parameter that specifies all of the connection information, except for the Service.
     *
     * @throws ConnectionParameterException Thrown if the parameters contain an improperly set parameter(s)
     * @throws UnableToPingEsrimapException Thrown if connection to the specified AIMS server could not be established
     * @throws AuthenticationException Thrown if the credentials used to login into the AIMS server were not valid
     * @throws IOException Thrown if the login credentials were correct but there was another error connecting to the
     * specified URL.
     *
     * @return String The returned string should contain the string "OK"
     * 
     * */
    public String changeMetadataAccess(ConnectionProxy connectionProxy) throws
                                                        ConnectionParameterException,
                                                        UnableToPingEsrimapException,
                                                        AuthenticationException,
                                                        java.io.IOException{
        // Only the dataset is passed to the builder, so the access change is described entirely by
        // its fields.
        return connectionProxy.send(PublishMetadataBuilder.constructChangeMetadataAccessRequest(this.dataset));
    }

    /**
     * This routine changes the owner of a metadata document on the AIMS server.
     * @param connectionProxy The ConnectionProxy to be used
     * @param docId The DocId of the metadata object whose owner should be changed
     * @param accountName  The string name of the user to be the new owner of the metadata document.
     * @throws ConnectionParameterException Thrown by the connection proxy
     * @throws UnableToPingEsrimapException Thrown by the connection proxy
     * @throws AuthenticationException Thrown by the connection proxy
     * @throws IOException Thrown by the connection proxy
     * @return String
     * */
    public String changeOwner(ConnectionProxy connectionProxy, String docId, String accountName) throws
                                                        ConnectionParameterException,
                                                        UnableToPingEsrimapException,
                                                        AuthenticationException,
                                                        java.io.IOException{
        // Works from docId and account name alone. The stored dataset, including its owner field,
        // is neither read nor updated.
        return connectionProxy.send(PublishMetadataBuilder.constructChangeOwnerRequest(docId, accountName));
    }

    /**
     * Changes the name of a metadata document.
     *
     *
     * @param connectionProxy The ConnectionProxy to make the call with.
     * @param docId The DocID of the metadata document.
     * @param name New name for the document.
     *
     * @throws ConnectionParameterException Thrown if the parameters contain an improperly set parameter(s)
     * @throws UnableToPingEsrimapException Thrown if connection to the specified AIMS server could not be established
     * @throws AuthenticationException Thrown if the credentials used to login into the AIMS server were not valid
     * @throws IOException Thrown if the login credentials were correct but there was another error connecting to the
     * specified URL.
     *
     * @return String response from server.
     *
     * */
    public String changeMetadataName(ConnectionProxy connectionProxy, String docId, String name) throws
                                                        ConnectionParameterException,
                                                        UnableToPingEsrimapException,
                                                        AuthenticationException,
                                                        java.io.IOException{
        // Renames by docId only. The local Dataset name is not changed, so keep it in step if the
        // object is reused.
        return connectionProxy.send(PublishMetadataBuilder.constructChangeMetadataNameRequest(docId, name));
    }

    /**
     * Adds Relevance to a dataset
     *
     *
     * @param connectionProxy Connection proxy denoting all of the connection parameters
     * @throws ConnectionParameterException Thrown if any of the connection parameters are not set properly
     * @throws UnableToPingEsrimapException Thrown if the service cannot be reached
     * @throws AuthenticationException Thrown if the authentication was invalid
     * @throws IOException Thrown if there is a communications exception thrown between client and server
     * @return boolean.
     */
    public boolean addRelevance(int howMuch, ConnectionProxy connectionProxy) throws ConnectionParameterException,
                                                        UnableToPingEsrimapException,
                                                        AuthenticationException,
                                                        java.io.IOException{
        // Success means the response holds an OK element ("<OK" in any case). howMuch is passed to
        // the builder unchanged. Any other reply gives false. Connection problems are thrown, not
        // returned as false.
        if(connectionProxy.send(AddRelevanceBuilder.createAddRelevanceRequest(this.dataset, howMuch)).toUpperCase().indexOf("<OK") > -1){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Sets the Dataset object associated with the Publish objects actions.
     * When publishing, setting this field is required.
     * When deleting, setting this object as part of the Publish object is
     * also required.
     *
     * @param dataset associated with the <code>ConnectionProxy</code>.
     *
     * */
    public void setDataset(Dataset dataset){
        // Held by reference, not copied; later changes to the Dataset affect every following
        // request.
        this.dataset = dataset;
    }

    /**
     * Returns the Dataset object associated with the Publish object.
     *
     * @return Dataset
     *
     * */
    public Dataset getDataset(){
        return this.dataset;
    }

    /**
     * Sets the MetadataRelationshipCollection object associated with the Publish object.
     * If the collection is not set and anything is depended upon the contents
     * of the MetadataRelationshipCollection, an Exception will be thrown.
     *
     * @param collection
     *
     * */
    public void setMetadataRelationshipCollection(MetadataRelationshipCollection collection){
        // Null is accepted, and the relationship calls then hand null to the builder.
        this.metadataRelationshipCollection = collection;
    }

    /**
     * Returns the {@link MetadataRelationshipCollection} associated with the
     * Publish object.
     *
     * @see MetadataRelationshipCollection
     *
     * @return MetadataRelationshipCollection
     *
     * */
    public MetadataRelationshipCollection getMetadataRelationshipCollection(){
        return this.metadataRelationshipCollection;
    }

    /**
     * Sets the {@link SemanticPairCollection} associated with the
     * Publish object.
     *
     * @see SemanticPairCollection
     *
     * @param collection The SemanticPairCollection to be set, associated with
     * the Publish object.
     *
     * */
    public void setSemanticPairCollection(SemanticPairCollection collection){
        this.semanticPairCollection = collection;
    }

    /**
     * Gets the {@link SemanticPairCollection} associated with the
     * Publish object.
     *
     * @see MetadataRelationshipCollection
     *
     * @return SemanticPairCollection
     *
     * */
    public SemanticPairCollection getSemanticPairCollection(){
        return this.semanticPairCollection;
    }

    private static void demoChangeMetadataName(String[] argv){
        try{
            ConnectionProxy cp = new ConnectionProxy();
            cp.setConnectionType(ConnectionProxy.HTTP);
            cp.setUrl(new URL("http://metadata-server.example"));
            cp.setService("Metadata");
            cp.setUsername("publish");
            cp.setPassword("<password>");
            cp.setDisplayMessages(true);
            Publish p = new Publish();
            p.changeMetadataName(cp, "{D589B205-5AA8-4A32-A7A8-532F06CE4B0C}", "TestMetadata");
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
