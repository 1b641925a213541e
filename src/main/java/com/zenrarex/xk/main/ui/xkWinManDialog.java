/*
 * Builds a generic dialog view from a named layout, with setters that reveal the title, message,
 * scrolling message, custom content and up to three buttons, each returning the dialog for
 * chaining. The dialog registers itself as the click listener for the close, positive and negative
 * buttons. onClick routes each click by view id to the listener stored by the matching setter,
 * falling back to the close listener for the two text buttons. The back key hides the dialog
 * through xkViewManager unless a load is in progress.
 */
package com.zenrarex.xk.main.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenrarex.xk.main.ResourceManager;

public class xkWinManDialog extends LinearLayout implements View.OnClickListener {
    /**
     * Kept for the ResourceManager lookups, which take a context on every call.
     */
    private Context context = null;

    private LinearLayout rootLayout = null;

    private TextView      titleView      = null;
    private ImageButton   closeButton    = null;
    private ScrollView    messageScrollView = null;
    private TextView      scrollMessageView = null;
    private LinearLayout  messageContainer = null;
    private TextView      messageView    = null;
    private Button        positiveButton = null;
    private Button        negativeButton = null;

    private LinearLayout  titleLayout    = null;

    /**
     * The setters only store these listeners; the buttons themselves always call this dialog's
     * onClick, which picks among them.
     */
    private OnClickListener closeListener    = null;    // X 버튼 클릭 핸들러
    private OnClickListener positiveListener = null;    // 긍정
    private OnClickListener negativeListener = null;    // 부정

    /**
     * Constructor
     *
     * @param context
     */
    public xkWinManDialog( Context context ) {
        super( context );
        this.context = context;

        // Load layout
        LayoutInflater layoutInflater = (LayoutInflater)( context.getSystemService( Context.LAYOUT_INFLATER_SERVICE ));
        View view = layoutInflater.inflate( ResourceManager.getInstance().getLayoutID( this.context , "xkdialog_winman" ), this, false );
        addView( view );

        View rootView = view.getRootView();
        rootView.setBackgroundResource( ResourceManager.getInstance().getColorId( this.context,"Dialog_BG" ));

        LayoutParams layoutParams = new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );
        setLayoutParams( layoutParams );

        rootLayout = (LinearLayout) ResourceManager.getInstance().findViewById( this.context, this, "ll_Root" );
        titleLayout = (LinearLayout) ResourceManager.getInstance().findViewById( this.context, this, "ll_Title");
        titleView = (TextView)ResourceManager.getInstance().findViewById( this.context, this, "tv_xkDialogTitle" );
        closeButton = (ImageButton)ResourceManager.getInstance().findViewById( this.context, this, "ib_xkDialogClose" );

        messageScrollView = (ScrollView)ResourceManager.getInstance().findViewById( this.context, this, "sc_Message" );
        scrollMessageView = (TextView)ResourceManager.getInstance().findViewById( this.context, this, "tv_xkScDialogMessage" );
        messageContainer = (LinearLayout) ResourceManager.getInstance().findViewById( this.context, this, "ll_xkDialogMessage" );

        messageView = (TextView)ResourceManager.getInstance().findViewById( this.context, this, "tv_xkDialogMessage" );
        positiveButton = (Button)ResourceManager.getInstance().findViewById( this.context, this, "btn_xkDialogPositive" );
        negativeButton = (Button)ResourceManager.getInstance().findViewById( this.context, this, "btn_xkDialogNegative" );

        closeButton.setOnClickListener( this );
        positiveButton.setOnClickListener( this );
        negativeButton.setOnClickListener( this );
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
     * 다이얼로그 닫기버튼 설정
     *
     * @param listener    클릭 이벤트 핸들러
     *
     * @return
     */
    public xkWinManDialog SetCloseButton(final OnClickListener listener) {
        // The stored listener also serves the positive and negative buttons when they have none of
        // their own.
        closeButton.setVisibility(VISIBLE);
        closeListener = listener;

        return this;
    }

    /**
     * 메시지 컨트롤 설정
     *
     * @param message     메시지 내용
     *
     * @return
     */
    public xkWinManDialog SetMessage( String message ) {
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
    public xkWinManDialog SetNegativeButton(String text, final OnClickListener listener) {
        // Also switches the positive button's background; calling SetPositiveButton afterwards
        // overwrites it with btn_dialog_ok_one, so set the positive button first when both buttons
        // are used.
        positiveButton.setBackgroundResource( ResourceManager.getInstance().getXmlId( this.context, "btn_dialog_ok" ));
        negativeButton.setVisibility(VISIBLE);
        negativeButton.setText(text);
        negativeListener = listener;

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
    public xkWinManDialog SetPositiveButton( String text, final OnClickListener listener) {
        positiveButton.setBackgroundResource( ResourceManager.getInstance().getXmlId( this.context, "btn_dialog_ok_one" ));
        positiveButton.setVisibility(VISIBLE);
        positiveButton.setText( text );
        positiveListener = listener;

        return this;
    }

    /**
     * 스크롤 메시지 컨트롤 설정
     *
     * @param message     메시지 내용
     *
     * @return
     */
    public xkWinManDialog SetScrollMessage( String message ) {
        // Uses a separate scrollable text view; SetMessage fills the plain one, and both can be
        // shown at once.
        messageScrollView.setVisibility( VISIBLE );
        scrollMessageView.setText( message );

        return this;
    }

    /**
     * 타이틀 컨트롤 설정
     *
     * @param title         타이틀
     *
     * @return
     */
    public xkWinManDialog SetTitle( String title ) {
        titleLayout.setVisibility( VISIBLE );
        titleView.setText( title );
        titleView.setVisibility( VISIBLE );

        return this;
    }

    /**
     * 메시지 영역 컨트롤 설정
     *
     * @param view  다른 레이아웃외 그외 뷰 추가
     *
     * @return
     */
    public xkWinManDialog SetView(View view) {
        // Replaces whatever content was added earlier, so only the last view passed stays.
        messageContainer.removeAllViews();
        messageContainer.addView(view);
        messageContainer.setVisibility( VISIBLE );

        return this;
    }

    /**
     * 백 버튼 등 이벤트 처리
     *
     * @param event
     *
     * @return
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key release is handled here; the press and every other key go to the default
        // dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // While loading, the back key is swallowed and the dialog stays visible.
            if (xkViewManager.getInstance().IsLoading() == true) {
                // 로딩 중에는 그냥 처리하고 리턴
                return true;
            }

            // Hide dialog; the key is consumed, so the screen behind does not act on it too.
            xkViewManager.getInstance().HideDialog();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * 클릭 이벤트 처리
     *
     * @param view 클릭된 뷰
     */
    @Override
    public void onClick(View view) {
        // Ids are resolved by resource name on each click and compared with the clicked view's id;
        // a view that matches none of them does nothing.
        final int viewId = view.getId();

        if( viewId == ResourceManager.getInstance().getViewID( this.context, "ib_xkDialogClose" )) {
            // The close button has no fallback: without a close listener the click is dropped.
            if( closeListener != null ) {
                closeListener.onClick( view );
            }
        }
        else if( viewId == ResourceManager.getInstance().getViewID( this.context, "btn_xkDialogPositive" )) {
            if( positiveListener != null ) {
                positiveListener.onClick( view );
            }
            else if( closeListener != null ) {
                closeListener.onClick( view );
            }
        }
        else if( viewId == ResourceManager.getInstance().getViewID( this.context, "btn_xkDialogNegative" )) {
            if(negativeListener != null) {
                negativeListener.onClick( view );
            }
            else if( closeListener != null ) {
                closeListener.onClick( view );
            }
        }
    }
}
