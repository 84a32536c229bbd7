/*
 * Drives the user-side admins against the test server: end users with their devices and sign-in by
 * password or PIN, application users with device and profile sets and copying to a second user,
 * CAPF profiles, raw SQL, the cluster security mode and the version. Application-user calls answer
 * with the admin's status constants or a pkid string, not with booleans. SQL changes made here
 * stay in the server database for later tests in the class, and the security-mode test relies on
 * that by flipping a row with executeSQLUpdate.
 */
package com.cisco.config.axl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cisco.config.axl.util.XMLUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * End users and their sign-in, application users (AXL and SQL), their CAPF profiles, the cluster
 * security mode, raw SQL and the server version.
 */
class CCMUserTest extends CcmStandInTestBase {

    /**
     * One application-user handle kept for the class, shared by the three application-user tests.
     */
    private static final CCMApplicationUserSOAPAdmin APP_USERS = CCMApplicationUserSOAPAdmin.getHandle();

    @Test
    void endUserIsAddedReadUpdatedWithDevicesAndRemoved() throws Exception {
        CCMUserSOAPAdmin users = CCMUserSOAPAdmin.getHandle();
        // The user id and the PIN "1234" are the values read back below.
        assertTrue(users.addUser("Jane", "Doe", "jdoe", "jdoe", "jdoe@mail.example", "jdoe", "secret", "1234", true));
        AXLUser user = new AXLUser(users.getUser("jdoe"));
        assertEquals("Doe", user.getLastName());
        assertEquals("1234", user.getPIN());

        // waits 5 s, then reads the user back to see the device
        assertTrue(users.updateUser("Janet", null, "jdoe", null, null, null, true, List.of("CRS_2000")));
        // The device list passed to updateUser shows up as the user's associated devices, the seed
        // port CRS_2000.
        user = new AXLUser(users.getUser("jdoe"));
        assertEquals("Janet", user.getFirstName());
        assertEquals(List.of("CRS_2000"), user.getAssociatedDevices());

        assertTrue(users.removeUser("jdoe"));
    }

    @Test
    void endUserSignsInWithPasswordOrPin() throws Exception {
        CCMUserAuthenticationSOAPAdmin auth = CCMUserAuthenticationSOAPAdmin.getHandle();
        // sampleuser is a seed user. A right password gives true with AUTH_SUCCESS, and a wrong
        // one gives false with AUTH_FAILURE.
        AXLUserAuthentication right = new AXLUserAuthentication(auth.authenticateUserByPassword("sampleuser", "sample"));
        assertTrue(right.getAuthentication());
        assertEquals(AXLUserAuthentication.AUTH_SUCCESS, right.getCode());

        AXLUserAuthentication wrong = new AXLUserAuthentication(auth.authenticateUserByPassword("sampleuser", "wrong"));
        assertFalse(wrong.getAuthentication());
        assertEquals(AXLUserAuthentication.AUTH_FAILURE, wrong.getCode());

        // The same seed user signs in by PIN as well.
        assertTrue(new AXLUserAuthentication(auth.authenticateUserByPin("sampleuser", "12345")).getAuthentication());
    }

    @Test
    void applicationUserIsAddedWithDevicesUpdatedAndRemoved() throws Exception {
        // addUser with a device list answers a status constant rather than a boolean.
        assertEquals(CCMApplicationUserSOAPAdmin.USER_ADD_SUCCESS, APP_USERS.addUser("crs_app", "apppass", List.of("CRS_2000")));
        // getUser answers the user's pkid, which getAssociatedDevices takes in place of the name.
        // It answers null once the user is gone (328).
        String pkid = APP_USERS.getUser("crs_app");
        assertEquals(List.of("CRS_2000"), APP_USERS.getAssociatedDevices(pkid));
        // A freshly added application user is neither standard nor super admin, while the seed
        // CCMAdministrator is.
        assertFalse(APP_USERS.isUserAStandardUserOrHasSuperAdminPrivileges("crs_app"));
        assertTrue(APP_USERS.isUserAStandardUserOrHasSuperAdminPrivileges("CCMAdministrator"));

        // The update adds crs_2010 to the devices already held, as the set of both shows. The name
        // keeps the case it was given.
        assertEquals(CCMApplicationUserSOAPAdmin.USER_UPDATE_SUCCESS, APP_USERS.updateUser("crs_app", List.of("crs_2010")));
        assertEquals(Set.of("CRS_2000", "crs_2010"), APP_USERS.getDevicesAssociatedWithAppUser("crs_app"));
        // This overload of updateUser changes the password rather than the devices.
        assertEquals(CCMApplicationUserSOAPAdmin.USER_UPDATE_SUCCESS, APP_USERS.updateUser("crs_app", "newpass"));
        // the device of the line with extension 2000 (its devicenumplanmap row)
        assertEquals("4865a783-707f-4abd-9154-6a6d9c3a62ad", APP_USERS.getDevicesforPKID("2000"));

        assertTrue(APP_USERS.removeUser("crs_app"));
        assertNull(APP_USERS.getUser("crs_app"));
    }

    @Test
    void applicationUserDevicesAndProfilesAreSetAndCopiedToItsShadow() throws Exception {
        // addUser(name, password) also asks the server's version first
        assertEquals(CCMApplicationUserSOAPAdmin.USER_ADD_SUCCESS, APP_USERS.addUser("crs_jtapi", "jtapipass"));
        assertEquals(CCMApplicationUserSOAPAdmin.USER_ADD_SUCCESS, APP_USERS.addUser("crs_jtapi_shadow", "jtapipass"));
        // Sets one device and one profile on the first user; the shadow user gets nothing
        // directly.
        APP_USERS.updateDevicesAndProfilesToAppUser("crs_jtapi", Set.of("RP_9000"), Set.of("UDP_agent"));
        assertEquals(Set.of("RP_9000"), APP_USERS.getDevicesAssociatedWithAppUser("crs_jtapi"));

        // copyUser gives the target the source's devices and profiles, checked on the shadow user
        // below.
        APP_USERS.copyUser("crs_jtapi", "crs_jtapi_shadow");
        assertEquals(Set.of("RP_9000"), APP_USERS.getDevicesAssociatedWithAppUser("crs_jtapi_shadow"));
        assertEquals(Set.of("UDP_agent"), APP_USERS.getProfilesAssociatedWithAppUser("crs_jtapi_shadow"));
        assertTrue(APP_USERS.updateUserWithPassword("crs_jtapi_shadow", "other"));
    }

    @Test
    void capfProfileOfAnApplicationUserIsAddedUpdatedAndDeleted() throws Exception {
        CCMApplicationUserCapfProfileSOAPAdmin capf = CCMApplicationUserCapfProfileSOAPAdmin.getHandle();
        capf.addApplicationUserCapfProfile("CCMAdministrator", "CAPF-1");
        // Two checks follow: that the user has the profile, and that the profile instance exists
        // at all.
        assertTrue(capf.isApplicationUserCapfProfileConfigured("CCMAdministrator", "CAPF-1"));
        assertTrue(capf.isApplicationUserCapfProfileExists("CAPF-1"));
        assertTrue(capf.updateApplicationUserCapfProfile("CCMAdministrator", "CAPF-1", "12345678"));
        // year + 1 : month (1-12) : day : hour
        String completion = XMLUtil.getSingleTextValue("operationCompletion", capf.createElementSOAPRequest(
            "ns:getApplicationUserCapfProfile", "instanceId", "CAPF-1", CCMAXLExecutionContext.DEFAULT_CONTEXT, false));
        // Calendar.MONTH counts from 0, so 1 is added to compare with the 1-to-12 month in the
        // second colon-separated field; in March, for example, MONTH is 2 and the field reads 3.
        assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, Integer.parseInt(completion.split(":")[1]));

        // After the delete, the instance no longer exists, not just its tie to the user.
        assertTrue(capf.deleteApplicationUserCapfProfile("CCMAdministrator", "CAPF-1"));
        assertFalse(capf.isApplicationUserCapfProfileExists("CAPF-1"));
    }

    @Test
    void sqlQueryAndUpdateRunOnTheServerDatabase() throws Exception {
        CCMExecuteSQLQuerySOAPAdmin sql = CCMExecuteSQLQuerySOAPAdmin.getHandle();
        // executeSQLUpdate answers the number of rows changed, one here.
        assertEquals(1, sql.executeSQLUpdate("update enduser set title = 'Lead' where userid = 'sampleuser'"));
        String[][] rows = sql.executeSQLQuery("select userid, title from enduser where tkuserprofile = 1 order by userid");
        // The first row holds the column names. An empty title comes back as "", not null, and the
        // rows follow the order by userid.
        assertArrayEquals(new String[][] {{"userid", "title"}, {"sampleuser", "Lead"}, {"testuser", ""}}, rows);
    }

    @Test
    void clusterSecurityModeIsReadFromProcessConfig() throws Exception {
        CCMClusterSecurityModeSOAPAdmin mode = CCMClusterSecurityModeSOAPAdmin.getHandle();
        // The mode starts off. After the processconfig row is set to 1, the next call reads it as
        // on, so the value is fetched again on each call.
        assertFalse(mode.isCUCMClusterSecurityModeEnabled());
        CCMExecuteSQLQuerySOAPAdmin.getHandle()
            .executeSQLUpdate("update processconfig set paramvalue = '1' where paramname = 'ClusterSecurityMode'");
        assertTrue(mode.isCUCMClusterSecurityModeEnabled());
    }

    @Test
    void versionOfTheServerAndOfTheRequests() throws Exception {
        // getVersion asks the server for its full version, while getAXLVersion is static and is
        // expected to answer "8.5".
        assertEquals("8.5.1.10000-26", CCMVersionSOAPAdmin.getHandle().getVersion());
        assertEquals("8.5", CCMVersionSOAPAdmin.getAXLVersion());
    }
}
