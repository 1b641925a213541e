package com.zenrarex.xk.main;

/**
 * Supplies the service class that every update intent targets.
 */
public interface CheckUpdateImpl {
    public Class getXKServiceCls();
}
