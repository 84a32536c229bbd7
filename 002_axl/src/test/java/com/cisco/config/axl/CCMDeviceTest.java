/*
 * Runs create, read, update, list and remove rounds for phones, lines and CTI route points against
 * the test server, and checks the name-to-id maps that AXLUtil builds from the seed rows. A phone
 * or route point is always added after its line: addLine returns the line's id, and that id is
 * passed into the device add so the device is tied to that line. Each round reads results back
 * through the AXLPhone, AXLLine or AXLCTIRoutePoint wrapper around the returned element. All tests
 * share one server database, so each test works on its own extensions (4100, 4200, 4300, 4500).
 */
package com.cisco.config.axl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import com.cisco.config.axl.util.XMLUtil;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/**
 * Phones (CTI ports), lines and CTI route points made, read, changed and removed through their
 * admins, and the AXLUtil lists the callers build their choices from.
 */
class CCMDeviceTest extends CcmStandInTestBase {

    /**
     * One line-admin handle held for the class, used by addLine and by the line test alike.
     */
    private static final CCMLineSOAPAdmin LINES = CCMLineSOAPAdmin.getHandle();

    /** A line in no partition, with the stand-in's Default voice mail profile. */
    private static String addLine(String pattern) throws AXLException {
        // Every forward flag is false and every forward destination is null, so the line has no
        // forwarding. The last three arguments sit where the line test passes partition, pickup
        // group and voice mail profile: the two empty strings leave the line out of any partition
        // and pickup group, and the profile is given by name.
        return LINES.addLine(pattern, "", false, null, null, false, null, null, false, null, null, false, null, null,
                             "", "", "Default");
    }

    /** The destination of a line's forward element. */
    private static String destination(Element line, String forward) {
        // Takes the first child element named forward, so it throws if the line has none, then
        // reads that element's destination text.
        return XMLUtil.getSingleTextValue("destination", (Element) XMLUtil.getAllXMLDocuments(forward, line).get(0));
    }

    @Test
    void phoneIsAddedReadUpdatedListedAndRemoved() throws Exception {
        // Each test gets the handle itself; it is not kept in a field like LINES.
        CCMPhoneSOAPAdmin phones = CCMPhoneSOAPAdmin.getHandle();
        String dn = addLine("4100");
        String id = phones.addPhone("CRS_4100", "CTI Port", "agent port", "CTI Port", "phone", "Cisco-station", "User",
                                    DEFAULT_POOL, "0", "1", "1", "", "", "", KIMS_CSS, dn,
                                    "label", "display", "4100", "2", "1", false);

        // Reads the raw element here; the wrapped AXLPhone is used for the remaining fields.
        assertEquals("Kims_CSS", XMLUtil.getSingleTextValue("aarCallingSearchSpaceName", phones.getPhoneByName("CRS_4100")));
        // the phone uses the line now: adding it again is refused
        assertThrows(DuplicateValueAXLException.class, () -> addLine("4100"));
        // The id from the add, the line id from addLine, and the pool name "Default" resolved from
        // the DEFAULT_POOL id must all come back from the wrapper.
        AXLPhone phone = new AXLPhone(phones.getPhoneByName("CRS_4100"));
        assertEquals(id, phone.getDeviceUUID());
        assertEquals(dn, phone.getDirectoryNumberUUID());
        assertEquals("Default", phone.getDevicePoolName());

        // The new pool is passed as the literal id of the seed pool named Kims_Device_Pool. The
        // line-association id read just above and the same dn are passed back so the phone keeps
        // its line.
        assertTrue(phones.updatePhone(id, "CRS_4100", "CRS_4100", "moved", "{3C427CA2-F2C1-4AFC-BB7F-F7524D18C9A7}", "1", "1",
                                      "", "", "", "", phone.getLineUUID(), dn, "label", "display", "4100", "2", "1", false));
        // Reading back by id rather than by name also checks that the update kept the same device
        // id.
        phone = new AXLPhone(phones.getPhoneById(id));
        assertEquals("moved", phone.getDescription());
        assertEquals("Kims_Device_Pool", phone.getDevicePoolName());

        // The trailing % is a wildcard, so "CRS_41%" matches CRS_4100. getAllNames returns every
        // matched name, and here there is just one.
        assertEquals(List.of("CRS_4100"), new AXLPhone(phones.listPhoneByName("CRS_41%")).getAllNames());
        assertEquals(List.of("CRS_4100"), new AXLPhone(phones.listPhoneByDescription("mov%")).getAllNames());
        assertTrue(phones.removePhoneByName("CRS_4100"));

        // the phone admin's route point
        phones.addCTIRoutePoint("RP_4110", "route point", DEFAULT_POOL, "0", null, null, null, null, null, null, null, null,
                                null, null, null, null);
        // A route point added through the phone admin is still read through getPhoneByName. Both
        // product and class read "CTI Route Point".
        Element point = phones.getPhoneByName("RP_4110");
        assertEquals("CTI Route Point", XMLUtil.getSingleTextValue("product", point));
        assertEquals("CTI Route Point", XMLUtil.getSingleTextValue("class", point));
        assertTrue(phones.removePhoneByName("RP_4110"));
        // Once both devices are removed, the prefix list matches nothing, so the wrapper has no
        // name to return.
        assertNull(new AXLPhone(phones.listPhoneByName("CRS_41%")).getName());
    }

    @Test
    void addingAFreeExistingLineReusesIt() throws Exception {
        // The line is free because no device uses it, so a second add returns the existing line
        // instead of being refused, unlike the add at 46.
        String id = addLine("4500");
        // The first add returns the braced, upper-case id; the reuse returns the bare, lower-case
        // form of the same id. substring(1, 37) strips the braces from the 38-character form, for
        // example "{AB...F7}" becomes "ab...f7".
        assertEquals(id.substring(1, 37).toLowerCase(), addLine("4500"));
    }

    @Test
    void lineIsAddedReadUpdatedListedAndRemoved() throws Exception {
        // The id of the seed call pickup group, which AXLUtil maps from number 7000 at 146.
        String pickup = "{81800CE0-5B0D-4EC6-8FF4-5189B21930A6}";
        // The argument pattern is forward-all to 6000, busy forward on (true) to 5000, and
        // no-answer to 7000. These are followed by the partition id, the pickup group id, the
        // voice mail profile name "Default", and the presence group name.
        String id = LINES.addLine("4200", "", false, "6000", null, true, "5000", "", false, "7000", null, false, null, null,
                                  KIMS_PARTITION, pickup, "Default", "Alert", "Standard Presence group");
        assertEquals("6000", destination(LINES.getLine(id), "callForwardAll"));
        assertEquals("7000", destination(LINES.getLine(id), "callForwardNoAnswer"));

        AXLLine line = new AXLLine(LINES.getLine(id));
        assertEquals("4200", line.getPattern());
        assertEquals(KIMS_PARTITION, line.getRoutePartition());
        assertEquals(pickup, line.getCallPickupGroup());
        // The profile given by name comes back as the seed profile's id, the same id AXLUtil maps
        // to "Default" at 147.
        assertEquals("{16C584EA-6A81-4138-9EA1-AF452DE8F75A}", line.getVoiceMailProfile());
        assertTrue(line.isCallForwardBusy());
        assertEquals("5000", line.getCallForwardBusyDestination());
        // Looks the line up by its pattern together with its partition id.
        assertEquals(id, new AXLLine(LINES.getLineByPattern("4200", KIMS_PARTITION)).getUUID());

        // out of the partition, no busy forward, no pickup group, other forward-all and no-answer numbers
        assertEquals(id, LINES.updateLine(null, id, "", false, "6100", null, false, "", "", false, "7100", null, false, null, null,
                                          "", "", ""));
        // The empty strings in the update cleared the partition, so a lookup by pattern alone now
        // finds the line. Both the partition and the pickup group read null.
        line = new AXLLine(LINES.getLineByPattern("4200"));
        assertNull(line.getRoutePartition());
        assertNull(line.getCallPickupGroup());
        assertEquals("6100", destination(LINES.getLine(id), "callForwardAll"));
        assertEquals("7100", destination(LINES.getLine(id), "callForwardNoAnswer"));

        // No description is passed in this test, so the match relies on the description that the
        // line admin gives the line, which is expected to begin with "CRS Line".
        assertEquals("4200", new AXLLine(LINES.listLineByDescription("CRS Line%")).getPattern());
        assertTrue(LINES.removeLine(id));
    }

    @Test
    void ctiRoutePointIsAddedReadUpdatedAndRemoved() throws Exception {
        // The route-point admin's own add takes the line id dn directly, unlike the phone-admin
        // route point above, which is added with no line.
        CCMCTIRoutePointSOAPAdmin points = CCMCTIRoutePointSOAPAdmin.getHandle();
        String dn = addLine("4300");
        String id = points.addCTIRoutePoint("RP_4300", "route point", DEFAULT_POOL, null, dn, null, "label", "display", "4300",
                                            "", "");

        AXLCTIRoutePoint point = new AXLCTIRoutePoint(points.getCTIRoutePointByName("RP_4300"));
        // The route point's id, its line, and its pool name resolved from DEFAULT_POOL must match
        // what was passed in.
        assertEquals(id, point.getUUID());
        assertEquals(dn, point.getDirnUUID());
        assertEquals("Default", point.getDevicePoolName());

        // The current name RP_4300 locates the device, and RP_4301 is the new name. The
        // line-association id and dn are passed back so the line stays attached.
        assertTrue(points.updateCTIRoutePointByName("RP_4300", id, "RP_4301", "renamed", DEFAULT_POOL, null,
                                                    point.getLineUUID(), dn, "", "label", "display", "4300", "10000", "10000"));
        // getNameUUID maps each name to its id, and here it holds one entry: the new name against
        // the unchanged id.
        assertEquals(Map.of("RP_4301", id), new AXLCTIRoutePoint(points.getCTIRoutePointById(id)).getNameUUID());

        // This update takes the pool and location by name, not by id, and returns the device id.
        assertEquals(id, points.updateByUUID(id, "moved", "Kims_Device_Pool", "Kims_Location", dn));
        point = new AXLCTIRoutePoint(points.getCTIRoutePointById(id));
        assertEquals("Kims_Device_Pool", point.getDevicePoolName());
        assertEquals("Kims_Location", point.getLocationName());

        // The remove has to use the new name, since RP_4300 no longer exists.
        assertTrue(points.removeCTIRoutePointByName("RP_4301"));
    }

    @Test
    void axlUtilListsNameTheSeedRows() throws Exception {
        // Each AXLUtil map here is keyed by name, or by number for pickup groups, with the seed
        // row's id as the value.
        AXLUtil util = new AXLUtil();
        // Both maps hold the same calling search space. getAllCSSNameUUID returns the upper-case
        // braced id, while getAllCSSByNameAndUUIDOnly returns it in lower case.
        assertEquals(Map.of("Kims_CSS", KIMS_CSS), util.getAllCSSNameUUID());
        assertEquals(Map.of("Kims_CSS", "{d5107239-dd54-4c8f-bcd8-29258223750e}"), util.getAllCSSByNameAndUUIDOnly());
        assertEquals(Map.of("crs_mrg_list_1", "{00E07E5B-21E7-4ED2-87BA-77847D561F05}"), util.getAllMGRLNameUUID());
        assertEquals(Map.of("SampleAudioSource", "1"), util.getAllMOHNameSourceId());
        // The key joins the source id from the line above, a dash and the source name: "1" + "-" +
        // "SampleAudioSource".
        assertEquals(Map.of("1-SampleAudioSource", "{AC0250B0-6F23-4D91-A73B-A733B011C5CE}"), util.getMOHAS());
        assertEquals(Map.of("Kims_Partition", KIMS_PARTITION, "RoutePoint_Partition", "{60BD890B-BCCF-4CB2-88E9-CD6156B616A7}"),
                     util.getAllPartitionNameUUID());
        assertEquals(Map.of("Hub_None", "{920CCA47-8824-47E4-A645-E096A056E5B1}",
                            "Kims_Location", "{D424082E-655F-43A6-A0C8-1D726F12577D}"), util.getAllLocationNameUUID());
        assertEquals(Map.of("Default", DEFAULT_POOL, "Kims_Device_Pool", "{3C427CA2-F2C1-4AFC-BB7F-F7524D18C9A7}"),
                     util.getAllDevicePoolNameUUID());
        // Pickup groups are keyed by their number, 7000, rather than by a name.
        assertEquals(Map.of("7000", "{81800CE0-5B0D-4EC6-8FF4-5189B21930A6}"), util.getAllCallPickupGroupUUID());
        assertEquals(Map.of("Default", "{16C584EA-6A81-4138-9EA1-AF452DE8F75A}"), util.getVoiceMailProfile());
        assertEquals(Map.of("AAR_CRS_1", "{B5E1E6C0-CF3E-4422-950D-35B64C1E8080}"), util.getAARGroupNameUUID());
        // The presence group id comes without braces, in lower case.
        assertEquals(Map.of("Standard Presence group", "310a93f1-1e82-4945-8b87-e004c7d3337c"), util.getPresenceGroup());
        // CRS_2000 is a seed port; getCTIPort wraps it and gives its calling search space by name.
        assertEquals("Kims_CSS", util.getCTIPort("CRS_2000").getCSSName());
    }
}
