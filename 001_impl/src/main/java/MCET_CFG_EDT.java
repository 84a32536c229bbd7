/*
 * Declares the MCET CFG_EDT log catalog for Locale.US, and getContents returns an empty definition
 * array.
 */
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;

import java.util.Locale;

public class MCET_CFG_EDT extends ListLogCatalog {
  public MCET_CFG_EDT() {
    super("MCET", "CFG_EDT", Locale.US);
  }

  protected LogDefinition[] getContents() {
    return new LogDefinition[] {
      
    };
  }
}
