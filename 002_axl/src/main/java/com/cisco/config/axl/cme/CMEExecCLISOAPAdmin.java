/*
 * Runs device CLI commands by putting each string in its own CLI element of an ISexecCLI update
 * request, then reads success and error text from the reply through AXLCLIResult. saveCLI takes
 * the same path with one fixed command. Other admins, such as the presence one, reuse the single
 * shared instance from getHandle.
 */
package com.cisco.config.axl.cme;

import com.cisco.config.axl.AXLException;
import com.cisco.config.axl.cme.util.CMEAXLTags;
import com.cisco.log.LogLevels;

import org.w3c.dom.Element;

public final class CMEExecCLISOAPAdmin extends CMEBaseSOAPAdmin
        implements CMEAXLTags
{

    private static final CMEExecCLISOAPAdmin cliSOAP = new CMEExecCLISOAPAdmin();

    private CMEExecCLISOAPAdmin()
    {
        super();
    }

    public static CMEExecCLISOAPAdmin getHandle()
    {
        return cliSOAP;
    }


    /**
     * Execute the CLI command -- failure if any command fails.
     */
    public boolean execCLI(String[] cmds) throws AXLException
    {
       // get the response
       Element response = createElementSOAPRequest("ISexecCLI", "CLI", cmds, CMEAXLExecutionContext.DEFAULT_CONTEXT, true);

       // A null cmds array is rejected with IllegalArgumentException before anything is sent. An
       // empty array sends an ISexecCLI element with no CLI children.
       AXLCLIResult res = new AXLCLIResult(response);

       boolean result = res.isSucceed();

       String error = res.getError();

       // A failing command reaches the caller only as false, with no exception; the error text is
       // logged only when debug logging is on.
       if (!result && log.isEnabled(LogLevels.DEBUG))
       {
           log.debug("CMEExecCLISOAPAdmin.execCLI() - Errors in running CLI commands. " + error);
       }

       return result;
    }

    public boolean saveCLI() throws AXLException
    {
       // This is the same request as execCLI with this single command, so the result and logging
       // rules are the same.
       String[] cmds = {"do write memory "};

       // get the response
       Element response = createElementSOAPRequest("ISexecCLI", "CLI", cmds, CMEAXLExecutionContext.DEFAULT_CONTEXT, true);
       
       AXLCLIResult res = new AXLCLIResult(response);

       boolean result = res.isSucceed();

       String error = res.getError();

       if (!result && log.isEnabled(LogLevels.DEBUG))
       {
           log.debug("CMEExecCLISOAPAdmin.saveCLI() - Errors in running CLI commands. " + error);
       }

       return result;
    }
}
