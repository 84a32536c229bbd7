/*
 * Declares the MCET DB_MGR log catalog for Locale.US, and getContents returns an empty definition
 * array.
 */
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;

import java.util.Locale;

public class MCET_DB_MGR extends ListLogCatalog {
  public MCET_DB_MGR() {
    super("MCET", "DB_MGR", Locale.US);
  }

  protected LogDefinition[] getContents() {
    return new LogDefinition[] {

    };
  }
}
