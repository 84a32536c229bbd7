/*
 * Checks that a ClockDaemon task can cut short a blocking call by interrupting the thread that
 * waits. start runs execute and then exits the JVM. execute logs the AXL connection settings,
 * starts the daemon, and schedules a Signal that interrupts the calling thread. It then sleeps for
 * ten seconds, so the scheduled interrupt should end that sleep after about 2.5 seconds.
 */
package com.cisco.config.axl.test;

import com.cisco.crs.cluster.config.CCMAuthenticationConfig;
import com.cisco.executor.ClockDaemon;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.ManagerException;
import com.cisco.manager.Startable;
import com.cisco.manager.StartableController;

public class TestClockDaemon implements Startable
{

    protected Log log = null;

    /**
     * Thirty seconds, in milliseconds, passed to the daemon's setKeepAliveTime.
     */
    private static final long KEEP_ALIVE_TIME = 30000;
    private ClockDaemon clockDaemon = null;
    
    public void keepAlive() throws ManagerException
    {
        System.out.println("--------keepAlive------");
    }
     
    public void stop() throws ManagerException
    {
        System.out.println("--------stop------");
    }
    
    public void start(StartableController controller, String args[]) throws ManagerException 
    {   
        System.out.println("\nTestClockDaemon --------start------\n");
        this. log = Log.getLog("LIB_AXL");
        
        try 
        {
            execute(args);
        } 
        catch (Exception e) 
        {
            log.log("--- execute ---", LogLevels.ERROR, new Object[] { e });
        }
        System.out.println();
        
        // Exits with status 0 even when execute failed, so the exit status never reflects an
        // error.
        System.exit(0);
    }
    
    /**
     * This method contains the main logic for the execution of the
     * command tool.
     * @throws Exception
     */
    public void execute(String[] args) throws Exception 
    {
       
        log.log("--- execute ---", LogLevels.ERROR, new Object[] { "Started" });
        
        log.debug("TestClockDaemon started");        
        CCMAuthenticationConfig authConfig = CCMAuthenticationConfig.getCCMAuthenticationConfig();
        String axlUid = authConfig.getAxlUid();
        String axlPwd = authConfig.getAxlPwd();
        String ccmAddress = authConfig.getCcmHost();
       
        // The password is never logged: a null one shows as null and any other value as ****.
        log.debug("TestClockDaemon: ip=" + ccmAddress + ", user/pass=" + axlUid + "/"  + (axlPwd == null ? null : "****"));
        
        // Initiate clockdaemon
        initClockDaemon();
        
        Thread currentThread = Thread.currentThread();
        
        /*
         *  Signal interrupts the current thread when it runs.
         */
        Signal signal = new Signal(currentThread);
        
        /*
         * Schedule an event to interrupt blocking axl method call
         * after 2.5 sec.
         */
        signalInClockDaemon(signal);
        
        /*
         * Simulates waiting on an axl response.
         */
        blockingCall();
        
        // When sleep throws InterruptedException, Java clears the thread's interrupt status, so
        // after the interrupt has ended blockingCall these normally report false.
        log.debug("currentThread.isInterrupted() = " + currentThread.isInterrupted());
        log.debug("currentThread.isInterrupted() = " + currentThread.isInterrupted());
       
        try 
        {
            Thread.sleep(2*1000);
        }
        catch (InterruptedException e) 
        {
        }
        
        log.debug("TestClockDaemon completed successfuly");
    }
    
    /**
     * Simulate AXL call
     */
    private void blockingCall()
    {
        try
        {
            // Ten seconds is longer than the 2500 ms delay given to executeAfterDelay, so the
            // interrupt arrives during this sleep and is logged below.
            Thread.sleep(10*1000);
        } 
        catch (InterruptedException ie)
        {
            log.debug("TestClockDaemon.sleep() interrupted", ie);
        }
    }
    
    /**
     * Runs the signal in a new thread.
     */
    private void signalInThread(Signal signal)
    {
        Thread t = new Thread(signal);
        t.start();
    }
    
    private void initClockDaemon()
    {
        // The daemon is named, given the log and keep-alive time, and only then restarted, before
        // any task is scheduled on it.
        this.clockDaemon = new ClockDaemon("TIMER", this.log);
        this.clockDaemon.setDebugLevel(LogLevels.DEBUG);
        this.clockDaemon.setKeepAliveTime(KEEP_ALIVE_TIME);
        this.clockDaemon.restart();   
    }
    
    private void signalInClockDaemon(Signal signal)
    {
        this.clockDaemon.executeAfterDelay("INTERRUPT_AXL_BLOCKING_CALL", 2500, signal);
    }
    
    /**
     * Interrupts the given thread when run.
     */
    class Signal implements Runnable {
        
        private Thread t;
        
        /**
         * A null thread is rejected here, in the calling thread, rather than when the daemon runs
         * the task later.
         */
        public Signal(Thread t)
        {
            if (t == null)
                throw new NullPointerException("illegal null thread");
            this.t = t;
        }
        
        public void run()
        {
            log.debug("Signal started");
            /*
             * Interrupt the waiting thread
             */
            t.interrupt();
            log.debug("Signal completed");
        }
    }
}
