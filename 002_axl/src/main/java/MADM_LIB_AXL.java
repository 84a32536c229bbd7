/*
 * Subclasses LogCatalog, passing the fixed catalog key "MADM" to its constructor.
 */
import com.cisco.config.axl.LogCatalog;

public class MADM_LIB_AXL extends LogCatalog
{
	public MADM_LIB_AXL()
	{
		super("MADM");
	}
}
