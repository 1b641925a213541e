package com.zenrarex.xk.main;

import android.content.Intent;

import com.zenrarex.xk.commonlib.http.xkJSONParser;
import com.zenrarex.xk.commonlib.http.xkJSONWriter;
import com.zenrarex.xk.commonlib.xkDebug;
import com.zenrarex.xk.commonlib.xkUtil;
import com.zenrarex.xk.main.sendlog.SendLogMan;
import com.zenrarex.xk.main.service.xkService;

/**
 * Pulls the policy from the server and applies it; work runs on background threads, never the
 * caller's.
 */
public class CheckUpdate implements CheckUpdateImpl{

    private static CheckUpdate instance;

    private static final Object lock = new Object();
    private static Thread updateThread;

    /**
     * Starts a full policy sync unless one is already running.
     */
    public static void SetAllUpdate() {

        synchronized (lock) {
            // Only one full-sync thread is kept; a call made while it runs returns without queuing
            // anything.
            if (updateThread != null && updateThread.isAlive()) {
                return;
            }

            updateThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Any exception ends the sync with no report, and the thread reference is
                    // still cleared below.
                    try {
                        String updateJson = "";
                        xkJSONParser jsonParser;

                        updateJson = SendLogMan.getInstance().GetOption();
                        jsonParser = new xkJSONParser(updateJson);

                        if (jsonParser.IsUpdate() == false) {
                            return;
                        }

                        // Passing true re-fetches every server list, even when its flag in the
                        // policy is not "True".
                        Update(updateJson, true);

                        xkDebug.ShowToast("Policy Update Complete");
                    } catch (Exception e) {
                    } finally {
                        // Clearing the reference lets the next SetAllUpdate call start a new
                        // thread.
                        synchronized (lock) {
                            updateThread = null;
                        }
                    }
                }
            });
            updateThread.start();
        }
    }

    /**
     * Unlike SetAllUpdate, each call starts its own thread with no guard against overlap.
     */
    public static void SetUpdate() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String updateJson = "";
                String updateApproval = "";
                xkJSONParser jsonParser;

                updateJson = SendLogMan.getInstance().CheckOption();
                jsonParser = new xkJSONParser(updateJson);

                if (jsonParser.IsUpdate() == true) {
                    // Only lists whose flag is "True" are re-fetched here; the approval covers
                    // only what changed.
                    updateApproval = Update(updateJson, false);

                    if (updateApproval.equals("") == false) {
                        // An empty approval means nothing changed or only a check was asked for,
                        // so nothing is sent.
                        updateApproval = SendLogMan.getInstance().SendUpdateApproval(updateApproval);

                        jsonParser = new xkJSONParser(updateApproval);
                        if (jsonParser.IsSuccess() == false) {
                            // The server's failure message is shown as a toast; a success shows
                            // nothing.
                            xkDebug.ShowToast(jsonParser.GetMessage());
                        }
                    }
                }
            }

        }).start();
    }

    // Applies the policy update and returns the approval JSON, or "" when nothing changed or only a check was requested
    public static String Update(String updateJson, boolean full) {
        boolean save = false;

        Intent intent;

        xkJSONWriter jsonWriter = new xkJSONWriter();
        xkJSONParser jsonParser = new xkJSONParser(updateJson);

        String timeZone = jsonParser.GetNodeValue("Update", "Timezone"); //타임존
        String limitPhone = jsonParser.GetNodeValue("Update", "Limit_Phone"); //스마트폰 사용제한 시간
        String limitPhoneUseableTime = jsonParser.GetNodeValue("Update", "Limit_Phone_UseableTime"); //스마트폰 총 사용 가능 시간
        String limitPhoneMethod = jsonParser.GetNodeValue("Update", "Limit_Phone_Method"); // 스마트폰 사용 제한 모드
        String limitPhoneTempPermit = jsonParser.GetNodeValue("Update", "Limit_Phone_TempPermit"); //임시 허용

        String limitAlarm = jsonParser.GetNodeValue("Update", "Parent_Alarm"); //부모님 알림

        String moniSite = jsonParser.GetNodeValue("Update", "Monitor_Site"); //방문 웹사이트 기록
        String moniApp = jsonParser.GetNodeValue("Update", "Monitor_App_Record"); //실행한 앱 기록
        String moniAppTime = jsonParser.GetNodeValue("Update", "Monitor_App_Often"); //앱 사용 빈도
        String moniVideo = jsonParser.GetNodeValue("Update", "Monitor_Movie"); //동영상 수집
        String movieDelete = jsonParser.GetNodeValue("Update", "Movie_Delete");

        String blockSite = jsonParser.GetNodeValue("Update", "Block_Site"); //유해 사이트 차단
        String blockSiteMethod = jsonParser.GetNodeValue("Update", "Block_Site_Method"); //유해 사이트 차단 (모드)
        String blockVideo = jsonParser.GetNodeValue("Update", "Block_Movie"); //동영상 차단
        String blockApp = jsonParser.GetNodeValue("Update", "Block_App"); //유해 앱 차단
        String blockAppMethod = jsonParser.GetNodeValue("Update", "Block_App_Method"); //유해 앱 차단 (모드)

        String blockIAP = jsonParser.GetNodeValue("Update", "Block_IAP"); //인앱결제 차단
        String blockWalking = jsonParser.GetNodeValue("Update", "Block_Walking"); //안전 보행

        String blockARGame = jsonParser.GetNodeValue("Update", "Block_ARGame"); // AR 게임

        String blockScheduleUpdate = jsonParser.GetNodeValue("Update", "Block_Schedule_ListUpdate"); //사용금지 시간 스케-줄 업데이트
        String blockUserSiteUpdate = jsonParser.GetNodeValue("Update", "Block_UserSite_ListUpdate"); //사용자가 등록한 사이트 업데이트
        String blockUserAppUpdate = jsonParser.GetNodeValue("Update", "Block_UserApp_ListUpdate"); //사용자가 등록한 앱 업데이트
        String blockUnlimitAppUpdate = jsonParser.GetNodeValue("Update", "Block_UnlimitApp_ListUpdate"); //사용제한 시간 외 사용가능 App 업데이트
        String locationScheduleUpdate = jsonParser.GetNodeValue("Update", "Location_Schedule_ListUpdate"); //위치기반 제한 스케-줄 업데이트

        String emergencyGPS = jsonParser.GetNodeValue("Update", "GPS"); // 실시간 GPS수집 시작 여부
        String emergencyGPSTime = jsonParser.GetNodeValue("Update", "GPS_Time"); // 실시간 GPS 수집 시간

        String delete = jsonParser.GetNodeValue("Update", "Delete"); // 삭제 여부
        String debug = jsonParser.GetNodeValue("Update", "Debug"); // 디버깅 메시지 표시
        String checkConfiguration = jsonParser.GetNodeValue("Update", "Check_Configuration");//검증을 요청

        // An empty value means the key is absent, so the setting is left as it is; the same rule
        // holds for every key below.
        if (timeZone.equalsIgnoreCase("") == false) {
            if (xkInfo.SetTimeZone(timeZone) == true) {
                jsonWriter.CreateData("Timezone", timeZone);
                save = true;
            }
        }

        // The phone limit is handed to the service and recorded every time it is present, with no
        // check for a change.
        if (limitPhone.equalsIgnoreCase("") == false) {
            intent = new Intent(xkMan.GetContext(), getInstance().getXKServiceCls());
            intent.setAction("Time");
            intent.putExtra("Type", "BlockTime");
            intent.putExtra("Data", limitPhone);

            xkUtil.startService(xkMan.GetContext(), intent);

            jsonWriter.CreateData("Limit_Phone", limitPhone);
            save = true;
        }

        if (limitPhoneUseableTime.equalsIgnoreCase("") == false) {
            // A non-numeric value throws out of Update; this parse is not caught here, unlike
            // TempPermit below.
            int time = Integer.parseInt(limitPhoneUseableTime);
            boolean updateTime = false;

            // This compares against the stored value, so it must run before the new limit is
            // saved. A changed total sets the flag that resets used time.
            if (xkInfo.GetLimitPhoneUseableTime() != time) {
                xkInfo.SetLimitTimeUpdate(true); //사용시간 초기화
            }

            updateTime = xkInfo.SetLimitPhoneUseableTime(time); //사용제한

            if (updateTime == true) {
                jsonWriter.CreateData("Limit_Phone_UseableTime", limitPhoneUseableTime);
                save = true;
            }
        }

        if (limitPhoneMethod.equalsIgnoreCase("") == false) {

            if (xkInfo.SetLimitPhoneMethod(limitPhoneMethod) == true) {
                jsonWriter.CreateData("Limit_Phone_Method", limitPhoneMethod);
                save = true;
            }
        }

        // "0" is skipped like an empty value, so no temporary permit is sent.
        if (limitPhoneTempPermit.equalsIgnoreCase("") == false && limitPhoneTempPermit.equalsIgnoreCase("0") == false) {
            try {
                // A non-numeric value is reported and only this key is skipped; the rest of the
                // update goes on.
                long tempTime = Long.parseLong(limitPhoneTempPermit);

                intent = new Intent(xkMan.GetContext(), getInstance().getXKServiceCls());
                intent.setAction("Time");
                intent.putExtra("Type", "TempTime");
                intent.putExtra("Data", tempTime);

                xkUtil.startService(xkMan.GetContext(), intent);

                jsonWriter.CreateData("Limit_Phone_TempPermit", limitPhoneTempPermit);
                save = true;
            } catch (Exception e) {
                ACRAHelper.sendThrowable(e);
            }
        }

        if (limitAlarm.equalsIgnoreCase("") == false) {
            // Any value other than "ON" (case-insensitive) turns the option off. A key goes into
            // the approval only when the setter returns true; the same rule holds for the ON/OFF
            // keys below.
            if (xkInfo.SetLimitPhoneParentAlarm("ON".equalsIgnoreCase(limitAlarm)) == true) {
                jsonWriter.CreateData("Parent_Alarm", limitAlarm);
                save = true;
            }
        }

        if (moniSite.equalsIgnoreCase("") == false) {
            if (xkInfo.SetMonitorSite("ON".equalsIgnoreCase(moniSite)) == true) {
                jsonWriter.CreateData("Monitor_Site", moniSite);
                save = true;
            }
        }

        if (moniApp.equalsIgnoreCase("") == false) {
            if (xkInfo.SetMonitorPackage("ON".equalsIgnoreCase(moniApp)) == true) {
                jsonWriter.CreateData("Monitor_App_Record", moniApp);
                save = true;
            }
        }

        if (moniAppTime.equalsIgnoreCase("") == false) {
            if (xkInfo.SetMonitorAppUseTime("ON".equalsIgnoreCase(moniAppTime)) == true) {
                jsonWriter.CreateData("Monitor_App_Often", moniAppTime);
                save = true;
            }
        }

        if (moniVideo.equalsIgnoreCase("") == false) {
            if (xkInfo.SetMonitorVideo("ON".equalsIgnoreCase(moniVideo)) == true) {
                jsonWriter.CreateData("Monitor_Movie", moniVideo);
                save = true;
            }
        }

        if (blockVideo.equalsIgnoreCase("") == false) {
            if (xkInfo.SetBlockVideo("ON".equalsIgnoreCase(blockVideo)) == true) {
                jsonWriter.CreateData("Block_Movie", blockVideo);
                save = true;
            }
        }

        if (blockSite.equalsIgnoreCase("") == false) {
            if (xkInfo.SetBlockSite("ON".equalsIgnoreCase(blockSite)) == true) {
                jsonWriter.CreateData("Block_Site", blockSite);
                save = true;
            }
        }

        if (blockSiteMethod.equalsIgnoreCase("") == false) {

            if (xkInfo.SetBlockSiteMethod(blockSiteMethod) == true) {
                jsonWriter.CreateData("Block_Site_Method", blockSiteMethod);
                save = true;
            }
        }

        if (blockApp.equalsIgnoreCase("") == false) {
            if (xkInfo.SetBlockApp("ON".equalsIgnoreCase(blockApp)) == true) {
                jsonWriter.CreateData("Block_App", blockApp);
                save = true;
            }
        }

        if (blockAppMethod.equalsIgnoreCase("") == false) {
            if (xkInfo.SetBlockAppMethod(blockAppMethod) == true) {
                jsonWriter.CreateData("Block_App_Method", blockAppMethod);
                save = true;
            }
        }

        //인앱결제 차단
        if (blockIAP.equalsIgnoreCase("") == false) {
            if (xkInfo.SetBlockInApp("ON".equalsIgnoreCase(blockIAP)) == true) {
                jsonWriter.CreateData("Block_IAP", blockIAP);
                save = true;
            }
        }

        //안전보행
        if (blockWalking.equalsIgnoreCase("") == false) {
            if (xkInfo.SetBlockWalking("ON".equalsIgnoreCase(blockWalking)) == true) {
                jsonWriter.CreateData("Block_Walking", blockWalking);
                save = true;
            }
        }

        //AR보행
        if (blockARGame.equalsIgnoreCase("") == false) {
            if (xkInfo.SetUseSafeWalking("ON".equalsIgnoreCase(blockARGame)) == true) {
                jsonWriter.CreateData("Block_ARGame", blockARGame);
                save = true;
            }
        }

        //사용금지 시간 스케-줄 업데이트
        if (blockScheduleUpdate.equalsIgnoreCase("True") || full == true) {
            String scheduleJson = SendLogMan.getInstance().GetBlockTimeSchedule();
            xkJSONParser scheduleParser = new xkJSONParser(scheduleJson);

            if (scheduleParser.IsSuccess() == true) {
                intent = new Intent(xkMan.GetContext(), getInstance().getXKServiceCls());
                intent.setAction("Time");
                intent.putExtra("Type", "BlockTimeScheduleUpdate");
                intent.putExtra("Data", scheduleJson);

                xkUtil.startService(xkMan.GetContext(), intent);

                // The recorded value is the flag as received, which may be empty or "False" on a
                // full update.
                jsonWriter.CreateData("Block_Schedule_ListUpdate", blockScheduleUpdate);
                save = true;
            }
        }

        //사용자가 등록한 사이트 업데이트
        if (blockUserSiteUpdate.equalsIgnoreCase("True") || full == true) {
            String siteJson = SendLogMan.getInstance().GetBlockSiteList();
            xkJSONParser siteParser = new xkJSONParser(siteJson);

            if (siteParser.IsSuccess() == true) {
                intent = new Intent(xkMan.GetContext(), getInstance().getXKServiceCls());
                intent.setAction("Site");
                intent.putExtra("Type", "BlockUserSiteListUpdate");
                intent.putExtra("Data", siteJson);

                xkUtil.startService(xkMan.GetContext(), intent);

                jsonWriter.CreateData("Block_UserSite_ListUpdate", blockUserSiteUpdate);
                save = true;
            }
        }

        //사용자가 등록한 앱 업데이트
        //사용제한 시간 외 사용가능 App 업데이트
        if (blockUserAppUpdate.equalsIgnoreCase("True") || blockUnlimitAppUpdate.equalsIgnoreCase("True") || full == true) {
            String appJson = SendLogMan.getInstance().GetApplist("All");
            xkJSONParser appParser = new xkJSONParser(appJson);

            if (appParser.IsSuccess() == true) {
                intent = new Intent(xkMan.GetContext(), getInstance().getXKServiceCls());
                intent.setAction("App");
                intent.putExtra("Type", "AppListUpdate");
                intent.putExtra("Data", appJson);

                xkUtil.startService(xkMan.GetContext(), intent);

                // Both flags are recorded together, even if only one of them asked for the fetch.
                jsonWriter.CreateData("Block_UserApp_ListUpdate", blockUserAppUpdate);
                jsonWriter.CreateData("Block_UnlimitApp_ListUpdate", blockUnlimitAppUpdate);
                save = true;
            }
        }

        //위치기반 제한 스케줄 업데이트
        if (locationScheduleUpdate.equalsIgnoreCase("True") || full == true) {
            String locationJson = SendLogMan.getInstance().GetLocationSchedule();
            xkJSONParser locationParser = new xkJSONParser(locationJson);

            if (locationParser.IsSuccess() == true) {
                intent = new Intent(xkMan.GetContext(), getInstance().getXKServiceCls());
                intent.setAction("Location");
                intent.putExtra("Type", "LocationScheduleUpdate");
                intent.putExtra("Data", locationJson);

                xkUtil.startService(xkMan.GetContext(), intent);

                jsonWriter.CreateData("Location_Schedule_ListUpdate", locationScheduleUpdate);
                save = true;
            }
        }

        jsonParser.GetNodeValue("Update", "GPS");
        jsonParser.GetNodeValue("Update", "GPS_Time");

        if (movieDelete.equalsIgnoreCase("") == false) {
            if (xkInfo.SetBlockVideoDelete("ON".equalsIgnoreCase(movieDelete)) == true) {
                jsonWriter.CreateData("Movie_Delete", movieDelete);
                save = true;
            }
        }

        if (delete.equalsIgnoreCase("") == false) {
            if (xkInfo.SetDelete("ON".equalsIgnoreCase(delete)) == true) {
                jsonWriter.CreateData("Delete", delete);
                save = true;
            }
        }

        if (debug.equalsIgnoreCase("") == false) {
            if (xkInfo.SetDebug("ON".equalsIgnoreCase(debug)) == true) {
                jsonWriter.CreateData("Debug", debug);
                save = true;
            }
        }

        xkJSONWriter approvalWriter = new xkJSONWriter();
        String updateApproval = "";

        // The approval wraps the changed keys with Product and Serial. The service also gets a
        // "CheckUpdate" action.
        if (save == true) {
            approvalWriter.CreateData("Product", xkInfo.GetProduct());
            approvalWriter.CreateData("Serial", xkInfo.GetSerial());

            approvalWriter.CreateData("Update", jsonWriter.GetObject());
            updateApproval = approvalWriter.GetJSONData();

            intent = new Intent(xkMan.GetContext(), getInstance().getXKServiceCls());
            intent.setAction("CheckUpdate");

            xkUtil.startService(xkMan.GetContext(), intent);
        }

        // On a configuration check the settings are still applied, but an empty result stops
        // SendLogMan.SendUpdateApproval from being called.
        if ("True".equalsIgnoreCase(checkConfiguration)) {
            updateApproval = "";
        }

        return updateApproval;
    }

    /**
     * Created lazily on first call; it is used only to supply the service class.
     */
    public static CheckUpdate getInstance() {
        if (instance == null) {
            instance = new CheckUpdate();
        }

        return instance;
    }

    @Override
    public Class getXKServiceCls() {
        return xkService.class;
    }
}
