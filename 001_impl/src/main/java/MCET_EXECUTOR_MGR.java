/*
 * Declares the MCET EXECUTOR_MGR log catalog for Locale.US, and getContents returns an empty
 * definition array.
 */
import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;

import java.util.Locale;

public class MCET_EXECUTOR_MGR extends ListLogCatalog {
	public MCET_EXECUTOR_MGR() {
		super("MCET", "EXECUTOR_MGR", Locale.US);
	}

	protected LogDefinition[] getContents() {
		return new LogDefinition[] {

		};
	}
}
