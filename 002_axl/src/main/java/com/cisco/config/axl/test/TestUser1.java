/*
 * Tests AXL user authentication by password once, then exits the JVM. The controller calls start,
 * which sets up the log and calls execute. Execute resolves two host addresses from system
 * properties or their defaults, and builds an execution context from them, an administrator name
 * and password, and a long value. It then calls authenticateUserByPassword, which prints the
 * Element the handle returns or prints the AXLException it raised.
 */
package com.cisco.config.axl.test;

import com.cisco.config.axl.AXLException;
import com.cisco.config.axl.CCMAXLExecutionContext;
import com.cisco.config.axl.CCMUserAuthenticationSOAPAdmin;
import com.cisco.crs.cluster.config.CCMAuthenticationConfig;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.ManagerException;
import com.cisco.manager.Startable;
import com.cisco.manager.StartableController;

import java.net.InetAddress;

import org.w3c.dom.Element;

/**
 * Test to verify authentication call
 */
public class TestUser1 implements Startable
{
	/**
	 * Stays null until start assigns it, and both execute and authenticateUserByPassword log
	 * through it.
	 */
	protected Log log = null; 
	
    public TestUser1()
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
        System.out.println("\nTestUser1 --------start------\n");
        
        log = Log.getLog("LIB_AXL");
        
        try
        {
            execute(args);
        }
        catch(Exception e)
        {
        	log.log("--- execute ---", LogLevels.ERROR, new Object[] { e });
        }
        System.out.println();
        // Exits with status 0 whether or not authentication or setup failed.
        System.exit(0);
    }

    public void execute(String args[])
        throws Exception
    {
        log.log("TestTestUser1", LogLevels.ERROR, new Object[] { "Started" });
        log.debug("TestUser1 started");

        // read from config if any
        CCMAuthenticationConfig ac = CCMAuthenticationConfig.getCCMAuthenticationConfig();
        // These config values are only logged, and the context below is built from its own
        // credentials.
        String axlUid = ac.getAxlUid();
        String ccmAddress = ac.getCcmHost();
       
        log.debug("TestUser1: ip=" + ccmAddress + ", user/pass=" + axlUid + "/****");
    
        CCMUserAuthenticationSOAPAdmin user = CCMUserAuthenticationSOAPAdmin.getHandle();

        // If either property value cannot be resolved, getByName throws, and start's catch then
        // receives the exception before any authentication is tried.
        InetAddress[] cms = new InetAddress[2];
        cms[0] = InetAddress.getByName(System.getProperty("testuser1.ccmhost1", "172.19.238.139"));
        cms[1] = InetAddress.getByName(System.getProperty("testuser1.ccmhost2", "172.19.238.39"));
        CCMAXLExecutionContext context1 = new CCMAXLExecutionContext(cms, "CCMAdministrator", "<AXL_PASSWORD>", (long)120000);
        
        // Returns normally even when authentication fails, because the AXLException is caught
        // inside, so the success message below always prints once this line is reached.
        authenticateUserByPassword(user, context1,  "testuser",  "<USER_PASSWORD>");
        log.debug(">>>>>>>>>>>> TestUser1 completed successfuly");
        System.out.println(">>>>>>>>>>>> TestUser1 completed successfuly");
    }
    
    private void authenticateUserByPassword(CCMUserAuthenticationSOAPAdmin user, CCMAXLExecutionContext context, String name, String password)
    {
        try 
        {
            Element rc = user.authenticateUserByPassword(name, password, context);
            // The returned Element is shown through its toString, and the password is masked.
            log.debug(">>>>> TestUser1.authenticateUserByPassword, name=" + name + ", pass=****" + " rc=" + rc);
            System.out.println(">>>>>>>>>>>> TestUser1 name=" + name + ", pass=****" + " rc=" + rc);
            
        }
        catch(AXLException ae)
        {
            // Only AXLException is caught here, and other exceptions pass up to start.
            log.debug(">>>>>>>>>>>> TestUser error:", ae);
            System.out.println(">>>>>>>>>>>> TestUser1 querry error " + ae);
        }        
    }
}
