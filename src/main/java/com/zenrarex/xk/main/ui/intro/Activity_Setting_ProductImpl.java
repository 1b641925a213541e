/*
 * Supplies the activity and service classes the product setup screen launches.
 */
package com.zenrarex.xk.main.ui.intro;

public interface Activity_Setting_ProductImpl {
    Class getActivityFuncCheckCls();
    Class getActivityIntroCls();
    Class getXKServiceCls();
}
