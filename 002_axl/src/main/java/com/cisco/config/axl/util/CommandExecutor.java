/*
 * Runs one AXL SOAP request through a single static PooledExecutor shared by all instances. It
 * first rejects null arguments, then chooses a command type based on the context's host list. It
 * submits the command with the context's timeout and returns the command's result only when the
 * attempt reports success. Any other outcome becomes an AXLException.
 */
package com.cisco.config.axl.util;

import com.cisco.config.axl.AXLException;
import com.cisco.config.axl.AXLExecutionContext;
import com.cisco.executor.PooledExecutor;
import com.cisco.log.Log;

import org.w3c.dom.Element;

public class CommandExecutor
{
    private static final Log log = Log.getLog("LIB_AXL");

    public String execute(String prefix, Element soapMessage, AXLExecutionContext context, boolean isUpdate) throws AXLException
    {
        if (prefix == null) {
            throw new NullPointerException("Illegal null prefix");
        }
        if (soapMessage == null) {
            throw new NullPointerException("Illegal null soapMessage");
        }
        if (context == null) {
            throw new NullPointerException("Illegal null context");
        }
        boolean status;
        // A null host list selects AXLExecutionCmd. A supplied list selects OneShotExecutionCmd,
        // which steps through those hosts in order.
        ExecutionCmd cmd =
         ((context.getHosts()==null)?
          new AXLExecutionCmd(prefix, context, soapMessage, isUpdate) :
          new OneShotExecutionCmd(prefix, context, soapMessage, isUpdate));
        try
        {
            // The boolean result decides between returning the result and throwing. An interrupt
            // while waiting is wrapped with the original exception as its cause.
            status = cmdExecutor.attempt(prefix, cmd, context.getTimeout());
        }
        catch(InterruptedException ie)
        {
            throw new AXLException("InterruptedException while cmdExecutor.attempt()", ie);
        }
        if (status)
        {
            return cmd.getResult();
        }
        else
        {
            throw new AXLException("can not execute cmd with cmdExecutor.attempt()");
        }
    }


    private static final String CMD_EXECUTOR_ID =  "CMD_EXECUTIOR";
    /**
     * Built once when the class loads and shared by every CommandExecutor and every thread.
     */
    private static final PooledExecutor cmdExecutor = new PooledExecutor(CMD_EXECUTOR_ID, log, 50);
    static {
        // Runs in the static initializer, so the executor is configured before any execute call
        // can reach it.
        cmdExecutor.waitWhenBlocked();
    }
}
