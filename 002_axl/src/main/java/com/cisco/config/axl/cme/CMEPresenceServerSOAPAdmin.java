/*
 * Reads presence settings with a read-only ISgetPresenceGlobal request wrapped in
 * AXLPresenceServerInfo. It turns presence on by sending a fixed batch of CLI commands through the
 * shared CLI admin.
 */
package com.cisco.config.axl.cme;

import com.cisco.config.axl.AXLException;
import com.cisco.config.axl.cme.util.CMEAXLTags;

import java.util.ArrayList;
import java.util.List;

public final class CMEPresenceServerSOAPAdmin extends CMEBaseSOAPAdmin
   implements CMEAXLTags
{

   private static final CMEPresenceServerSOAPAdmin presenceSOAP = new CMEPresenceServerSOAPAdmin();
   /**
    * This is taken at class load from the CLI admin's singleton, so both classes send commands
    * through one instance.
    */
   private static final CMEExecCLISOAPAdmin cliSOAP = CMEExecCLISOAPAdmin.getHandle();

   private CMEPresenceServerSOAPAdmin()
   {
      super();
   }

   public static CMEPresenceServerSOAPAdmin getHandle()
   {
      return presenceSOAP;
   }

   /**
    * Get the presence server wrapper.
    */
   public AXLPresenceServerInfo getPresenceServer() throws AXLException
   {
      return new AXLPresenceServerInfo(createElementSOAPRequest(
            "ISgetPresenceGlobal", CMEAXLExecutionContext.DEFAULT_CONTEXT, false));
   }

   /**
    * Enable presence through CLI commands.
    */
   public boolean addPresenceServer() throws AXLException
   {
      // The commands go out in this list order, each as a separate CLI element. The result is
      // whatever execCLI reports, so false means the batch failed.
      List cmdList = new ArrayList(4);
      cmdList.add("presence ");
      cmdList.add("presence call-list ");
      cmdList.add("watcher all ");
      cmdList.add("allow subscribe ");
      String[] cmds = new String[cmdList.size()];
      cmdList.toArray(cmds);
      return cliSOAP.execCLI(cmds);
   }
}
