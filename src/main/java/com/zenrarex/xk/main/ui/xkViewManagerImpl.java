package com.zenrarex.xk.main.ui;

/**
 *	각 App에서 관리할 Activity clear Class와 서비스 동작을 위한 xkService Class 관리 인터페이스
 */
public interface xkViewManagerImpl
{
	/**
	 *	서비스에서 Activity clear 시 Activity 종료를 위한 Class 정보 제공
	 */
	public Class<?> getActivityKillCls();
	
	/**
	 *	Service 클래스 정보 제공  
	 */
	public Class<?> getXKServiceCls();
}
