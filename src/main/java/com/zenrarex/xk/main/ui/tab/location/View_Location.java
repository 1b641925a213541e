/*
 * Shows the device location on a map tab and lets the user send it to the server. A search or
 * retry click, or Init while a request is pending, starts a LocationChecker, which reports through
 * onLocationResult. That callback stamps the search time, keeps the location and address, and
 * posts the address to messageHandler. It then centres the map on the location at a zoom level
 * that depends on the location's accuracy. The send button posts the stored location on a worker
 * thread, tagged "Request" with the static requestCode while requestPending is set, and "Self"
 * otherwise. Failures reach the injected handler as message 0, carrying a text.
 */
package com.zenrarex.xk.main.ui.tab.location;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zenrarex.xk.commonlib.http.xkhttpSend;
import com.zenrarex.xk.commonlib.xkDebug;
import com.zenrarex.xk.commonlib.xkUtil;
import com.zenrarex.xk.main.ResourceManager;
import com.zenrarex.xk.main.ui.ActivitySystemSettings;
import com.zenrarex.xk.main.ui.viewgroup.tab.xkTabBody;
import com.zenrarex.xk.main.ui.viewgroup.tab.xkTabTitle;
import com.zenrarex.xk.main.ui.xkViewManager;
import com.zenrarex.xk.main.xkInfo;
import com.zenrarex.xk.main.xkMan;
import com.zenrarex.xk.retrofit.CheckoutAPI;
import com.zenrarex.xk.retrofit.CheckoutAPIResponse;
import com.zenrarex.xk.retrofit.CheckoutAPIResponseLocation;
import com.zenrarex.xkmonitor.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import kr.co.zenrarex.privacy.locationmonitor.LocationChecker;
import kr.co.zenrarex.privacy.locationmonitor.LocationCheckerListener;

public class View_Location extends xkTabBody implements View.OnClickListener, LocationCheckerListener
{
    /**
     * Static, so it is shared by every instance. It is sent with the location only while
     * requestPending is true.
     */
    public static int requestCode = -1;
    /**
     * When true, Init starts a lookup immediately and the next send is tagged "Request". It is
     * cleared once the server call has been attempted, whatever its result.
     */
    public static boolean requestPending = false;

    private Context context = null;

    private xkTabTitle titleView = null;

    private RelativeLayout overView = null;

    // Button
    private Button searchButton = null;
    private Button retryButton = null;
    private Button sendParentsButton = null;

    /**
     * The map's lifecycle is driven by hand: onCreate in the constructor, onResume on attach,
     * onPause on detach and onDestroy when a child view is removed.
     */
    private MapView mapView;

    // View
    private TextView currentLocationText = null;
    private TextView searchTimeText = null;

    // Layout
    private LinearLayout descriptionLayout = null;
    private LinearLayout noBackgroundPermissionLayout = null;

    private Button requestPermissionButton = null;

    // Handler
    private Handler handler = null;

    // Location
    private Location location = null;
    private String address = null;

    public View_Location(Context context, Handler handler)
    {
        super(context);

        this.handler = handler;
        this.context  = context;

        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(ResourceManager.getInstance().getLayoutID(this.context, "view_location"), this, false);
        addView(view);

        this.overView = (RelativeLayout)ResourceManager.getInstance().findViewById(this.context, view, "rl_OverView");

        // Button
        this.searchButton = (Button)ResourceManager.getInstance().findViewById(this.context, view, "btn_LocationSearch");
        this.retryButton = (Button)ResourceManager.getInstance().findViewById(this.context, view, "btn_Retry");
        this.sendParentsButton = (Button)ResourceManager.getInstance().findViewById(this.context, view, "btn_SendParents");
        this.searchButton.setOnClickListener(this);
        this.retryButton.setOnClickListener(this);
        this.sendParentsButton.setOnClickListener(this);

        // MapView
        this.mapView = (MapView)view.findViewById(R.id.mapView);
        // No saved state is available to this view, so the map is created from null.
        this.mapView.onCreate(null);

        // View
        this.currentLocationText = (TextView)ResourceManager.getInstance().findViewById(this.context, view, "tv_CurLoc");
        this.searchTimeText = (TextView)ResourceManager.getInstance().findViewById(this.context, view, "tv_SearchTime");

        // Layout
        this.descriptionLayout = (LinearLayout)ResourceManager.getInstance().findViewById(this.context, view, "ll_description");
        this.noBackgroundPermissionLayout = (LinearLayout)ResourceManager.getInstance().findViewById(this.context, view, "ll_description_no_background_permission");

        this.requestPermissionButton = (Button)ResourceManager.getInstance().findViewById(this.context, view, "btn_RequestBackgroundPermission");
        this.requestPermissionButton.setOnClickListener(this);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(lp);
    }

    @Override
    public void ResetBackground()
    {
    }

    @Override
    public void Init()
    {
        InputMethodManager imm = (InputMethodManager)this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getWindowToken(), 0);

        // A pending request triggers a lookup as soon as the tab is shown, without a click.
        if (View_Location.requestPending)
        {
            xkViewManager.getInstance().ShowLoading(true);
            this.GetLocation();
        }

        // Message 42 is sent on every Init. The back key removes it if it is still queued.
        this.handler.sendEmptyMessage(42);
    }

    public void GetLocation()
    {
        xkViewManager.getInstance().ShowLoading(true);

        Bundle inputData = new Bundle();
        // The checker gets an empty input bundle and this view as its listener, so its results
        // return through onLocationResult.
        LocationChecker checker = new LocationChecker(inputData, true, LocationChecker.Priority.NONE, this);
        checker.start();
    }

    @Override
    public void SetTitle(ViewGroup viewGroup)
    {
        if (this.titleView == null)
        {
            this.titleView = new xkTabTitle(this.context);
            this.titleView.SetTitleText(ResourceManager.getInstance().getString(this.context, "LocationCurrentSend"));
            this.titleView.GetLeftButton().setBackgroundResource(ResourceManager.getInstance().getXmlId(this.context, "btn_bar_prev"));
            this.titleView.LeftButtonShow(true);
            this.titleView.GetLeftButton().setOnClickListener(this);
            this.titleView.RightButtonShow(true);
        }
        viewGroup.removeAllViews();
        viewGroup.addView(this.titleView);
        viewGroup.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
        {
            if (xkViewManager.getInstance().IsDialog())
            {
                xkViewManager.getInstance().HideDialog();
                return super.dispatchKeyEvent(event);
            }

            // A still-queued message 42 is dropped before the tab is left.
            if (this.handler.hasMessages(42))
            {
                this.handler.removeMessages(42);
            }

            if (xkViewManager.getInstance().IsLoading())
                return true;

            // Back returns to tab 0 instead of the previous screen.
            xkViewManager.getInstance().GoTabItem(0);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        this.mapView.onResume();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        this.mapView.onPause();
    }

    @Override
    public void onViewRemoved(View child)
    {
        super.onViewRemoved(child);
        this.mapView.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        // Button ids are resolved by resource name on each click.
        int searchButtonID = ResourceManager.getInstance().getViewID(this.context, "btn_LocationSearch");
        int retryButtonID = ResourceManager.getInstance().getViewID(this.context, "btn_Retry");
        if (v.getId() == searchButtonID || v.getId() == retryButtonID)
        {
            // Without a network connection, a toast is shown and no lookup starts.
            if (!xkhttpSend.IsNetworkAvailable(this.context))
            {
                xkUtil.ShowToast(ResourceManager.getInstance().getString(this.context, "ErrorMessage_NetworkConnect"));
                return;
            }
            this.GetLocation();
        }
        else if (v.getId() == ResourceManager.getInstance().getViewID(this.context, "btn_SendParents"))
        {
            if (!xkhttpSend.IsNetworkAvailable(this.context))
            {
                xkUtil.ShowToast(ResourceManager.getInstance().getString(this.context, "ErrorMessage_NetworkConnect"));
                return;
            }

            xkViewManager.getInstance().ShowLoading(true);

            // The server call runs off the main thread. Its outcome comes back through handler for
            // errors and through messageHandler for success.
            Thread thread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // With no stored location, error_unknown is reported and requestPending stays
                    // set.
                    if (View_Location.this.location == null)
                    {
                        Message msg = View_Location.this.handler.obtainMessage();
                        msg.what = 0;
                        msg.obj = ResourceManager.getInstance().getString(context, "error_unknown");
                        View_Location.this.handler.sendMessage(msg);
                        return;
                    }

                    String postJson;
                    if (View_Location.requestPending)
                    {
                        // While a request is pending, the location is sent with requestCode.
                        // Otherwise it is sent as "Self" with -1.
                        postJson = CheckoutAPI.generatePostLocation(View_Location.this.location, "Request", View_Location.requestCode, View_Location.this.address);
                    }
                    else
                    {
                        postJson = CheckoutAPI.generatePostLocation(View_Location.this.location, "Self", -1, View_Location.this.address);
                    }

                    CheckoutAPIResponse response = null;
                    try
                    {
                        // An IOException leaves response null, so it is reported below as a
                        // failure with an empty text.
                        response = (CheckoutAPIResponseLocation)CheckoutAPI.sendLocationFlush(postJson).body();
                    }
                    catch(IOException e)
                    {
                    }

                    xkDebug.d("response Json : ");

                    // Cleared on success and on failure alike, so a pending request is sent at
                    // most once per attempted call.
                    View_Location.requestPending = false;
                    // On failure, the server's message is passed on, or "" when the response or
                    // its message is null.
                    if (response == null || response.isSuccess() == false)
                    {
                        Message msg = View_Location.this.handler.obtainMessage();
                        msg.what = 0;
                        String result = "";
                        if (response != null)
                        {
                            result = response.message;
                        }
                        if (result == null) result = "";
                        msg.obj = result;
                        View_Location.this.handler.sendMessage(msg);
                    }
                    else
                    {
                        // On success, message 50 makes messageHandler hide the loading indicator.
                        View_Location.this.messageHandler.sendEmptyMessage(50);
                    }
                }
            });
            thread.start();
        }
        else if (v.getId() == ResourceManager.getInstance().getViewID(this.context, "btn_Back"))
        {
            xkViewManager.getInstance().GoTabItem(0);
        }
        else if (v.getId() == ResourceManager.getInstance().getViewID(this.context, "btn_RequestBackgroundPermission"))
        {
            Intent intent = new Intent(this.context, ActivitySystemSettings.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The settings screen is opened in a new task with type 10020 as its extra, replacing
            // any copy already on top of the stack.
            int type = 10020;
            intent.putExtra("com.zenrarex.xk.ActivitySystemSettings.EXTRA_TYPE", type);

            this.context.startActivity(intent);
        }
    }

    @Override
    protected void onFocusChanged(boolean hasFocus, int direction, @Nullable Rect previouslyFocusedRect)
    {
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
        if (hasFocus)
        {
            // Before Android 10 (Q) there is no separate background location permission, so the
            // description and search button are always shown.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            {
                this.descriptionLayout.setVisibility(View.VISIBLE);
                this.searchButton.setVisibility(View.VISIBLE);
                this.noBackgroundPermissionLayout.setVisibility(View.GONE);
                this.requestPermissionButton.setVisibility(View.GONE);
            }
            else
            {
                // From Q on, the description and search button are shown only if
                // ACCESS_BACKGROUND_LOCATION is granted. Otherwise the permission request layout
                // and button are shown instead.
                boolean permission = (this.context.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED);
                if (permission)
                {
                    this.descriptionLayout.setVisibility(View.VISIBLE);
                    this.searchButton.setVisibility(View.VISIBLE);
                    this.noBackgroundPermissionLayout.setVisibility(View.GONE);
                    this.requestPermissionButton.setVisibility(View.GONE);
                }
                else
                {
                    this.descriptionLayout.setVisibility(View.GONE);
                    this.searchButton.setVisibility(View.GONE);
                    this.noBackgroundPermissionLayout.setVisibility(View.VISIBLE);
                    this.requestPermissionButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // for LocationChecker
    /////////////////////////////////////////////////////////////////////////////////////////////////

    private int zoomForAccuracy( float accuracy )
    {
        int zoom;
        // Accuracy is the radius in metres. For example 500 gives 15, 900 or 1200 gives 12, and
        // any value above 1200, such as 1500 or 5000, gives 11. NaN fails every comparison and
        // also gives 11.
        if (accuracy <= 600)
        {
            zoom = 15;
        }
        else if (accuracy <= 1200)
        {
            zoom = 12;
        }
        else if (accuracy <= 2400)
        {
            zoom = 11;
        }
        else if (accuracy < 4800)
        {
            zoom = 11;
        }
        else if (accuracy == 4800)
        {
            zoom = 11;
        }
        else
        {
            zoom = 11;
        }
        return zoom;
    }

    @Override
    public void onLocationResult(Bundle outputData)
    {
        // A null result returns at once, so the UI and loading indicator are left as they are.
        if (outputData == null)
            return;

        // A missing status reads as -1 and falls to the default branch, which reports GPS off.
        int status = outputData.getInt("LocationCheckerListener.EXTRA_RESULT", -1);
        Location location = (Location)outputData.getParcelable("LocationCheckerListener.EXTRA_LOCATION");
        // The address is stored before the status is checked, so it is replaced even by a failed
        // result.
        this.address = outputData.getString("LocationCheckerListener.EXTRA_ADDRESS");
        switch (status)
        {
            case 0:
            {
                // The search time comes from xkMan.timeManager in the xkInfo time zone, and is
                // stamped even when no location came back.
                long curTime = xkMan.timeManager.GetTotalTime();
                Date today = new Date(curTime);
                // The search time is shown to the minute, as year.month.day and a 24-hour
                // hour:minute.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone(xkInfo.GetTimeZone()));

                this.searchTimeText.setText(simpleDateFormat.format(today));

                // The stored location is overwritten even with null. A later send then reports
                // error_unknown instead of resending an older location.
                this.location = location;
                if (this.location == null)
                {
                    Message msg = this.handler.obtainMessage();
                    msg.what = 0;
                    msg.obj = ResourceManager.getInstance().getString(this.context, "LocationFailTimeOut");
                    this.handler.sendMessage(msg);
                }
                else
                {
                    // Message 1 carries the address, or "" when there is none, which
                    // messageHandler shows as NotHaveAddress.
                    Message msg = this.messageHandler.obtainMessage();
                    msg.what = 1;
                    String address = this.address;
                    if (address == null) address = "";
                    msg.obj = address;
                    this.messageHandler.sendMessage(msg);
                }

                // The callback reads the location field when the map is ready, not when it was
                // requested.
                this.mapView.getMapAsync(new OnMapReadyCallback()
                {
                    @Override
                    public void onMapReady(GoogleMap map)
                    {
                        // No position to show when the checker reported success without a location
                        if (View_Location.this.location == null)
                            return;

                        LatLng pos = new LatLng(View_Location.this.location.getLatitude(), View_Location.this.location.getLongitude());
                        // The zoom level follows zoomForAccuracy, for example 15 for an accuracy
                        // of 400 m.
                        int zoom = View_Location.this.zoomForAccuracy(View_Location.this.location.getAccuracy());
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(pos, zoom));
                        Marker marker = map.addMarker(new MarkerOptions()
                                .position(pos).icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.location_icon)));
                        marker.showInfoWindow();
                    }
                });
                break;
            }
            // Statuses 1, 3 and 5 each pass their own failure text to handler as message 0.
            case 1:
            {
                Message msg = this.handler.obtainMessage();
                msg.what = 0;
                msg.obj = ResourceManager.getInstance().getString(this.context, "LocationFailPermissionDeny");
                this.handler.sendMessage(msg);
                break;
            }
            case 3:
            {
                Message msg = this.handler.obtainMessage();
                msg.what = 0;
                msg.obj = ResourceManager.getInstance().getString(this.context, "LocationFailTimeOut");
                this.handler.sendMessage(msg);
                break;
            }
            case 5:
            {
                Message msg = this.handler.obtainMessage();
                msg.what = 0;
                msg.obj = ResourceManager.getInstance().getString(this.context, "LocationFailGPSOff");
                this.handler.sendMessage(msg);
                break;
            }
            case 6:
            {
                // Without the background location permission the request button is offered.
                xkViewManager.getInstance().ShowLoading(false);
                // The overlay is shown again with the permission request layout in place of the
                // search controls.
                this.overView.setVisibility(View.VISIBLE);
                this.descriptionLayout.setVisibility(View.GONE);
                this.searchButton.setVisibility(View.GONE);
                this.noBackgroundPermissionLayout.setVisibility(View.VISIBLE);
                this.requestPermissionButton.setVisibility(View.VISIBLE);
                break;
            }
            // Any other status, including the missing-status value -1, reports GPS off, the same
            // as status 5.
            default:
            {
                Message msg = this.handler.obtainMessage();
                msg.what = 0;
                msg.obj = ResourceManager.getInstance().getString(this.context, "LocationFailGPSOff");
                this.handler.sendMessage(msg);
            }
            break;
        }
    }

    /**
     * These listener callbacks are needed by LocationCheckerListener and do nothing here.
     */
    @Override
    public void onRequestLocationUpdates(Bundle bundle)
    {
    }

    @Override
    public void onRequestAddress(Bundle bundle)
    {
    }

    // Message handler
    private final Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if(msg.what == 50)
            {
                xkViewManager.getInstance().ShowLoading(false);
            }
            else if(msg.what == 1)
            {
                // The overlay is hidden once the first location arrives.
                if (View_Location.this.overView.getVisibility() == View.VISIBLE)
                    View_Location.this.overView.setVisibility(View.GONE);

                xkViewManager.getInstance().ShowLoading(false);
                // Comparing to "" with equalsIgnoreCase is simply an emptiness test. An empty
                // address shows NotHaveAddress instead.
                if (msg.obj.toString().equalsIgnoreCase(""))
                {
                    View_Location.this.currentLocationText.setText(ResourceManager.getInstance().getString(View_Location.this.context, "NotHaveAddress"));
                }
                else
                {
                    View_Location.this.currentLocationText.setText(msg.obj.toString());
                }
            }
        }
    };
}
