/*
 * Subclasses LogCatalog, passing the fixed catalog key "MIVR" to its constructor.
 */
import com.cisco.config.axl.LogCatalog;

public class MIVR_LIB_AXL extends LogCatalog
{
	public MIVR_LIB_AXL()
	{
		super("MIVR");
	}
}
