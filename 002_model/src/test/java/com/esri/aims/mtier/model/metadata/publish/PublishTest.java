/*
 * Tests the metadata Publish actions, each sent through a TCP ConnectionProxy to the map server
 * that the Servers extension runs, and checks for an OK answer. It also checks the request text
 * that PublishMetadataBuilder makes for a dataset, and UUID fetching over the same kind of
 * connection, including a cut-off answer.
 */
package com.esri.aims.mtier.model.metadata.publish;

import static org.junit.jupiter.api.Assertions.*;

import com.esri.aims.mtier.model.axl.metadata.PublishMetadataBuilder;
import com.esri.aims.mtier.model.metadata.Dataset;
import com.esri.aims.mtier.model.metadata.Envelope;
import com.esri.wms.Servers;
import com.esri.wms.io.ConnectionProxy;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Vector;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * Publishing through a ConnectionProxy to the stand-in map server, over TCP.
 */
class PublishTest {
    /**
     * Being static, the extension serves the whole class, and proxy reads the map server's TCP
     * port from it.
     */
    @RegisterExtension
    static Servers servers = new Servers(false);

    /**
     * Each call returns a new proxy aimed at the Metadata service on localhost.
     */
    static ConnectionProxy proxy() throws Exception {
        ConnectionProxy cp = new ConnectionProxy();
        cp.setConnectionType(ConnectionProxy.TCP);
        cp.setHost("localhost");
        cp.setPort(servers.mapServer.getTcpPort());
        cp.setService("Metadata");
        return cp;
    }

    static void assertOK(String answer) {
        // The answer is the failure message, so a failed check shows what the server sent back.
        assertTrue(answer.contains("<OK"), answer);
    }

    @Test
    void publishActionsOverTcp() throws Exception {
        ConnectionProxy cp = proxy();
        Dataset ds = new Dataset();
        ds.setDocID("{D1}");
        ds.setName("Roads");
        ds.setEnvelope(new Envelope());
        ds.setDocumentContent("<metadata><title>Roads & rails</title></metadata>");
        MetadataRelationship child = new MetadataRelationship();
        child.setDocID("{D2}");
        MetadataRelationshipCollection relationships = new MetadataRelationshipCollection();
        relationships.addMetadataChild(child);
        relationships.addMetadataSibling(new MetadataRelationship());
        SemanticPair pair = new SemanticPair();
        pair.setTag("title");
        pair.setAttribute("name");
        SemanticPairCollection pairs = new SemanticPairCollection();
        pairs.addSemanticPair(pair);

        // All actions share this one Publish, with its dataset, relationships and semantic pairs
        // set beforehand.
        Publish publish = new Publish();
        publish.setDataset(ds);
        publish.setMetadataRelationshipCollection(relationships);
        publish.setSemanticPairCollection(pairs);
        assertOK(publish.addMetadata(cp));
        assertOK(publish.addMetadataRelationship(cp, "{D1}"));
        assertOK(publish.deleteMetadataRelationship(cp, "{D1}"));
        assertOK(publish.addMetadataSemantic(cp));
        assertOK(publish.changeMetadataAccess(cp));
        assertOK(publish.changeOwner(cp, "{D1}", "bob"));
        assertOK(publish.changeMetadataName(cp, "{D1}", "Streets"));
        // addRelevance reports with a boolean instead of answer text.
        assertTrue(publish.addRelevance(3, cp));
        // The delete comes after every other action that names {D1}.
        assertOK(publish.deleteMetadata(cp));

        // a dataset without docid gives no request
        publish.setDataset(new Dataset());
        assertThrows(IllegalArgumentException.class, () -> publish.addRelevance(3, cp));
    }

    @Test
    void publishRequestCarriesTheDataset() {
        Dataset ds = new Dataset();
        ds.setDocID("{D1}");
        ds.setOwner("ann");
        ds.setIsPrivate(true);
        ds.setDocumentContent("a < b");
        // Static and needs no connection, so this test runs without the server.
        String request = PublishMetadataBuilder.constructPublishRequest(ds);
        assertTrue(request.contains("<PUBLISH_DOCUMENT docid=\"{D1}\""), request);
        assertTrue(request.contains("owner=\"ann\"") && request.contains("private=\"true\""), request);
        // The content is escaped, so "a < b" is carried as "a &lt; b".
        assertTrue(request.contains(">a &lt; b</PUBLISH_DOCUMENT>"), request);
    }

    @Test
    void uuidsOverTcp() throws Exception {
        // The count goes in as text; three distinct braced values of 36 hex digits and hyphens are
        // expected.
        Vector uuids = new UUID().getUUID(proxy(), "3");
        assertEquals(3, uuids.size());
        assertEquals(3, new HashSet(uuids).size());
        assertTrue(uuids.get(0).toString().matches("\\{[0-9A-F-]{36}\\}"), uuids.toString());

        // This answer is cut off before its closing UUIDS tag, and getUUID must turn the parse
        // failure into an IOException.
        ConnectionProxy cut = new ConnectionProxy() {
            public InputStream sendGetStream(String request) {
                return new ByteArrayInputStream("<UUIDS><UUID value=\"{A}\"/>".getBytes());
            }
        };
        assertThrows(IOException.class, () -> new UUID().getUUID(cut, "2"));
    }
}
