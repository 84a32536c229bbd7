/*
 * Declares the MCET EXPR_MGR log catalog in Locale.US, and getContents returns an array with no
 * definitions.
 */
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;

import java.util.Locale;

public class MCET_EXPR_MGR extends ListLogCatalog {
  public MCET_EXPR_MGR() {
    super("MCET", "EXPR_MGR", Locale.US);
  }

  protected LogDefinition[] getContents() {
    return new LogDefinition[] {
      
    };
  }
}
