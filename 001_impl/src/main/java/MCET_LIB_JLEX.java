/*
 * Declares the MCET LIB_JLEX log catalog in Locale.US, and getContents returns an array with no
 * definitions.
 */
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;

import java.util.Locale;

public class MCET_LIB_JLEX extends ListLogCatalog {
  public MCET_LIB_JLEX() {
    super("MCET", "LIB_JLEX", Locale.US);
  }

  protected LogDefinition[] getContents() {
    return new LogDefinition[] {
      
    };
  }
}
