/*
 * Drives the AXL admin wrappers against a live call-manager server and prints what comes back. The
 * constructor gets a handle from each wrapper's getHandle() and sets one boolean switch per area.
 * Each public test method does its server work only when its switch is true, and otherwise returns
 * true at once. main uses reflection to find every public method whose name begins with "test" and
 * calls it with no arguments, so adding such a method is enough to include it in a run. Two static
 * DOM helpers read text out of returned XML nodes.
 */
package com.cisco.config.axl.test;

import com.cisco.config.axl.AXLAARGroup;
import com.cisco.config.axl.AXLCTIRoutePoint;
import com.cisco.config.axl.AXLException;
import com.cisco.config.axl.AXLLine;
import com.cisco.config.axl.AXLMGRL;
import com.cisco.config.axl.AXLMOH;
import com.cisco.config.axl.AXLPhone;
import com.cisco.config.axl.AXLVoiceMailProfile;
import com.cisco.config.axl.CCMAARGroupSOAPAdmin;
import com.cisco.config.axl.CCMCSSSOAPAdmin;
import com.cisco.config.axl.CCMCTIRoutePointSOAPAdmin;
import com.cisco.config.axl.CCMCallParkSOAPAdmin;
import com.cisco.config.axl.CCMCallPickupGroupSOAPAdmin;
import com.cisco.config.axl.CCMDevicePoolSOAPAdmin;
import com.cisco.config.axl.CCMExecuteSQLQuerySOAPAdmin;
import com.cisco.config.axl.CCMLineSOAPAdmin;
import com.cisco.config.axl.CCMLocationSOAPAdmin;
import com.cisco.config.axl.CCMMOHAudioSourceSOAPAdmin;
import com.cisco.config.axl.CCMMRGLSOAPAdmin;
import com.cisco.config.axl.CCMPartitionSOAPAdmin;
import com.cisco.config.axl.CCMPhoneSOAPAdmin;
import com.cisco.config.axl.CCMUserSOAPAdmin;
import com.cisco.config.axl.CCMVoiceMailProfileSOAPAdmin;
import com.cisco.config.axl.util.XMLUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every test method returns true whether or not it did anything, so the return value carries no
 * result. A failure shows up only as an exception reaching main or as a stack trace printed inside
 * the test.
 */
public class CCMSOAPAdminTest
{
    /**
     * Left null until testAARGroup fetches it, so the handle is requested only when that test is
     * switched on.
     */
    private CCMAARGroupSOAPAdmin ccmAARGroupSOAPAdmin;
    private boolean testAARGrp = false;

    /**
     * Filled inside testVMP rather than in the constructor, like the AAR group handle.
     */
    private CCMVoiceMailProfileSOAPAdmin voiceMailProfileSOAPAdmin;
    private boolean testVMP = false;

    private CCMCallPickupGroupSOAPAdmin callPickupGroup;
    private CCMUserSOAPAdmin user;
    private boolean testUser ;

    private CCMDevicePoolSOAPAdmin devicePool;
    private boolean testDevicePool ;

    private CCMLocationSOAPAdmin location;
    private boolean testLocation ;

    private CCMPartitionSOAPAdmin partition;
    private boolean testPartition ;

    private CCMCallParkSOAPAdmin callPark;
    private boolean testCallPark ;

    private CCMLineSOAPAdmin line;
    private boolean testLine ;

    private CCMPhoneSOAPAdmin phone;
    private boolean testPhone ;

    private CCMCSSSOAPAdmin css;
    private boolean testCSS ;

    private CCMMOHAudioSourceSOAPAdmin mohas;
    private boolean testMOHAS ;

    private CCMMRGLSOAPAdmin mrgl;
    private boolean testMRGL ;

    private CCMCTIRoutePointSOAPAdmin ctiRoutePoint;
    private boolean testCTIRoutePoint ;


    /**
     * When true, a run creates a new line and a new phone on the server, so each enabled run
     * changes live configuration.
     */
    private boolean testAddLineAndPhone;

    private boolean testSQLQuery;
    private boolean testLineAndSQLQuery;

    private boolean testJunk = false;

    /**
     * Of all the switches, only testCTIRoutePoint ends up true here. A plain run of main therefore
     * makes route point calls, and every other test returns without contacting the server.
     * testAARGrp, testVMP and testJunk are set only at their declarations, so they are enabled
     * there rather than in this constructor.
     */
    public CCMSOAPAdminTest()
    {
        testSQLQuery = false;
        testLineAndSQLQuery = false;

        devicePool = CCMDevicePoolSOAPAdmin.getHandle();
        testDevicePool = false;

        location = CCMLocationSOAPAdmin.getHandle();
        testLocation= false;

        partition = CCMPartitionSOAPAdmin.getHandle();
        testPartition = false;

        callPark = CCMCallParkSOAPAdmin.getHandle();
        testCallPark = false;

        line = CCMLineSOAPAdmin.getHandle();
        testLine = false;

        phone = CCMPhoneSOAPAdmin.getHandle();
        testPhone = false;
        testAddLineAndPhone = false;

        user = CCMUserSOAPAdmin.getHandle();
        testUser = false;

        css = CCMCSSSOAPAdmin.getHandle();
        testCSS = false;

        mohas = CCMMOHAudioSourceSOAPAdmin.getHandle();
        testMOHAS = false;

        mrgl = CCMMRGLSOAPAdmin.getHandle();
        testMRGL = false;

        ctiRoutePoint = CCMCTIRoutePointSOAPAdmin.getHandle();
        testCTIRoutePoint = true;

    }



    /**
     * Lists every AAR group with the name pattern "%", prints each name/uuid pair, then does one
     * lookup by uuid and one by name to exercise both directions.
     */
    public boolean testAARGroup() throws AXLException
    {
        if (testAARGrp)
        {
            ccmAARGroupSOAPAdmin = CCMAARGroupSOAPAdmin.getHandle();

            Element aarGrpXML = ccmAARGroupSOAPAdmin.listByName("%");
            AXLAARGroup aarGrpAXL = new AXLAARGroup(aarGrpXML);
            // getNameUUID gives a raw HashMap. The casts below assume String keys and values, and
            // HashMap iteration gives no fixed print order.
            HashMap map = aarGrpAXL.getNameUUID();

            Iterator locIter = map.keySet().iterator();
            while(locIter.hasNext())
            {
                String key = (String)locIter.next();
                // A HashMap can hold one null key; it is skipped so it is not printed.
                if(key != null)
                {
                    String value = (String)map.get(key);
                    System.out.println("AAR Grp -- key:" + key + ", value:" + value);

                }

            }

            // The uuid and name are fixed literals, so they must match objects that exist on the
            // target server.
            String aarGrpName = ccmAARGroupSOAPAdmin.getAARGroupById("{B5E1E6C0-CF3E-4422-950D-35B64C1E8080}");
            System.out.println("AARGrp Name:" + aarGrpName);

            String aarGrpUUID = ccmAARGroupSOAPAdmin.getAARGroupByName("AAR_CRS_1");
            System.out.println("AARGrp UUID:" + aarGrpUUID);

        }
        return true;
    }


    /**
     * Follows the same list, print, then look-up-by-uuid-and-by-name sequence as testAARGroup, for
     * voice mail profiles.
     */
    public boolean testVMP() throws AXLException
    {
        if (testVMP)
        {

            voiceMailProfileSOAPAdmin = CCMVoiceMailProfileSOAPAdmin.getHandle();

            Element vmpXML = voiceMailProfileSOAPAdmin.listByName("%");
            AXLVoiceMailProfile vmpAXL = new AXLVoiceMailProfile(vmpXML);
            HashMap map = vmpAXL.getNameUUID();

            Iterator locIter = map.keySet().iterator();
            while(locIter.hasNext())
            {
                String key = (String)locIter.next();
                if(key != null)
                {
                    String value = (String)map.get(key);
                    System.out.println("VMP -- key:" + key + ", value:" + value);

                }

            }


            String vmpName = voiceMailProfileSOAPAdmin.getVoiceMailProfileById("{16C584EA-6A81-4138-9EA1-AF452DE8F75A}");
            System.out.println("VMP Name:" + vmpName);

            String vmpUUID = voiceMailProfileSOAPAdmin.getVoiceMailProfileByName("Default");
            System.out.println("VMP UUID:" + vmpUUID);

        }
        return true;
    }

    /**
     * Only prints a line when enabled; main still calls it because its name starts with "test".
     */
    public boolean testJunk() throws AXLException
    {
        if (testJunk)
        {
            System.out.println("Testing junk........");

        }
        return true;
    }


    /**
     * Works as a read-then-update. It fetches route point RP_9000, takes the route point uuid and
     * line uuid from the parsed XML, and passes them to updateCTIRoutePointByName so the update
     * refers to the same device and line. The directory number uuid is only printed.
     */
    public boolean testCTIRoutePoint() throws AXLException
    {
        if (testCTIRoutePoint)
        {
            System.out.println("--------------testCTIRoutePoint() -- Start ----------" );
            Element ctiRPXML = this.ctiRoutePoint.getCTIRoutePointByName("RP_9000");

            AXLCTIRoutePoint axlCTIRP = new AXLCTIRoutePoint(ctiRPXML);
            String rpUUID = axlCTIRP.getUUID();

            System.out.println("testCTIRoutePoint(): routePoint uuid:" + rpUUID);

            String lineUUID = axlCTIRP.getLineUUID();
            String dirnUUID = axlCTIRP.getDirnUUID();

            System.out.println("testCTIRoutePoint(): routePoint line uuid:" + lineUUID);
            System.out.println("testCTIRoutePoint(): routePoint dirn uuid:" + dirnUUID);

            // The name RP_9000 is passed in both the first and third positions, alongside the uuid
            // read above. The remaining strings are fixed test values whose meaning is set by the
            // wrapper's parameter order.
            boolean val = this.ctiRoutePoint.updateCTIRoutePointByName("RP_9000", rpUUID, "RP_9000", "CRS_MODIF_CTIRP_9000", "", "", 
                                                           lineUUID, "9000","{60BD890B-BCCF-4CB2-88E9-CD6156B616A7}" ,null, "CRS_LBL", "CRS_DSP", 
                                                           "1111", "10000", "10000");
            System.out.println("return value:" + val);
         }

        return true;
    }


    /**
     * Makes three lookups: list with "%", by uuid, and by source id "1". Each result is wrapped in
     * a fresh AXLMOH and its getSourceIdUUID map is printed.
     */
    public boolean testMOHAS() throws AXLException
    {
        if (testMOHAS)
        {
            // Reused for each of the three lookups, together with map and locIter.
            AXLMOH axlMOH ;

            axlMOH = new AXLMOH(mohas.listByName("%"));
            HashMap map = axlMOH.getSourceIdUUID();

            Iterator locIter = map.keySet().iterator();
            while(locIter.hasNext())
            {
                String key = (String)locIter.next();
                if(key != null)
                {
                    String value = (String)map.get(key);
                    System.out.println("MOH -- key:" + key + ", value:" + value);
                }
            }

            axlMOH = new AXLMOH(mohas.getById("{AC0250B0-6F23-4D91-A73B-A733B011C5CE}"));
            map = axlMOH.getSourceIdUUID();

            locIter = map.keySet().iterator();
            while(locIter.hasNext())
            {
                String key = (String)locIter.next();
                if(key != null)
                {
                    String value = (String)map.get(key);
                    System.out.println("MOH -- key:" + key + ", value:" + value);
                }
            }

            axlMOH = new AXLMOH(mohas.getBySourceId("1"));
            map = axlMOH.getSourceIdUUID();

            locIter = map.keySet().iterator();
            while(locIter.hasNext())
            {
                String key = (String)locIter.next();
                if(key != null)
                {
                    String value = (String)map.get(key);
                    System.out.println("MOH -- key:" + key + ", value:" + value);
                }
            }
        }
        return true;
    }



    /**
     * Uses the same three-step pattern as testMOHAS (list, by uuid, by name). Each result is
     * parsed with AXLMGRL and its name/uuid map is printed.
     */
    public boolean testMRGL() throws AXLException
    {
        if (testMRGL)
        {
            AXLMGRL axlMRGL ;

            axlMRGL = new AXLMGRL(mrgl.listByName("%"));
            HashMap map = axlMRGL.getNameUUID();

            Iterator locIter = map.keySet().iterator();
            while(locIter.hasNext())
            {
                String key = (String)locIter.next();
                if(key != null)
                {
                    String value = (String)map.get(key);
                    System.out.println("MRGL -- key:" + key + ", value:" + value);

                }
            }

            axlMRGL = new AXLMGRL(mrgl.getMRGLById("{00E07E5B-21E7-4ED2-87BA-77847D561F05}"));
            map = axlMRGL.getNameUUID();

            locIter = map.keySet().iterator();
            while(locIter.hasNext())
            {
                String key = (String)locIter.next();
                if(key != null)
                {
                    String value = (String)map.get(key);
                    System.out.println("MRGL -- key:" + key + ", value:" + value);

                }
            }


            axlMRGL = new AXLMGRL(mrgl.getMRGLByName("crs_mrg_list_1"));
            map = axlMRGL.getNameUUID();

            locIter = map.keySet().iterator();
            while(locIter.hasNext())
            {
                String key = (String)locIter.next();
                if(key != null)
                {
                    String value = (String)map.get(key);
                    System.out.println("MRGL -- key:" + key + ", value:" + value);

                }
            }
        }

        return true;
    }


    /**
     * Submits the same fixed user data on every enabled run and discards whatever addUser returns.
     */
    public boolean testUser() throws AXLException
    {
        if (testUser)
        {
            System.out.println("\nStart user Test");

                user.addUser("Jane", "Doe", "crs_jtapi_c_1", "crs_jtapi_c_1", "jdoe@mail.example", 
                                          "crs_jtapi_c_1","crs_jtapi_c_1", "123456",  true, null);
        }

        return true;
    }

    /**
     * The returned XML is discarded, so this passes as long as neither call throws.
     */
    public boolean testCSS() throws AXLException
    {
        if (testCSS)
        {
            System.out.println("\nStart CSS Test");
            css.listByName("%");
            css.getCSSByName("Kims_CSS");
            System.out.println(" End CSS Test\n");
        }

        return true;
    }


    /**
     * Reads phone CRS_2000 and prints its XML. It then extracts the line uuid, directory number
     * uuid and CSS name, and calls updatePhone with the device uuid and line uuid taken from that
     * read, so the update refers to the existing device.
     */
    public boolean testPhone() throws AXLException
    {
        if (testPhone)
        {
            System.out.println("--------------testAddPhone() -- START ----------" );

            Element phoneXML = this.phone.getPhoneByName("CRS_2000");

            String strPhone = XMLUtil.convertToString(phoneXML);
            System.out.println("----------------Phone XML-------------");
            System.out.println(strPhone);

            AXLPhone axlPhone = new AXLPhone(phoneXML);
            String lineUUID = axlPhone.getLineUUID();
            System.out.println("lineUUID " + lineUUID);

            String dirnUUID = axlPhone.getDirectoryNumberUUID();
            System.out.println("dirnUUID " + dirnUUID);

            String css = axlPhone.getCSSName();
            System.out.println("css " + css);

            System.out.println("Updating the Phone.");
            // dirnUUID and css are only printed. The update is given a fixed literal uuid in its
            // place, and the other strings are fixed test values.
            this.phone.updatePhone(axlPhone.getDeviceUUID(), "CRS_2000", "CRS_2000", "Test Desc", "", "0", "0",
                                          "", "", "", "",
                                          lineUUID, "2000", "{BC8F9F34-FF63-4D9B-B523-88FE4A3D602F}",
                                          "crs_label", "crs_display", "9010", "2", "1", false);

            System.out.println(" End Phone Test.");
        }

        return true;
    }




    /**
     * The line must be created first because addPhone is given the uuid that addLine returns.
     */
    public boolean testAddLineAndPhone() throws AXLException
    {
        if (testAddLineAndPhone)
        {
            String lineUUID = null;
            String phoneUUID = null;

            System.out.println("--------------testAddLineAndPhone()-- START ----------");

            lineUUID = this.line.addLine("11002", "", false,  null,  null,  false,  null, null,  false,  null,  null, false, null, null, "", "", "Default", "", "");

            System.out.println("lineUUID:" + lineUUID );

            phoneUUID = this.phone.addPhone("CRS_TEST_11002", "CTI Port",  "Creating CTI Port from CRS", "CTI Port",
                                "Phone", "Cisco-station", "User", "{1B1B9EB6-7803-11D3-BDF0-00108302EAD1}",  "0", "1", "1",
                                "", "", "", "", lineUUID, "CRS_TEST_LABEL", "CRS_TEST_DISPLAY", "911", "2", "1", false);

            System.out.println("phoneUUID:" + phoneUUID);

            System.out.println("--------------testAddLineAndPhone() -- END ----------" );
        }

        return true;
    }


    /**
     * Finds phone crs_2010 and takes its directory number uuid, then fetches and prints the line
     * stored under that uuid. It finishes by calling updateLine with the phone's line and
     * directory number uuids, and empty, false or null for every other argument.
     */
    public boolean testLine() throws AXLException
    {
        if (testLine)
        {
            Element phoneXML = this.phone.getPhoneByName("crs_2010");

            String strPhoneXML = XMLUtil.convertToString(phoneXML);
            System.out.println("----------Phone XML START -------------");
            System.out.println(strPhoneXML);
            System.out.println("----------Phone XML END ---------------");

            AXLPhone axlPhone = new AXLPhone(phoneXML);
            String lineUUID = axlPhone.getLineUUID();
            System.out.println("lineUUID " + lineUUID);

            String dirnUUID = axlPhone.getDirectoryNumberUUID();
            System.out.println("dirnUUID " + dirnUUID);

            Element lineXML = this.line.getLine(dirnUUID);
            String strLine = XMLUtil.convertToString(lineXML);
            System.out.println("----------------Line XML-------------");

            System.out.println(strLine);

            String updateLineRV = this.line.updateLine(lineUUID, dirnUUID,
                      "",  false,  null,  null,  false,  null,  null,  false, null, null, false, null, null, "", "", "","","");

            System.out.println("updateLineRV " + updateLineRV);

            System.out.println(" End Line Test\n");
        }

        return true;
    }


    /**
     * Empty placeholder: main still calls it because of its name, and it returns true without
     * doing any work.
     */
    public boolean testLine_2() throws AXLException
    {
        return true;
    }

    public boolean testLine_1() throws AXLException
    {
        return true;
    }

    /**
     * Results are discarded, so this passes as long as both partition calls return without
     * throwing.
     */
    public boolean testPartition() throws AXLException
    {
        if (testPartition)
        {
            System.out.println("\nStart Partition Test");
            partition.getPartitionByName("Kims_Partition");

            partition.listByName("%");

            System.out.println(" End  Partition Test\n");
        }

        return true;
    }

    /**
     * Results are discarded, so this passes as long as both call park calls return without
     * throwing.
     */
    public boolean testCallPark() throws AXLException
    {
        if (testCallPark)
        {
            System.out.println("\nStart CallPark Test");
            callPark.getCallParkById("{D245C473-A4F0-4ADB-B708-C92E097254B2}");
            callPark.listCallParkByName("%");
            System.out.println(" End  CallPark Test\n");
        }

        return true;
    }

    /**
     * Results are discarded, so this passes as long as the three location lookups do not throw.
     */
    public boolean testLocation() throws AXLException
    {
        if (testLocation)
        {
            System.out.println("\nStart Location Test");
            location.getLocationByName("Kims_Location");
            location.getLocationById("{D424082E-655F-43A6-A0C8-1D726F12577D}");
            location.listByName("%");
            System.out.println(" End  Location Test\n");
        }

        return true;
    }


    /**
     * Results are discarded, so this passes as long as the three device pool lookups do not throw.
     */
    public boolean testDevicePool() throws AXLException
    {
        if(testDevicePool)
        {
            System.out.println("\nStart Device Pool Test");
            devicePool.getDevicePoolByName("Kims_Device_Pool");
            devicePool.getDevicePoolById("{3C427CA2-F2C1-4AFC-BB7F-F7524D18C9A7}");
            devicePool.listByName("%");

            System.out.println(" End Device Pool Test\n");
        }

        return true;
    }

    /**
     * Loads a line by a fixed uuid and reads its pattern and route partition. It then builds SQL
     * that returns the NumPlan pkid for that pattern in that partition. The INNER JOIN with
     * DeviceNumPlanMap limits the search to numbers mapped to at least one device.
     */
    public boolean testLineAndSQLQuery() throws AXLException
    {
        CCMExecuteSQLQuerySOAPAdmin sqlQuerySOAPAdmin;
        String[][] data;

        if(testLineAndSQLQuery)
        {
            // Any exception inside, including an AXLException from the wrappers, is printed by the
            // catch below and never reaches main's handlers.
            try
            {
        Element lineXML = line.getLine("{E5AF9C21-89CC-4031-B8E3-BFA3C28019B5}");
        String strLine = XMLUtil.convertToString(lineXML);
        System.out.println("----------------Line XML-------------");
        System.out.println(strLine);
        AXLLine axlLine =  new AXLLine(lineXML);

        String dnOrPattern = axlLine.getPattern();
        String routePartition = axlLine.getRoutePartition();

        System.out.println("Line -- Pattern:" + dnOrPattern);
        System.out.println("Line -- getRoutePartition:" + routePartition);

            System.out.println("testLineAndSQLQuery() - Start..." );
            // Without a pattern there is nothing to match on, so no query is sent.
            if(dnOrPattern != null)
            {
                if(routePartition == null)
                {
                    // In SQL, comparing NULL with = is never true, so a line with no partition
                    // needs IS NULL to match rows whose partition column is empty.
                    routePartition = "NumPlan.fkRoutePartition is NULL";
                }
                else
                {
                    // quotes are doubled so the value stays a single SQL literal
                    routePartition = "NumPlan.fkRoutePartition='" + routePartition.replace("'", "''") + "'";

                }
                // Example: pattern 2000 with no partition gives WHERE NumPlan.dnOrPattern='2000'
                // AND NumPlan.fkRoutePartition is NULL AND NumPlan.fkRouteFilter is NULL. The
                // pattern gets the same quote doubling as the partition.
                String sql = "SELECT NumPlan.pkid FROM DeviceNumPlanMap INNER JOIN NumPlan ON DeviceNumPlanMap.fkNumPlan = NumPlan.pkid WHERE NumPlan.dnOrPattern='" + dnOrPattern.replace("'", "''") + "' AND " + routePartition + " AND NumPlan.fkRouteFilter is NULL";
                System.out.println("testLineAndSQLQuery() - SQL:" + sql);

                sqlQuerySOAPAdmin = CCMExecuteSQLQuerySOAPAdmin.getHandle();
                data = sqlQuerySOAPAdmin.executeSQLQuery(sql);

                if(data != null)
                {
                    // The pkid is read from row 1, column 0 of the returned table; what row 0
                    // holds depends on executeSQLQuery.
                    System.out.println("testLineAndSQLQuery - pkid:" + data[1][0]);
                }
                else
                {
                    System.out.println("testLineAndSQLQuery - no Data in Table." );
                }
                System.out.println("testLineAndSQLQuery() - End...");
            }
            else
            {
                System.out.println("testLineAndSQLQuery() - No DN specified...." );
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        }

        return true;
    }

    /**
     * Runs a fixed query against VoiceMessagingProfile and prints the result size and every row.
     * Failures are printed by the catch below instead of being thrown.
     */
    public boolean testSQLQuery() throws AXLException
    {
        CCMExecuteSQLQuerySOAPAdmin sqlQuerySOAPAdmin;
        String[][] data;

        if(testSQLQuery)
        {
            try
            {
            System.out.println("executeAXLSQLQuery() - Start..." );

            String sql = "Select pkid, name from VoiceMessagingProfile" ;
            sqlQuerySOAPAdmin = CCMExecuteSQLQuerySOAPAdmin.getHandle();
            data = sqlQuerySOAPAdmin.executeSQLQuery(sql);
            if(data != null)
            {
                System.out.println("testSQLQuery - nRows:" + data.length );
                System.out.println("testSQLQuery - nCols:" + data[0].length );

                for( int x = 0; x < data.length; ++x )
                {
                    // Each cell is prefixed with a comma, so the row {"a","b"} prints as ",a,b".
                    String row = "";
                    for( int y = 0; y < data[x].length; ++y )
                    {
                        row += "," + data[x][y];
                    }
                    System.out.println("-------------------------------");
                    System.out.println("testSQLQuery - data[][]:" + row);

                    System.out.println("-------------------------------");
                }
            }
            else
            {
                System.out.println("testSQLQuery - no Data in Table." );
            }

            System.out.println("executeAXLSQLQuery() - End..." );

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        }

        return true;
    }



     /**
      * Returns the node's own value when it is a text or CDATA node. For any other node it returns
      * the value of its first direct text child. For example, <name>abc</name> gives "abc". An
      * element whose only child is a CDATA section gives null, because the child search looks for
      * TEXT_NODE only and does not recurse.
      */
     public static String getTextValue(Node node)
     {
        if (node == null)
        {
            return null;
        }
        if ((node.getNodeType() == Node.TEXT_NODE) || (node.getNodeType() == Node.CDATA_SECTION_NODE))
        {
            return node.getNodeValue();
        }
        Node child = findChildByType(node, Node.TEXT_NODE, false);
        if (child == null)
        {
            return null;
        }
        return child.getNodeValue();
     }


    /**
     * Searches depth-first in document order and returns the first child of the wanted type. Each
     * child is checked before its own subtree is searched, and the subtree is searched only when
     * recurse is true and the child is an element. Returns null if nothing matches; parent must
     * not be null.
     */
    public static Node findChildByType(Node parent, int type, boolean recurse)
    {
        NodeList children = parent.getChildNodes();
        int len = children.getLength();
        Node node = null;
        for (int i = 0; i < len; i++)
        {
            node = children.item(i);
            int thistype = node.getNodeType();
            if (type == thistype)
            {
                return node;
            }
            if ((thistype == Node.ELEMENT_NODE) && (recurse))
            {
                node = findChildByType(node, type, recurse);
                if (node != null)
                {
                    return node;
                }
            }
        }
        return null;
    }


    /**
     * getMethods returns all public methods, including those inherited from Object, so the name
     * filter below decides what runs. Java does not fix the order of that array, so the order in
     * which tests run can vary between runs.
     */
    public static void main(String[] args)
    {
        CCMSOAPAdminTest testHarness = new CCMSOAPAdminTest();
        Class testClass = testHarness.getClass();
        Method[] testMethods = testClass.getMethods();
        for(int i=0; i<testMethods.length; i++)
        {
            try
            {
                if(testMethods[i].getName().startsWith("test"))
                {
                    // An empty String[] is taken as the varargs array itself, so each method is
                    // called with zero arguments, which fits the no-argument test methods. A
                    // public method starting with "test" that takes parameters would fail here and
                    // end up in the generic catch.
                    testMethods[i].invoke(testHarness, new String[]{} );
                    // Printed after invoke returns, so the message appears only for tests that did
                    // not throw.
                    System.out.println("Invoking: " + testMethods[i].getName() );
                }
            }
            catch (IllegalAccessException ex)
            {
                System.out.println("Illegal Access: " + testMethods[i].getName() );
                ex.printStackTrace();
            }
            catch (InvocationTargetException ex)
            {
                // Wraps an exception thrown inside the test itself, such as an AXLException; the
                // printed trace shows it as the cause.
                System.out.println("Couldn't Invoke: " + testMethods[i].getName() );
                ex.printStackTrace();
            }
            catch(Exception ex)
            {
                System.out.println("Error: " + testMethods[i].getName() );
                ex.printStackTrace();
            }
        }
        System.out.println("Done.............");
    }

}
