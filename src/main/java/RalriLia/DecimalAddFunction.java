package RalriLia;

import java.math.BigDecimal;

public class DecimalAddFunction extends FunctionBase implements ValueFunction
{
	public DecimalAddFunction()
	{
	}

	@Override
	public String evaluate(String value, String[] args) throws ApiException
	{
		// Adds the first argument (1 by default) to the value (0 by default)
		BigDecimal amt = new BigDecimal("0");
		BigDecimal addAmt = new BigDecimal("1");
		
		if (null != args && args.length > 0)
			addAmt = DecimalUtils.parse(args[0], addAmt);

		return DecimalUtils.format(DecimalUtils.parse(value, amt).add(addAmt));
	}
}
