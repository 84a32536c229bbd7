package com.cisco.config.axl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The catalogue admins (calling search spaces, device pools, locations, media resource lists,
 * partitions, MOH audio sources, voice mail profiles, AAR groups, call park, call pickup groups)
 * on the stand-in's seed rows, read through the library's own wrappers.
 */
class CCMCatalogTest extends CcmStandInTestBase {

    @Test
    void callingSearchSpacesAreListedReadAndRemoved() throws Exception {
        CCMCSSSOAPAdmin css = CCMCSSSOAPAdmin.getHandle();
        // The list holds only Kims_CSS, and the lookup by name gives the same one-entry map.
        assertEquals(Map.of("Kims_CSS", KIMS_CSS), new AXLCallingSearchSpace(css.listByName("%")).getNameUUID());
        assertEquals(Map.of("Kims_CSS", KIMS_CSS), new AXLCallingSearchSpace(css.getCSSByName("Kims_CSS")).getNameUUID());
        assertEquals("Kims_CSS", new AXLCallingSearchSpace(css.getCSSById(KIMS_CSS)).getName());
        // The name-and-UUID listing returns a two-dimensional array, and Kims_CSS is expected at
        // [1][0].
        assertEquals("Kims_CSS", css.listByNameOnlyUUIDAndName()[1][0]);

        assertTrue(css.removeCSSByName("Kims_CSS"));
        // After removal, a lookup by the name answers null instead of throwing.
        assertNull(css.getCSSByName("Kims_CSS"));
    }

    @Test
    void devicePoolsByIdNameAndList() throws Exception {
        CCMDevicePoolSOAPAdmin pools = CCMDevicePoolSOAPAdmin.getHandle();
        // Only the Default entry of the full list is checked, so further seed pools do not break
        // this test.
        assertEquals(DEFAULT_POOL, new AXLDevicePool(pools.listByName("%")).getNameUUID().get("Default"));
        assertEquals("Kims_Device_Pool", new AXLDevicePool(pools.getDevicePoolById("{3C427CA2-F2C1-4AFC-BB7F-F7524D18C9A7}")).getName());
        assertEquals(Map.of("Default", DEFAULT_POOL), new AXLDevicePool(pools.getDevicePoolByName("Default")).getNameUUID());
    }

    @Test
    void locationsByIdNameAndList() throws Exception {
        CCMLocationSOAPAdmin locations = CCMLocationSOAPAdmin.getHandle();
        String kims = "{D424082E-655F-43A6-A0C8-1D726F12577D}";
        assertEquals(kims, new AXLLocation(locations.listByName("Kims%")).getNameUUID().get("Kims_Location"));
        assertEquals("Kims_Location", new AXLLocation(locations.getLocationById(kims)).getName());
        assertEquals(Map.of("Kims_Location", kims), new AXLLocation(locations.getLocationByName("Kims_Location")).getNameUUID());
    }

    @Test
    void mediaResourceListsByIdNameAndList() throws Exception {
        CCMMRGLSOAPAdmin lists = CCMMRGLSOAPAdmin.getHandle();
        String mrgl = "{00E07E5B-21E7-4ED2-87BA-77847D561F05}";
        assertEquals(Map.of("crs_mrg_list_1", mrgl), new AXLMGRL(lists.listByName("%")).getNameUUID());
        assertEquals("crs_mrg_list_1", new AXLMGRL(lists.getMRGLById(mrgl)).getName());
        assertEquals(Map.of("crs_mrg_list_1", mrgl), new AXLMGRL(lists.getMRGLByName("crs_mrg_list_1")).getNameUUID());
    }

    @Test
    void partitionsByIdNameAndList() throws Exception {
        CCMPartitionSOAPAdmin partitions = CCMPartitionSOAPAdmin.getHandle();
        Map<?, ?> all = new AXLPartition(partitions.listByName("%")).getNameUUID();
        // The seed holds three partitions, so the "%" list must return all of them.
        assertEquals(3, all.size());
        assertEquals(KIMS_PARTITION, all.get("Kims_Partition"));
        assertEquals("Kims_Partition", new AXLPartition(partitions.getPartitionById(KIMS_PARTITION)).getName());
        assertEquals(Map.of("Kims_Partition", KIMS_PARTITION),
                     new AXLPartition(partitions.getPartitionByName("Kims_Partition")).getNameUUID());
    }

    @Test
    void mohAudioSourcesByIdSourceIdAndList() throws Exception {
        CCMMOHAudioSourceSOAPAdmin moh = CCMMOHAudioSourceSOAPAdmin.getHandle();
        String uuid = "{AC0250B0-6F23-4D91-A73B-A733B011C5CE}";
        AXLMOH list = new AXLMOH(moh.listByName("%"));
        // The source-id map joins source id and name with a hyphen: id 1 and SampleAudioSource
        // give the key 1-SampleAudioSource.
        assertEquals(Map.of("1-SampleAudioSource", uuid), list.getSourceIdUUID());
        assertEquals(Map.of("SampleAudioSource", "1"), list.getNameSourceId());
        assertEquals(uuid, new AXLMOH(moh.getBySourceId("1")).getMOHAudioSourceUUID());
        assertEquals(Map.of("SampleAudioSource", uuid), new AXLMOH(moh.getById(uuid)).getNameUUID());
    }

    @Test
    void voiceMailProfilesByListAndSql() throws Exception {
        CCMVoiceMailProfileSOAPAdmin vmp = CCMVoiceMailProfileSOAPAdmin.getHandle();
        String uuid = "{16C584EA-6A81-4138-9EA1-AF452DE8F75A}";
        assertEquals(Map.of("Default", uuid), new AXLVoiceMailProfile(vmp.listByName("%")).getNameUUID());
        // Lookup by id answers the bare name string, not a wrapper.
        assertEquals("Default", vmp.getVoiceMailProfileById(uuid));
        // Lookup by name answers the UUID without braces and in lower case. substring(1, 37) drops
        // the braces around the 36 characters, so {16C584EA-...} becomes 16c584ea-....
        assertEquals(uuid.substring(1, 37).toLowerCase(), vmp.getVoiceMailProfileByName("Default"));
        // An unknown name answers null.
        assertNull(vmp.getVoiceMailProfileByName("NO_SUCH_VMP"));
    }

    @Test
    void aarGroupsByListAndSql() throws Exception {
        CCMAARGroupSOAPAdmin aar = CCMAARGroupSOAPAdmin.getHandle();
        String uuid = "{B5E1E6C0-CF3E-4422-950D-35B64C1E8080}";
        assertEquals(Map.of("AAR_CRS_1", uuid), new AXLAARGroup(aar.listByName("%")).getNameUUID());
        assertEquals("AAR_CRS_1", aar.getAARGroupById(uuid));
        // Same conversion as for voice mail profiles: braces dropped, lower case.
        assertEquals(uuid.substring(1, 37).toLowerCase(), aar.getAARGroupByName("AAR_CRS_1"));
        assertNull(aar.getAARGroupByName("NO_SUCH_AAR"));
    }

    @Test
    void callParksByIdAndList() throws Exception {
        CCMCallParkSOAPAdmin park = CCMCallParkSOAPAdmin.getHandle();
        String parkId = "{D245C473-A4F0-4ADB-B708-C92E097254B2}";
        assertEquals(Map.of("Kims_CallPark", parkId), new AXLCallPark(park.listCallParkByName("%")).getNameUUID());
        assertEquals(Map.of("Kims_CallPark", parkId), new AXLCallPark(park.getCallParkById(parkId)).getNameUUID());
    }

    @Test
    void callPickupGroupsByIdAndList() throws Exception {
        CCMCallPickupGroupSOAPAdmin pickup = CCMCallPickupGroupSOAPAdmin.getHandle();
        String pickupId = "{81800CE0-5B0D-4EC6-8FF4-5189B21930A6}";
        // Here listByName takes no pattern, and its map is keyed by 7000. The lookup by id gives
        // the name Kims_CallPickupGroup for the same UUID.
        assertEquals(Map.of("7000", pickupId), new AXLCallPickupGroup(pickup.listByName()).getNameUUID());
        assertEquals("Kims_CallPickupGroup", new AXLCallPickupGroup(pickup.getCallPickupGroupById(pickupId)).getName());
    }
}
