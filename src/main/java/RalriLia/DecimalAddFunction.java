package RalriLia;

import java.math.BigDecimal;

public class DecimalAddFunction extends FunctionBase implements ScriptFunction
{
	public DecimalAddFunction()
	{
	}

	@Override
	public String evaluate(String value, String[] args) throws TaggedException
	{
		// Adds the first argument (1 by default) to the value (0 by default)
		BigDecimal amt = BigDecimal.ZERO;
		BigDecimal addAmt = BigDecimal.ONE;
		
		if (null != args && args.length > 0)
			addAmt = Numbers.parse(args[0], addAmt);

		return Numbers.format(Numbers.parse(value, amt).add(addAmt));
	}
}
