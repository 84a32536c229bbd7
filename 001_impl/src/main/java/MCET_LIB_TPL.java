/*
 * Declares the MCET LIB_TPL log catalog for Locale.US, and getContents returns an empty definition
 * array.
 */
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;

import java.util.Locale;

public class MCET_LIB_TPL extends ListLogCatalog {
  public MCET_LIB_TPL() {
    super("MCET", "LIB_TPL", Locale.US);
  }

  protected LogDefinition[] getContents() {
    return new LogDefinition[] {
      
    };
  }
}
