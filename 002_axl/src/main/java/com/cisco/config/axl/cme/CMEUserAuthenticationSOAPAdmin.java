/*
 * Checks a username and password by sending an ISgetGlobal request under a context built from
 * those credentials, and treats an InvalidUserAXLException as a failed login. getContext supplies
 * the hosts: it takes them from the given context or, when that has none, resolves the host named
 * in CMEAuthenticationConfig. Callers use the one shared instance from getHandle.
 */
package com.cisco.config.axl.cme;

import com.cisco.config.ConfigException;
import com.cisco.config.axl.AXLException;
import com.cisco.config.axl.AXLExecutionContext;
import com.cisco.config.axl.InvalidUserAXLException;
import com.cisco.config.axl.cme.util.CMEAXLTags;
import com.cisco.crs.cluster.config.CMEAuthenticationConfig;
import com.cisco.log.LogLevels;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public final class CMEUserAuthenticationSOAPAdmin extends CMEBaseSOAPAdmin
        implements CMEAXLTags
{

    private static final CMEUserAuthenticationSOAPAdmin userAuthSOAP =
                    new CMEUserAuthenticationSOAPAdmin();

    /**
     * Builds a new context that holds only the hosts and the given credentials; nothing else from
     * the passed context is carried over. The context must not be null, because getHosts is called
     * on it at once.
     */
    private static AXLExecutionContext getContext(String username,
            String password, AXLExecutionContext context) throws AXLException
    {
        InetAddress[] hosts = context.getHosts();

        if(hosts == null)
        {
            try
            {
                CMEAuthenticationConfig cfg =
                    CMEAuthenticationConfig.getCMEAuthenticationConfig();
                // This is reached only when the context has no hosts, and the single resolved
                // address becomes a one-element host array.
                hosts = new InetAddress[] {InetAddress.getByName(cfg.getCmeHost())};
            }
            catch(UnknownHostException uhe)
            {
                // Each lookup or configuration failure is rethrown as AXLException with its cause
                // attached, so callers handle one exception type.
                throw new AXLException("Unknown AXL Provider", uhe);
            }
            catch(ConfigException ce)
            {
                throw new AXLException("Can't find AXL Info", ce);
            }
            catch(ClassNotFoundException cnfe)
            {
                throw new AXLException("Error retrieving AXL info", cnfe);
            }
            catch(IOException ioe)
            {
                throw new AXLException("Error retrieving AXL info", ioe);
            }
        }
        return new CMEAXLExecutionContext(hosts, username, password);
    }

    private CMEUserAuthenticationSOAPAdmin()
    {
        super();
    }

    public static CMEUserAuthenticationSOAPAdmin getHandle()
    {
        return userAuthSOAP;
    }

    /**
     * Return true if username/password combination can login.
     */
    public boolean isUserAuthenticated(String username, String password, AXLExecutionContext context)
            throws AXLException
    {
        // These checks run before getContext, which would otherwise fail with NullPointerException
        // on a null context.
        if (context == null)
        {
            throw new IllegalArgumentException("invalid null context");
        }
        if (username == null)
        {
            throw new IllegalArgumentException("invalid null username");
        }
        if (password == null)
        {
            throw new IllegalArgumentException("invalid null password");
        }

        AXLExecutionContext axlContext = getContext(username, password, context);
        Exception excpt = null;

        // The reply is discarded; only whether the call throws matters.
        try
        {
            // any request with the user's credentials checks the login
            createElementSOAPRequest("ISgetGlobal", axlContext, false);
        }
        catch(InvalidUserAXLException iuae)
        {
            if (log.isEnabled(LogLevels.DEBUG))
                log.debug("CMEUserAuthenticationSOAPAdmin.isUserAuthenticated() - AXL user authentication failed.");
            excpt = iuae;
        }
        // Only InvalidUserAXLException maps to false. Any other exception reaches the caller
        // instead of being read as a bad login; for example, an empty reply raises a plain
        // AXLException.
        return excpt == null;
    }

    public boolean isUserAuthenticated(String username, String password)
            throws AXLException
    {
        // This uses the default context, so the hosts come from it or, if it has none, from
        // CMEAuthenticationConfig.
        return isUserAuthenticated(username, password, CMEAXLExecutionContext.DEFAULT_CONTEXT);
    }

}
