/*
 * Declares the MCET LOG_MGR log catalog for Locale.US, and getContents returns an empty definition
 * array.
 */
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;

import java.util.Locale;

public class MCET_LOG_MGR extends ListLogCatalog {
  public MCET_LOG_MGR() {
    super("MCET", "LOG_MGR", Locale.US);
  }

  protected LogDefinition[] getContents() {
    return new LogDefinition[] {
      
    };
  }
}
