/*
 * Declares the MCET LIB_LDAP log catalog in Locale.US, and getContents returns an array with no
 * definitions.
 */
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;

import java.util.Locale;

public class MCET_LIB_LDAP extends ListLogCatalog {
  public MCET_LIB_LDAP() {
    super("MCET", "LIB_LDAP", Locale.US);
  }

  protected LogDefinition[] getContents() {
    return new LogDefinition[] {
      
    };
  }
}
