/*
 * Declares the MCET LIB_RMI log catalog for Locale.US, and getContents returns an empty definition
 * array.
 */
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;

import java.util.Locale;

public class MCET_LIB_RMI extends ListLogCatalog {
  public MCET_LIB_RMI() {
    super("MCET", "LIB_RMI", Locale.US);
  }

  protected LogDefinition[] getContents() {
    return new LogDefinition[] {
      
    };
  }
}
