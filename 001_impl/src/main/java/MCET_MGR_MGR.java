/*
 * Declares the MCET MGR_MGR log catalog for Locale.US, and getContents returns an empty definition
 * array.
 */
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;

import java.util.Locale;

public class MCET_MGR_MGR extends ListLogCatalog {
  public MCET_MGR_MGR() {
    super("MCET", "MGR_MGR", Locale.US);
  }

  protected LogDefinition[] getContents() {
    return new LogDefinition[] {
      
    };
  }
}
