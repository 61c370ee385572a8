/*
 * Exercises the metadata model three ways. Request builders are called and their AXL parsed to a
 * DOM to read the action element. Answer handlers are fed ARCXML strings through a namespace-aware
 * SAX parser and their results read. Model objects such as Dataset and Envelope are checked for
 * thumbnail encoding and element output. action asserts the element name under REQUEST before
 * stepping to its first child, so a wrong root fails there.
 */
package com.esri.aims.mtier.model.axl.metadata;

import static org.junit.jupiter.api.Assertions.*;

import com.esri.aims.mtier.model.axl.AXLAttributeException;
import com.esri.aims.mtier.model.metadata.Dataset;
import com.esri.aims.mtier.model.metadata.DatasetCollection;
import com.esri.aims.mtier.model.metadata.Envelope;
import com.esri.aims.mtier.model.metadata.GetProp;
import com.esri.aims.mtier.model.metadata.Tag;
import com.esri.aims.mtier.model.metadata.query.CollectionInfo;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Metadata request builders, answer handlers and model objects.
 */
class MetadataRequestAnswerTest {

    /** The action element under ARCXML/REQUEST/root, checking the root's name. */
    static Element action(String axl, String root) throws Exception {
        Element arcxml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new ByteArrayInputStream(axl.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        // getFirstChild takes the first node of any kind, so this works only when no whitespace
        // text sits between these elements; a Text node there would make the cast fail.
        Element rootElement = (Element) arcxml.getElementsByTagName("REQUEST").item(0).getFirstChild();
        assertEquals(root, rootElement.getTagName());
        return (Element) rootElement.getFirstChild();
    }

    static void parse(String xml, DefaultHandler handler) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // With namespace awareness on, SAX fills the localName argument of startElement; without
        // it that argument may be empty.
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
    }

    @Test
    void metadataRequests() throws Exception {
        Dataset ds = new Dataset();
        ds.setDocID("{D1}");
        // The relevance is given here as int 4 and below as string "4"; the string overload with a
        // dataset lacking a docid must throw IllegalArgumentException.
        Element relevance = action(AddRelevanceBuilder.createAddRelevanceRequest(ds, 4), "PUBLISH_METADATA");
        assertEquals("ADD_RELEVANCE", relevance.getTagName());
        assertEquals("{D1}", relevance.getAttribute("docid"));
        assertEquals("4", relevance.getAttribute("relevance"));
        assertThrows(IllegalArgumentException.class, () -> AddRelevanceBuilder.createAddRelevanceRequest(new Dataset(), "4"));

        assertEquals("GET_COLLECTION_INFO", action(CollectionInfoBuilder.createGetCollectionInfoRequest(
            new CollectionInfo()), "GET_METADATA").getTagName());
        assertEquals("GET_CONTENT_INFO", action(ContentInfoBuilder.createGetContentInfoRequest(),
            "GET_METADATA").getTagName());
        // An anonymous subclass whose element method throws AXLAttributeException shows the
        // builder turning that checked failure into IllegalArgumentException.
        CollectionInfo unbuilt = new CollectionInfo() {
            public Element getCollectionInfoElement() throws AXLAttributeException {
                throw new AXLAttributeException("GET_COLLECTION_INFO", 0);
            }
        };
        assertThrows(IllegalArgumentException.class, () -> CollectionInfoBuilder.createGetCollectionInfoRequest(unbuilt));
    }

    @Test
    void collectionAndContentInfoAnswers() throws Exception {
        CollectionInfoHandler info = new CollectionInfoHandler();
        parse("<ARCXML><RESPONSE><METADATA><TAG value=\"title\" indextype=\"STRING\"/>"
            + "<TAG value=\"west\" indextype=\"DOUBLE\"/><TAG value=\"x\" indextype=\"string\"/>"
            + "<WORD value=\"roads\"/><WORD/></METADATA></RESPONSE></ARCXML>", info);
        // Every TAG and each WORD with a value go into one Vector in document order: three Tag
        // objects, then the string roads; the empty WORD adds nothing, giving four.
        Vector values = info.getValues();
        assertEquals(4, values.size());
        assertEquals("title", ((Tag) values.get(0)).getValue());
        // indextype STRING maps to 0 and DOUBLE to 1, while lowercase string gives -1, so the
        // match is case sensitive.
        assertEquals(0, ((Tag) values.get(0)).getIndexType());
        assertEquals(1, ((Tag) values.get(1)).getIndexType());
        assertEquals(-1, ((Tag) values.get(2)).getIndexType());
        assertEquals("roads", values.get(3));

        ContentInfoHandler content = new ContentInfoHandler();
        parse("<ARCXML><RESPONSE><CONTENT_INFO validate=\"false\"/></RESPONSE></ARCXML>", content);
        // validate="false" reads as false from getValidation.
        assertFalse(content.getValidation());
    }

    @Test
    void datasetAndIdAnswers() throws Exception {
        DatasetHandler handler = new DatasetHandler();
        // startresult and total fill the collection's paging fields; numresults is not checked.
        parse("<ARCXML><RESPONSE><METADATA numresults=\"1\" startresult=\"5\" total=\"57\">"
            + "<METADATA_DATASET name=\"Roads\" docid=\"{D1}\" owner=\"ann\" private=\"true\""
            + " refcount=\"3\" keywords=\"road\"><ENVELOPE minx=\"-10.5\" maxx=\"10\" miny=\"-5\""
            + " maxy=\"5\" operator=\"Within\"/></METADATA_DATASET></METADATA></RESPONSE></ARCXML>", handler);
        DatasetCollection datasets = handler.getDatasets();
        assertEquals(1, datasets.size());
        assertEquals(57, datasets.getTotal());
        assertEquals(5, datasets.getStartResult());
        Dataset ds = datasets.item(0);
        assertEquals("Roads", ds.getName());
        assertEquals("{D1}", ds.getDocID());
        assertTrue(ds.isPrivate());
        assertEquals(3, ds.getRefCount());
        // keywords is kept as a custom attribute and read back under its own name.
        assertEquals("road", ds.getCustomAttributeValue("keywords"));
        assertEquals(-10.5, ds.getEnvelope().getMinX());
        // The operator is matched case-insensitively and reported in lower case: Within becomes
        // within.
        assertEquals("within", ds.getEnvelope().getOpAsString());

        DatasetIDHandler ids = new DatasetIDHandler();
        parse("<ARCXML><RESPONSE><DATASET_ID docid=\"7\"/><DATASET_ID/><DATASET_ID docid=\"9\"/>"
            + "</RESPONSE></ARCXML>", ids);
        // A DATASET_ID without docid is skipped, so three elements yield the two ids 7 and 9.
        assertArrayEquals(new int[] {7, 9}, ids.getDocIDs());
    }

    @Test
    void metadataObjects(@TempDir File dir) throws Exception {
        File image = new File(dir, "thumb.txt");
        Files.write(image.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        Dataset ds = new Dataset();
        // With a path and true, the file's bytes are stored Base64-encoded, checked against
        // java.util.Base64 of the same bytes.
        ds.setThumbnail(image.getPath(), true);
        assertEquals(Base64.getEncoder().encodeToString("abc".getBytes()), ds.getThumbnail());
        ds.setThumbnail(image);
        assertEquals("YWJj", ds.getThumbnail());
        // Bytes above 0x7F and control bytes check that encodeThumbnail reads the file as raw
        // bytes.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};
        Files.write(image.toPath(), png);
        assertEquals(Base64.getEncoder().encodeToString(png), Dataset.encodeThumbnail(image));

        Envelope env = new Envelope();
        env.setMinX(1.5);
        env.setMaxX(3);
        env.setMinY(-2);
        env.setMaxY(4.25);
        // setOpFromString accepts mixed case; FuzzyEquals is written as fuzzyequals.
        env.setOpFromString("FuzzyEquals");
        Element element = env.getEnvelopeElement();
        assertEquals("ENVELOPE", element.getTagName());
        assertEquals("1.5", element.getAttribute("minx"));
        // maxx set from the int 3 is written as 3.0.
        assertEquals("3.0", element.getAttribute("maxx"));
        assertEquals("4.25", element.getAttribute("maxy"));
        assertEquals("fuzzyequals", element.getAttribute("operator"));
        // An operator name that is not recognised, such as near, leaves no operator attribute at
        // all.
        env.setOpFromString("near");
        assertFalse(env.getEnvelopeElement().hasAttribute("operator"));

        // GetProp looks up a property set by name: the test relies on WMSEsrimap_prop being found
        // with appServerMachine set to localhost, and expects null for a name that has none.
        assertEquals("localhost", GetProp.getProp("WMSEsrimap_prop").get("appServerMachine"));
        assertNull(GetProp.getProp("no_such_prop"));
    }
}
