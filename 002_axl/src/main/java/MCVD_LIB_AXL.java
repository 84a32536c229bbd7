/*
 * Subclasses LogCatalog, passing the fixed catalog key "MCVD" to its constructor.
 */
import com.cisco.config.axl.LogCatalog;

public class MCVD_LIB_AXL extends LogCatalog
{
	public MCVD_LIB_AXL()
	{
		super("MCVD");
	}
}
