// Stand-in for the map server, which can't be had here: the metadata requests it answers.
package mapserver;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Answers the metadata requests (a PUBLISH_METADATA root holding one action) of the stand-in map
 * server. GET_UUID count="n" is answered with n fresh ids; an action that names its document (and
 * carries the attributes it needs) with OK; PUBLISH_SEMANTIC with OK when it holds pairs. Anything
 * else throws IllegalArgumentException, which the caller answers as an ERROR.
 */
class MetadataRequests
{
    /** The attributes each action needs, docid first. */
    private static final Map<String, String[]> ACTIONS = new HashMap<String, String[]>();

    static
    {
        ACTIONS.put("PUBLISH_DOCUMENT", new String[] {"docid"});
        ACTIONS.put("DELETE_DOCUMENT", new String[] {"docid"});
        ACTIONS.put("PUBLISH_RELATIONSHIP", new String[] {"docid"});
        ACTIONS.put("DELETE_RELATIONSHIP", new String[] {"docid"});
        ACTIONS.put("CHANGE_ACCESS", new String[] {"docid", "private"});
        ACTIONS.put("CHANGE_OWNER", new String[] {"docid", "owner"});
        ACTIONS.put("CHANGE_NAME", new String[] {"docid", "name"});
        ACTIONS.put("ADD_RELEVANCE", new String[] {"docid", "relevance"});
    }

    /**
     * @param req the PUBLISH_METADATA element
     * @return the body of the answer
     */
    static String answer(Element req)
    {
        Element action = null;
        for (Node n = req.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n instanceof Element)
            {
                if (action != null)
                    throw new IllegalArgumentException("PUBLISH_METADATA holds more than one request");
                action = (Element) n;
            }
        }
        if (action == null)
            throw new IllegalArgumentException("PUBLISH_METADATA holds no request");
        String type = action.getTagName();
        if (type.equals("GET_UUID"))
        {
            int count = Integer.parseInt(action.getAttribute("count"));
            if (count < 0)
                throw new IllegalArgumentException("Invalid GET_UUID count " + count);
            StringBuilder sb = new StringBuilder("<UUIDS>");
            for (int i = 0; i < count; i++)
                sb.append("<UUID value=\"{").append(UUID.randomUUID().toString().toUpperCase()).append("}\" />");
            return sb.append("</UUIDS>").toString();
        }
        if (type.equals("PUBLISH_SEMANTIC"))
        {
            if (action.getElementsByTagName("SEMANTIC_PAIR").getLength() == 0)
                throw new IllegalArgumentException("PUBLISH_SEMANTIC holds no SEMANTIC_PAIR");
            return "<OK />";
        }
        String[] needed = ACTIONS.get(type);
        if (needed == null)
            throw new IllegalArgumentException("Unknown metadata request " + type);
        for (String name : needed)
        {
            if (action.getAttribute(name).isEmpty())
                throw new IllegalArgumentException(type + " needs " + name);
        }
        return "<OK />";
    }
}
