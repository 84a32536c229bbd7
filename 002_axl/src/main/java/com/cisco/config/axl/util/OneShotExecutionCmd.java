/*
 * Executes a SOAP message against the explicit host list carried by the context, trying the hosts
 * in array order. Sockets come from the two-argument getSocket of the generator that AXLConfig
 * holds for this context, using the inherited axlAddress and the context port. Timeouts close the
 * socket. Keep-alive is reported off, socket dirtying does nothing, and the transient-failover
 * hooks are empty, so failover only walks the list.
 */
package com.cisco.config.axl.util;

import com.cisco.config.axl.AXLException;
import com.cisco.config.axl.AXLExecutionContext;
import com.cisco.config.axl.UnknownHostAXLException;
import com.cisco.log.LogLevels;

import java.net.InetAddress;
import java.net.Socket;

import org.w3c.dom.Element;

/**
 * runs a given soap message on a AXL client and returns the result
 */
public class OneShotExecutionCmd extends ExecutionCmd
{
    @SuppressWarnings("unused")
    protected OneShotExecutionCmd()
    { // prevent the default constructor from being used
        super(null, null, null, false);
        throw new IllegalStateException("invalid constructor");
    }

    public OneShotExecutionCmd(String base, AXLExecutionContext context, Element soapMessage, boolean isUpdate) throws AXLException
    {
        // The "OneShot-" prefix marks the name handed to ExecutionCmd, for example
        // "OneShot-getPhone" for a base of "getPhone".
        super("OneShot-"+base, context, soapMessage, isUpdate);
        // The generator is looked up once per command and kept in a final field. A lookup failure
        // surfaces as the constructor's AXLException.
        generator = AXLConfig.getInstance(context).getSocketGenerator();
    }

    protected Socket getSocket() throws UnknownHostAXLException
    {
        return generator.getSocket(axlAddress, context.getPort());
    }

    protected void processTimeout()
    {
        closeSocket();
    }

    private int axlIndex = 0;

    /**
     * Resets the index so a command can restart from the first host. An empty host array makes the
     * read throw ArrayIndexOutOfBoundsException.
     */
    protected InetAddress getFirstAXLAddress() throws AXLException {
        axlIndex = 0;
        return context.getHosts()[axlIndex];
    }

    /**
     * With three hosts, successive calls after getFirstAXLAddress return hosts[1], then hosts[2],
     * then null once axlIndex reaches 3. The flag argument is ignored.
     */
    protected InetAddress getNextAXLAddress(boolean isTransientFailoverMode) throws AXLException {
        axlIndex++;
        if (context.getHosts().length <= axlIndex)
        {
            if (log.isEnabled(LogLevels.DEBUG))
            {
                log.debug(msgPrefix + "getNextAXLAddress return null for axlIndex=" + axlIndex);
            }
            return null;
        }
        return context.getHosts()[axlIndex];
    }
    protected String getAXLUser() {
        return context.getUser();
    }
    protected String getAXLPassword() {
        return context.getPassword();
    }

    protected void dirtySocket()
    {
        // Intentionally a no-op.
    }

    /**
     * Reports keep-alive off for these commands whatever the generator's own setting.
     */
    protected boolean isKeepAliveEnabled()
    {
        return false;
    }

    private final SocketGenerator generator;


    /**
     * Transient failover is not used here: the setter and the init hook do nothing, and the
     * transient address is always null.
     */
    protected void setTransientFailoverMode(boolean isTransientFailoverMode) {

    }

    protected InetAddress getTransientAXLAddress() throws AXLException {
        return null;
    }

    protected void initTransientFailoverMode() {

    }

}
