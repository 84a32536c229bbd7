/*
 * Declares the MCET LIB_JCUP log catalog in Locale.US, and getContents returns an array with no
 * definitions.
 */
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;

import java.util.Locale;

public class MCET_LIB_JCUP extends ListLogCatalog {
  public MCET_LIB_JCUP() {
    super("MCET", "LIB_JCUP", Locale.US);
  }

  protected LogDefinition[] getContents() {
    return new LogDefinition[] {
      
    };
  }
}
