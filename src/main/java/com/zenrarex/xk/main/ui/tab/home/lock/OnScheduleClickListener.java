package com.zenrarex.xk.main.ui.tab.home.lock;

import android.view.View;

/** 차단 스케줄 클릭 이벤트 인터페이스 */
public interface OnScheduleClickListener {
	/** 스케줄 클릭시 이벤트 */
	void OnSchdeduleClick(View v, int pos) ;
}
