/*
 * Subclasses LogCatalog, passing the fixed catalog key "MARC" to its constructor.
 */
import com.cisco.config.axl.LogCatalog;

public class MARC_LIB_AXL extends LogCatalog
{
	public MARC_LIB_AXL()
	{
		super("MARC");
	}
}
