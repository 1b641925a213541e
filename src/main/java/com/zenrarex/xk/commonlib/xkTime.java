package com.zenrarex.xk.commonlib;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.zenrarex.xk.commonlib.http.xkJSONParser;
import com.zenrarex.xk.commonlib.http.xkhttpSend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class xkTime
{

	private Context			o_Context			= null;

	// Written under lock by the sync thread and read without it, so each is volatile. The sync
	// point is written before the base, so a reader that sees a base also sees its sync point.
	private volatile long			baseTimeMillis			= 0;

	private volatile long			elapsedAtSync		= 0;

	private volatile boolean		synced				= false;

	private Object					lock;

	private String	strServerUrl = "https://time.service.example";
	private String	strServerPath= "/mobile/timestamp";

	private String			strTimeZoneName		= "Asia/Seoul";

	private static xkTime	instance			= null;

	public static xkTime GetInstance( Context in_oContext )
	{
		if( instance == null )
		{
			instance = new xkTime( in_oContext );
		}

		return instance;
	}

	private xkTime( Context in_oParent )
	{
		this.o_Context = in_oParent;
		this.lock = new Object();
	}

	// 최초 한번만 서버 시간과 동기화
	private void syncTime()
	{
		synchronized( lock )
		{
			if( synced )
			{
				return;
			}

			String strRetVal = xkhttpSend.HttpsPostSend(o_Context, strServerUrl, strServerPath, "");

			xkJSONParser d_xkJSONParser = new xkJSONParser( strRetVal );

			if( d_xkJSONParser.IsSuccess() )
			{
				long serverTime = Long.parseLong( d_xkJSONParser.GetNodeValue( "Time" ) ) * 1000;
				this.elapsedAtSync = SystemClock.elapsedRealtime();
				this.baseTimeMillis = serverTime;
				this.synced = true;
			}
			else
			{
				// 서버로부터 받아오지 못한경우 한번만 휴대폰 시간 설정
				if( this.baseTimeMillis == 0 )
				{
					Date dtd = new Date();
					long time = dtd.getTime();
					this.elapsedAtSync = SystemClock.elapsedRealtime();
					this.baseTimeMillis = time;
				}
			}
		}
	}

	public boolean xkCheckTime()
	{
		if( !this.synced )
		{
			// UI thread 이면 background 모드로 전환
			if( Looper.getMainLooper() == Looper.myLooper() )
			{
				new Thread( new Runnable()
				{
					@Override
					public void run()
					{
						syncTime();
					}
				} ).start();
			}
			else
			{
				syncTime();
			}
		}

		return this.synced;
	}

	public long GetExecuteTime()
	{
		long nowClock = SystemClock.elapsedRealtime();
		long executionTime = nowClock - this.elapsedAtSync;

		if( nowClock < this.elapsedAtSync )
		{
			this.synced = false;
		}

		return executionTime;
	}

	private long getBaseTime()
	{
		return baseTimeMillis;
	}

	public long GetTotalTime()
	{
		// Until the first sync has set a base, the phone's clock stands in, as after a failed sync.
		if( getBaseTime() == 0 )
		{
			return new Date().getTime();
		}
		return getBaseTime() + GetExecuteTime();
	}

	public String GetxkDisplayTime()
	{
		if( this.synced )
		{
			long timeDiff = SystemClock.elapsedRealtime() - this.elapsedAtSync;
			SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
			sdf.setTimeZone( TimeZone.getTimeZone( strTimeZoneName ) );

			return sdf.format(baseTimeMillis + timeDiff);
		}
		else
		{
			return "";
		}
	}

	public long GetTimeForServer()
	{
		long longServerTime = GetTotalTime();

		return longServerTime / 1000L;
	}

	public void CheckTimeZone()
	{
		// 표준 시간대 확인:
		TimeZone.getAvailableIDs();
	}

	public void SetInfo( String strUrl, String strPath, String strTimeZone)
	{
		strServerUrl = strUrl;
		strServerPath = strPath;

		strTimeZoneName = strTimeZone;
	}
}
