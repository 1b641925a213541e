package com.zenrarex.xk.main.ui.intro;

/**
 * Supplies the activity and service classes the login screen starts.
 */
public interface Activity_IntroImpl {
    Class getXKServiceCls();
    Class getActivityRegistCls();
    Class getActivitySettingProductCls();
    Class getActivityFuncCheckCls();
    Class getActivityPermissionCls();
}
