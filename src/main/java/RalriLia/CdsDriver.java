/*
 * Driver reported as "CDS" whose initialization runs the base setup first and then replaces the
 * config with a newly created one with passthrough turned on.
 */
package RalriLia;

public class CdsDriver extends DriverBase
{
	public CdsDriver(DriverProperties properties)
	{
		super(properties);
	}
	
    @Override
    public String getDriverName()
    {
      return "CDS";
    }
    
    @Override
    protected void initialize(boolean forLog) throws Exception 
    { 
    	super.initialize(forLog);
    	this.configureCds();
    }
	
	/**
	 * True only for a non-empty name that StringUtils.isSameText matches to "CDS" or to the full
	 * CDS driver class name.
	 */
	public static boolean isCdsDriver(String jdbcDriverClassName)
	{
		return !StringUtils.isNullOrEmpty(jdbcDriverClassName) &&
				(StringUtils.isSameText(jdbcDriverClassName, "CDS") || 
				StringUtils.isSameText(jdbcDriverClassName, "cdata.jdbc.cds.CDSDriver"));
	}

	private void configureCds()
	{
		// This runs after super.initialize, so any config held at that point is replaced rather
		// than adjusted.
		this.config = this.createConfig();
		this.config.passthrough = true;
	}	
}
