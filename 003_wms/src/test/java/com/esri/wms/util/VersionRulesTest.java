/*
 * Checks Esrimap.getFullVers, which pads one- or two-part versions with zeros and answers null for
 * non-numeric or four-part ones, and checks negotiateVersionXYZ over the offered versions built
 * from the three arrays.
 */
package com.esri.wms.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.esri.wms.Esrimap;

import org.junit.jupiter.api.Test;

/**
 * Version parsing (Esrimap.getFullVers) and negotiation over the versions Esrimap offers.
 */
class VersionRulesTest
{
    static final int[] MAJOR = {1};
    static final int[] MINOR = {1};
    /**
     * MAJOR, MINOR and SUBVER together offer exactly 1.1.0 and 1.1.1.
     */
    static final int[] SUBVER = {0, 1};

    @Test
    void partialVersionsAreCompletedAndBadOnesRefused()
    {
        Esrimap servlet = new Esrimap();
        assertEquals("1.0.0", servlet.getFullVers("1"));
        assertEquals("1.1.0", servlet.getFullVers("1.1"));
        assertNull(servlet.getFullVers("1.x"));
        assertNull(servlet.getFullVers("1.1.1.1"));
    }

    @Test
    void negotiationPicksHighestOfferedNotAboveRequested()
    {
        // 1.3.0 lies above both offered versions, so negotiation falls back to the highest one,
        // 1.1.1.
        assertEquals("1.1.1", StringUtils.negotiateVersionXYZ("1.3.0", MAJOR, MINOR, SUBVER, "1.1.1"));
        assertEquals("1.1.0", StringUtils.negotiateVersionXYZ("1.1.0", MAJOR, MINOR, SUBVER, "1.1.1"));
        assertEquals("1.1.1", StringUtils.negotiateVersionXYZ("1.1.7", MAJOR, MINOR, SUBVER, "1.1.1"));
        // below every offered version: the lowest
        assertEquals("1.1.0", StringUtils.negotiateVersionXYZ("1.0.0", MAJOR, MINOR, SUBVER, "1.1.1"));
        assertEquals("1.1.1", StringUtils.negotiateVersionXYZ("2", MAJOR, MINOR, SUBVER, "1.1.0"));
        // An unparseable request gives the last argument. Compare the line above, where "2" with
        // that same last argument still gives 1.1.1.
        assertEquals("1.1.0", StringUtils.negotiateVersionXYZ("x.y", MAJOR, MINOR, SUBVER, "1.1.0"));
    }
}
