/*
 * Lets the settings view name the service class that its intents start.
 */
package com.zenrarex.xk.main.ui.tab.home.setting;

public interface View_SettingImpl
{
	Class getXKServiceCls();
}
