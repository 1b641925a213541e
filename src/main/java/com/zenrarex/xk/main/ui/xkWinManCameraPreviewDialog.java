/*
 * Shows a full-screen dialog with a title, a message and a live camera preview, and closes itself
 * when the device is moved hard enough for long enough. setOnAccelerationListener starts
 * AccSensorManager, whose readings flow into onEvent; once the threshold is held, sensing stops,
 * the camera is released and the caller's listener receives the event. If no sensor reading
 * arrives within three seconds, or sensing cannot start, message 1000 goes through the handler and
 * handleMessage reveals an OK button that reports to the same listener. startCam either attaches a
 * Preview with the opened camera or, without camera permission, shows a placeholder layout in the
 * same frame.
 */
package com.zenrarex.xk.main.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrarex.xk.commonlib.handler.OnHandlerMessage;
import com.zenrarex.xk.commonlib.handler.xkHandler;
import com.zenrarex.xk.main.ResourceManager;

import java.io.IOException;
import java.util.List;

public class xkWinManCameraPreviewDialog extends LinearLayout implements xkWinManCameraPreviewDialogSensorListener, OnHandlerMessage {

    public static long noTimestamp = -1;

    private LinearLayout rootLayout = null;

    private LinearLayout titleLayout = null;
    private TextView     titleView   = null;
    private TextView     messageView = null;

    private FrameLayout  cameraLayout   = null;
    /**
     * Opened by startCam and released by endCam; it is null when no camera is open or when opening
     * failed.
     */
    Camera        camera   = null;
    Preview       preview  = null;

    /**
     * Caller's listener; it receives either the forwarded motion event from onEvent or the
     * synthetic event from the OK button.
     */
    xkWinManCameraPreviewDialogSensorListener accelerationListener = null;
    AccSensorManager sensorManager = null;
    /**
     * Elapsed-realtime millisecond mark of when the current run of high readings began; -1 means
     * no run is in progress.
     */
    long highAccelStartTime = -1;

    private Button positiveButton = null;

    /**
     * Built with this dialog as its message target, so the sensor watchdog thread and start() post
     * message 1000 here instead of touching views directly.
     */
    private xkHandler handler = new xkHandler(this);
    /**
     * Watchdog started by AccSensorManager.start; sensor callbacks interrupt it, so the OK button
     * only appears when no reading arrives in time.
     */
    private Thread sensorCheckThread = null;

    /**
     * Constructor
     *
     * @param context
     */
    public xkWinManCameraPreviewDialog(Context context) {
        super( context );

        // Load layout
        LayoutInflater layoutInflater = (LayoutInflater)( getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE ));
        View view = layoutInflater.inflate( ResourceManager.getInstance().getLayoutID( getContext(), "xkdialog_camera" ), this, false );
        addView( view );

        View rootView = view.getRootView();
        rootView.setBackgroundResource( ResourceManager.getInstance().getColorId( getContext(),"Dialog_BG" ));

        LayoutParams layoutParams = new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );
        setLayoutParams( layoutParams );

        rootLayout = (LinearLayout) ResourceManager.getInstance().findViewById( getContext(), this, "ll_Root" );
        titleLayout = (LinearLayout) ResourceManager.getInstance().findViewById( getContext(), this, "ll_Title");
        titleView = (TextView)ResourceManager.getInstance().findViewById( getContext(), this, "tv_xkDialogTitle" );
        messageView = (TextView)ResourceManager.getInstance().findViewById( getContext(), this, "tv_xkDialogMessage" );

        cameraLayout = (FrameLayout)ResourceManager.getInstance().findViewById( getContext(), this, "CameraLayout" );

        positiveButton = (Button)ResourceManager.getInstance().findViewById( getContext(), this, "btn_xkDialogPositive" );
    }

    /**
     * Called only from handleMessage for message 1000, that is, when motion sensing is unavailable
     * or silent.
     */
    private void initPositiveButton(){
        int btnBack = ResourceManager.getInstance().getXmlId( getContext(), "btn_dialog_ok_one");
        positiveButton.setBackgroundResource( btnBack );
        positiveButton.setVisibility(VISIBLE);
        positiveButton.setText(ResourceManager.getInstance().getString(getContext(), "OK"));
        positiveButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                xkWinManCameraPreviewDialogSensorListener l = accelerationListener;
                if( l != null ) {
                    // Reports straight to the listener with timestamp 0 and acceleration 3; unlike
                    // the motion path in onEvent, the sensor and the camera are left running here.
                    l.onEvent( 0, 3 );
                }
            }
        });
    }

    /**
     * 레이아웃 전체 반환
     *
     * @return
     */
    public LinearLayout GetRootView() {
        return rootLayout;
    }

    /**
     * 메시지 컨트롤 설정
     *
     * @param message     메시지 내용
     *
     * @return
     */
    public xkWinManCameraPreviewDialog SetMessage( String message ) {
        messageView.setText( message );
        messageView.setVisibility( VISIBLE );
        return this;
    }

    /**
     * 버튼 설정
     *
     * @param text      버튼 텍스트
     * @param listener  클릭 이벤트 핸들러
     *
     * @return
     */
    public xkWinManCameraPreviewDialog SetPositiveButton( String text, final OnClickListener listener ) {
        int btnBack = ResourceManager.getInstance().getXmlId( getContext(), "eg_dialog_ok_one");

        positiveButton.setBackgroundResource( btnBack );
        positiveButton.setVisibility( VISIBLE );
        positiveButton.setText( text );
        positiveButton.setOnClickListener( listener );

        return this;
    }

    /**
     * 타이틀 컨트롤 설정
     *
     * @param title         타이틀
     *
     * @return
     */
    public xkWinManCameraPreviewDialog SetTitle( String title ) {
        titleLayout.setVisibility( VISIBLE );
        titleView.setText( title );
        titleView.setVisibility( VISIBLE );

        return this;
    }

    /**
     * Stops the preview, clears the Preview's camera reference, then releases the camera; setting
     * the field to null makes repeat calls do nothing. onEvent also calls this once the motion is
     * confirmed.
     */
    public void endCam() {
        // Stop camera access
        if( null != camera ) {
            camera.stopPreview();
            preview.setCamera( null );
            camera.release();
            camera = null;
        }
    }

    /**
     * Only message 1000 is acted on; anything else, including null, is ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }

        if (msg.what == 1000) {
            initPositiveButton();
            return;
        }
    }

    /**
     * Debounces the magnitude readings: a value above 3 must persist for more than 300 ms before
     * anything happens. Example: readings above 3 at elapsed 1000 ms and again at 1350 ms give 350
     * > 300, so sensing stops, the camera ends and the listener gets this event. A single reading
     * of 2.5 in between would reset the start mark to -1 and restart the wait.
     */
    @Override
    public void onEvent(long timestamp, double acceleration) {

        if( acceleration > 3 ) {
            if( highAccelStartTime < 0 ) {
                // The first high reading of a run sets the mark; later ones keep the original mark
                // so the duration accumulates.
                highAccelStartTime = SystemClock.elapsedRealtime();
            }

            final long HIGH_ACCEL_TIMEOUT = 300;

            // 내리기 시작한 후 지정 시간을 지났을 때만 처리
            if( SystemClock.elapsedRealtime() - highAccelStartTime > HIGH_ACCEL_TIMEOUT ) {
                // Unregisters first so further readings stop reaching onEvent while the camera is
                // torn down and the listener runs.
                sensorManager.stop();
                endCam();

                // 전달 받은 리스너를 호출함
                xkWinManCameraPreviewDialogSensorListener l = accelerationListener;
                if( l != null ) {
                    l.onEvent( timestamp, acceleration );
                }
            }
        } else {
            // Any reading at or below the threshold breaks the run.
            highAccelStartTime = -1;
        }
    }

    /**
     * 가속도 처리용 리스너 등록
     */
    public xkWinManCameraPreviewDialog setOnAccelerationListener( xkWinManCameraPreviewDialogSensorListener listener ) {
        // Stores the listener, then creates and starts a fresh AccSensorManager that feeds this
        // dialog's onEvent, which filters readings before forwarding them.
        this.accelerationListener = listener;
        sensorManager = new AccSensorManager( getContext(), this );
        sensorManager.start();

        return this;
    }

    // 장치 내리기 모션 확인 타이머 등록
    private class SensorCheckJob implements Runnable {
        @Override
        public void run() {
            try {
                // Three-second grace period; an interrupt from the first sensor reading ends the
                // sleep early and skips message 1000.
                Thread.sleep(3000);
                handler.sendMessage(handler.obtainMessage(1000));
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching the exception cleared.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * 장치 내리기 감지용 매니져 (선형 가속도 + 가속도 모두 사용)
     */
    class AccSensorManager implements SensorEventListener {
        /**
         * Used only to reach the package manager and the sensor service.
         */
        private final Context context;
        private final SensorManager sensorManager;
        private xkWinManCameraPreviewDialogSensorListener listener = null;

        public AccSensorManager(Context context, xkWinManCameraPreviewDialogSensorListener listener) {
            this.context = context;
            sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
            this.listener = listener;
        }

        public Context getContext(){
            return this.context;
        }

        /**
         * Both sensor types are reduced to one magnitude in m/s² and passed to the listener with
         * the event's own timestamp; other sensor types are ignored.
         */
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event == null || event.sensor == null) {
                return;
            }

            float x, y, z;
            double totalAccel;

            switch (event.sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER:
                    // Any reading proves the sensor works, so the three-second watchdog is
                    // cancelled before it can post message 1000.
                    if(sensorCheckThread != null && !sensorCheckThread.isInterrupted()) {
                        sensorCheckThread.interrupt();
                    }

                    x = event.values[0];
                    y = event.values[1];
                    z = event.values[2];

                    // The raw accelerometer includes gravity, so 9.81 is subtracted from the
                    // vector length. A device lying still and reading (0, 0, 9.81) yields about 0,
                    // and the result can go negative.
                    totalAccel = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2) + Math.pow(z, 2)) - 9.81;

                    if( listener != null ){
                        listener.onEvent( event.timestamp, totalAccel);
                    }
                    break;
                case Sensor.TYPE_LINEAR_ACCELERATION:
                    if(sensorCheckThread != null && !sensorCheckThread.isInterrupted()) {
                        sensorCheckThread.interrupt();
                    }

                    x = event.values[0];
                    y = event.values[1];
                    z = event.values[2];
                    // Linear acceleration already excludes gravity, so the length is used as it
                    // is: values (3, 4, 0) give 5.
                    totalAccel = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2) + Math.pow(z, 2));

                    if( listener != null ){
                        listener.onEvent( event.timestamp, totalAccel );
                    }
                    break;
                default:
                    return;
            }
        }


        /**
         * Register the listener
         *
         * @return ready for dispatching events
         */
        public boolean start() {
            // Is there an Acceleration sensor?
            if (!getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER)) {
                // With no sensor to close the alert, message 1000 shows the OK button.
                handler.sendMessage(handler.obtainMessage(1000));
                // Each failure path posts message 1000 so the OK button appears at once instead of
                // after the watchdog delay.
                return false;
            }

            // Retrieve a sensor
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);//선형 가속도 센서
            // Linear acceleration is preferred; the plain accelerometer is the fallback, and
            // onSensorChanged handles either type.
            if( sensor == null )
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);//가속도 센서

            if( sensor == null ) {
                handler.sendMessage(handler.obtainMessage(1000));
                return false;
            }

            // Register
            if( !sensorManager.registerListener( this, sensor, SensorManager.SENSOR_DELAY_GAME ) ) {
                // Registration was refused, so this takes the same fallback as having no sensor.
                handler.sendMessage(handler.obtainMessage(1000));
                return false;
            }

            // Started only after registration succeeds; the first reading interrupts it.
            sensorCheckThread = new Thread(new SensorCheckJob());
            sensorCheckThread.start();

            return true;
        }

        /**
         * Unregister the listener
         */
        public void stop() {
            // Unregisters this listener from every sensor it was registered for.
            sensorManager.unregisterListener( this );
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }


    /**
     * 디바이스 화면 설정 및 카메라 start
     */
    public xkWinManCameraPreviewDialog startCam( WindowManager windowManager ) {
        // Before API 23 there is no runtime permission check, so permission is assumed.
        boolean permitted = true;

        // SDK 버전 23 이상에서는 권한 체크를 해야 합니다.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            String camPermission = "android.permission.CAMERA";
            int permAllowed = getContext().checkSelfPermission( camPermission );

            if( permAllowed != PackageManager.PERMISSION_GRANTED ) {
                permitted = false;
            }
        }

        if( permitted ) {
            // Set camera preview screen
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT );

            int windowHeight = windowManager.getDefaultDisplay().getHeight();

            layoutParams.height = windowHeight;
            // The frame keeps the full window height and derives its width with the fixed factor 4
            // / 2.88; for a 1440-pixel-tall window, 4 * 1440 / 2.88 = 2000 pixels.
            layoutParams.width = (int) ((4 * windowHeight) / 2.88);
            layoutParams.gravity = Gravity.CENTER;

            SurfaceView surfaceView = (SurfaceView) ResourceManager.getInstance().findViewById( getContext(), this, "SurfaceView" );
            preview = new Preview( getContext(), surfaceView );
            preview.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ));
            preview.setKeepScreenOn( true );
            // Clears any camera on the new Preview before a camera is opened.
            preview.setCamera(null);

            // Releases a camera left over from an earlier startCam before another one is opened.
            if( null != camera ) {
                camera.release();
                camera = null;
            }

            // Set camera
            if( Camera.getNumberOfCameras() > 0 ) {
                try {
                    // Opens camera index 0 and rotates its output by 90 degrees. A
                    // RuntimeException, such as the camera being unavailable, is swallowed; camera
                    // stays null if open itself failed.
                    camera = Camera.open(0);
                    camera.setDisplayOrientation(90);

                    camera.startPreview();
                }
                catch( RuntimeException e ) {
                }
            }

            // setCamera accepts null, which leaves the preview without a camera.
            preview.setCamera( camera );

            cameraLayout.addView( preview, layoutParams );
            cameraLayout.setVisibility( VISIBLE );
        }else{
            // Set camera preview screen
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT );

            int windowHeight = windowManager.getDefaultDisplay().getHeight();

            layoutParams.height = windowHeight;
            layoutParams.width = (int) ((4 * windowHeight) / 2.88);
            layoutParams.gravity = Gravity.CENTER;

            // Without permission, a placeholder layout found in the same inflated view takes the
            // camera frame's place and is sized the same way as the preview.
            LinearLayout dummyLayout = (LinearLayout) ResourceManager.getInstance().findViewById(getContext(), this, "DummyLayout");
            dummyLayout.setVisibility(VISIBLE);

            cameraLayout.removeAllViews();
            cameraLayout.addView( dummyLayout, layoutParams);
            cameraLayout.setVisibility(VISIBLE);
        }

        return this;
    }


    /**
     * ViewGroup that owns the camera handed to setCamera and ties it to the SurfaceView's holder
     * callbacks, so the preview is started, resized and stopped as that surface is created,
     * changed and destroyed.
     */
    class Preview extends ViewGroup implements SurfaceHolder.Callback {
        SurfaceView surfaceView;
        SurfaceHolder surfaceHolder;
        Camera camera;
        List<Camera.Size> supportedPreviewSizes;
        Camera.Size previewSize;

        public Preview( Context context, SurfaceView surfaceView ) {
            super( context );

            this.surfaceView = surfaceView;

            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.addCallback(this);
            // The push-buffer type is needed for camera preview on older platforms; newer ones set
            // it automatically.
            surfaceHolder.setType( SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS );
        }

        /**
         * 프리뷰 사이즈를 선택함
         * @param sizes
         * @param width
         * @param height
         * @return
         */
        private Camera.Size chooseOptimalPreviewSize( List<Camera.Size> sizes, int width, int height ) {
            // From the sizes within 0.1 of the width/height ratio, picks the one whose height is
            // closest to the target; if none fits the ratio, the closest height wins regardless.
            // Example: width 1000 and height 750 give a ratio of 1.333. 1280x720 (1.778) is
            // skipped, and 1024x768, off by 18, beats 640x480, off by 270. A null or empty list
            // returns null.
            final double ASPECT_TOLERANCE = 0.1;
            double targetRatio = (double) width / height;

            if( sizes == null ) { return null; }

            Camera.Size optimalSize = null;
            double minDiff = Double.MAX_VALUE;

            int targetHeight = height;

            // Try to find an size match aspect ratio and size
            for( Camera.Size size : sizes ) {
                double ratio = (double) size.width / size.height;

                if( Math.abs( ratio - targetRatio ) > ASPECT_TOLERANCE ) continue;

                // Strict less-than keeps the earlier size when two differences are equal.
                if( Math.abs( size.height - targetHeight ) < minDiff ) {
                    optimalSize = size;
                    minDiff = Math.abs( size.height - targetHeight );
                }
            }

            // Cannot find the one match the aspect ratio, ignore the requirement
            if( optimalSize == null ) {
                minDiff = Double.MAX_VALUE;

                for( Camera.Size size : sizes ) {
                    if( Math.abs( size.height - targetHeight ) < minDiff ) {
                        optimalSize = size;
                        minDiff = Math.abs( size.height - targetHeight );
                    }
                }
            }

            return optimalSize;
        }

        /**
         * Fits the first child inside the bounds at the preview's aspect ratio and centres it;
         * without a chosen preview size, the bounds' own ratio is used, so the child fills them.
         * Example: bounds of 1000x500 with a 640x480 preview give 480000 > 320000, so the child
         * width becomes 640 * 500 / 480 = 666 and spans 167 to 833.
         */
        @Override
        protected void onLayout( boolean changed, int l, int t, int r, int b ) {
            if( changed && getChildCount() > 0 ) {
                final View child = getChildAt( 0 );

                final int width = r - l;
                final int height = b - t;

                int previewWidth = width;
                int previewHeight = height;

                if( previewSize != null ) {
                    previewWidth = previewSize.width;
                    previewHeight = previewSize.height;
                }

                // Center the child SurfaceView within the parent.
                if( width * previewHeight > height * previewWidth ) {
                    final int scaledChildWidth = previewWidth * height / previewHeight;
                    child.layout( ( width - scaledChildWidth ) / 2, 0,( width + scaledChildWidth ) / 2, height );
                }else {
                    final int scaledChildHeight = previewHeight * width / previewWidth;
                    child.layout( 0, ( height - scaledChildHeight ) / 2,width, ( height + scaledChildHeight ) / 2 );
                }
            }
        }

        @Override
        protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
            // We purposely disregard child measurements because act as a
            // wrapper to a SurfaceView that centers the camera preview instead
            // of stretching it.
            final int width = resolveSize( getSuggestedMinimumWidth(), widthMeasureSpec );
            final int height = resolveSize( getSuggestedMinimumHeight(), heightMeasureSpec );

            setMeasuredDimension( width, height );

            // A preview size is only chosen once setCamera has supplied the supported list.
            if( supportedPreviewSizes != null ) {
                previewSize = chooseOptimalPreviewSize(supportedPreviewSizes, width, height);
            }
        }

        /**
         * Stops and releases any camera held before, then adopts the new one. It reads the
         * supported sizes for measurement, requests a new layout, turns on auto-focus where
         * supported, binds the camera to the holder and starts the preview; a failed bind is
         * ignored.
         */
        public void setCamera(Camera newCamera) {
            if( camera != null ) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }

            camera = newCamera;

            if( camera != null ) {
                List<Camera.Size> localSizes = camera.getParameters().getSupportedPreviewSizes();
                supportedPreviewSizes = localSizes;
                requestLayout();

                // Auto-focus
                Camera.Parameters params = camera.getParameters();
                // Parameters are written back only when auto mode is listed, so devices without it
                // keep their default focus mode.
                if( params.getSupportedFocusModes().contains( Camera.Parameters.FOCUS_MODE_AUTO )) {
                    params.setFocusMode( Camera.Parameters.FOCUS_MODE_AUTO );
                    camera.setParameters( params );
                }

                try {
                    camera.setPreviewDisplay( surfaceHolder );
                }catch( IOException exception ) {
                    // Do nothing
                }

                camera.startPreview();
            }
        }

        @Override
        public void surfaceChanged( SurfaceHolder sHolder, int format, int width, int height ) {
            if( camera != null ) {
                // Choose a biggest camera size
                Camera.Parameters parameters = camera.getParameters();

                List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
                // The camera is set to the widest supported size, not the previewSize that
                // onMeasure chose for layout; on equal widths the earlier entry stays.
                Camera.Size biggestSize = sizes.get( 0 );

                for( int i = 0; i < sizes.size(); i++ ) {
                    if( sizes.get( i ).width > biggestSize.width ) {
                        biggestSize = sizes.get( i );
                    }
                }

                parameters.setPreviewSize( biggestSize.width, biggestSize.height );
                camera.setParameters( parameters );
                // Restarts the preview so the new size takes effect.
                camera.startPreview();
            }
        }

        @Override
        public void surfaceCreated( SurfaceHolder holder ) {
            // The Surface has been created, tell the camera where to draw.
            try {
                if( camera != null ) {
                    camera.setPreviewDisplay( holder );
                }
            }catch( IOException exception ) {
                // Do nothing
            }
        }

        @Override
        public void surfaceDestroyed( SurfaceHolder holder ) {
            // Surface will be destroyed when we return, so stop the preview.
            if( camera != null ) {
                // Only stops the preview; the camera stays open until endCam or setCamera releases
                // it.
                camera.stopPreview();
            }
        }
    }

}
