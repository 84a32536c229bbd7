/*
 * Declares the MCET CFG_MGR log catalog for Locale.US, and getContents returns an empty definition
 * array.
 */
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;

import java.util.Locale;

public class MCET_CFG_MGR extends ListLogCatalog {
  public MCET_CFG_MGR() {
    super("MCET", "CFG_MGR", Locale.US);
  }

  protected LogDefinition[] getContents() {
    return new LogDefinition[] {
      
    };
  }
}
