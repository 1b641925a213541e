package com.zenrarex.xk.main.xkstruct;

/**
 * Contract for handing out a Class object through one raw-typed getter.
 */
public interface ProductDataImpl{

	@SuppressWarnings("rawtypes")
	public Class getTelecomDataCls();

}
