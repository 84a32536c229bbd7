/*
 * Declares the MCET LIB_EVENT log catalog in Locale.US, and getContents returns an array with no
 * definitions.
 */
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;

import java.util.Locale;

public class MCET_LIB_EVENT extends ListLogCatalog {
  public MCET_LIB_EVENT() {
    super("MCET", "LIB_EVENT", Locale.US);
  }

  protected LogDefinition[] getContents() {
    return new LogDefinition[] {
      
    };
  }
}
