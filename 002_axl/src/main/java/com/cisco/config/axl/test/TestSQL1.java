/*
 * Runs a fixed list of SQL SELECT statements through the AXL SQL query handle, then prints and
 * logs the size and every cell of each result, and exits the JVM. The controller calls start,
 * which sets up the log and calls execute. Execute reads the authentication config, gets the query
 * handle and passes each statement to executeQuery. An AXLException from one statement is caught
 * inside the loop, so the remaining statements still run. Any other exception ends execute and is
 * logged by start, and the process exits either way.
 */
package com.cisco.config.axl.test;

import com.cisco.config.axl.AXLException;
import com.cisco.config.axl.CCMAXLExecutionContext;
import com.cisco.config.axl.CCMExecuteSQLQuerySOAPAdmin;
import com.cisco.crs.cluster.config.CCMAuthenticationConfig;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.ManagerException;
import com.cisco.manager.Startable;
import com.cisco.manager.StartableController;

public class TestSQL1 implements Startable
{

	/**
	 * Stays null until start assigns it, and execute and executeQuery both use it, so calling
	 * execute before start throws a NullPointerException.
	 */
	protected Log log = null; 
	
    public TestSQL1()
    {
    }

    public void keepAlive()
        throws ManagerException
    {
        System.out.println("--------keepAlive------");
    }

    public void stop()
        throws ManagerException
    {
        System.out.println("--------stop------");
    }

    public void start(StartableController controller, String args[])
        throws ManagerException
    {
        System.out.println("\nTestSQL1 --------start------\n");
        
        log = Log.getLog("LIB_AXL");
        
        try
        {
            execute(args);
        }
        catch(Exception e)
        {
        	// Failures outside the per-query catch end up here, such as a failed config read or
        	// handle lookup.
        	log.log("--- execute ---", LogLevels.ERROR, new Object[] { e });
        }
        System.out.println();
        // Ends the JVM with status 0 after one pass, even when execute failed.
        System.exit(0);
    }

    /**
     * The statements run in array order, and each one runs on its own.
     */
    private static String requests[] = {
    "SELECT ca.aapromptname, ca.aakeypadmapping FROM enduser AS eu INNER JOIN crsapplication AS ca ON ca.fkenduser = eu.pkid WHERE eu.tkuserprofile = 1 AND eu.userid = \'sampleuser\'",
    "SELECT eu.telephonenumber, eu.facsimiletelephonenumber, eu.homephone, eu.mobile, eu.pager, np.dnorpattern FROM enduser AS eu LEFT OUTER JOIN endusernumplanmap AS enm ON eu.pkid = enm.fkenduser LEFT OUTER JOIN numplan AS np ON enm.fknumplan = np.pkid WHERE eu.tkuserprofile = 1 AND enm.tkdnusage = 1 AND eu.userid = \'sampleuser\'",
    "SELECT eu.telephonenumber, eu.facsimiletelephonenumber, eu.homephone, eu.mobile, eu.pager FROM enduser AS eu", 
    "Select name from VoiceMessagingProfile where pkid=\'sampleuser\'",
    "SELECT eu.department, eu.manager, eu.title FROM enduser AS eu",}
    ;
    
    public void execute(String args[])
        throws Exception
    {
        log.log("TestSQL1", LogLevels.ERROR, new Object[] { "Started" });
        log.debug("TestSQL1 started");

        // read from config if any
        CCMAuthenticationConfig ac = CCMAuthenticationConfig.getCCMAuthenticationConfig();
        // The uid and host are used only in the debug line below, and the query handle is obtained
        // without them.
        String axlUid = ac.getAxlUid();
        String ccmAddress = ac.getCcmHost();

        // Only the uid and host are logged, and the password is masked.
        log.debug("TestSQL1: ip=" + ccmAddress + ", user/pass=" + axlUid + "/****");
        
        CCMExecuteSQLQuerySOAPAdmin query = CCMExecuteSQLQuerySOAPAdmin.getHandle();
        
        for (int q = 0; q<requests.length; q++)
        {
            try 
            {
                executeQuery(query, requests[q]);
            }
            catch(AXLException ae)
            {
                log.debug(">>>>>>>>>>>> TestSQL querry error:", ae);
                System.out.println(">>>>>>>>>>>> TestSQL querry error " + ae);
            }
        }
        
        // Printed even if every query failed, because per-query errors are caught in the loop
        // above.
        System.out.println(">>>>>>>>>>>> TestSQL1 completed successfuly");
    }
    
    private void executeQuery(CCMExecuteSQLQuerySOAPAdmin query, String sql) throws AXLException
    {
        // A fresh context is built for each query from the single long argument 4000.
        CCMAXLExecutionContext context = new CCMAXLExecutionContext((long)4000);
        String[][] res = query.executeSQLQuery(sql, context);
        // Prints rows times the column count of the first row. For example, 3 rows of 5 cells
        // prints "len=3 * 5", and an empty result prints "0 * 0" without indexing res[0].
        System.out.println(">>>>>>>>>>>> TestSQL1 completed sqlQuery, len=" + res.length + " * " + (res.length > 0 ? res[0].length : 0));
        // The inner loop uses each row's own length, so rows of different widths are logged in
        // full.
        for (int i = 0; i<res.length; i++)
            for (int j = 0; j<res[i].length; j++)
                log.debug("res("+i+", "+j+") = " +  res[i][j]);
    }

}
