/*
 * Declares the MCET GENERIC log catalog for Locale.US, and getContents returns an empty definition
 * array.
 */
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;

import java.util.Locale;

public class MCET_GENERIC extends ListLogCatalog {
  public MCET_GENERIC() {
    super("MCET", "GENERIC", Locale.US);
  }

  protected LogDefinition[] getContents() {
    return new LogDefinition[] {
      
    };
  }
}
