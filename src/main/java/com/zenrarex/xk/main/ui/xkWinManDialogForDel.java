/*
 * Extends the generic dialog with a password field. SetEditView inflates a layout holding an
 * EditText, keeps a reference to the field and puts the layout in the message area; ClearEditText
 * and GetPassword then reset or read its text.
 */
package com.zenrarex.xk.main.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.zenrarex.xk.main.ResourceManager;

public class xkWinManDialogForDel extends xkWinManDialog {

    private Context context = null;
    private EditText editText = null;

    /**
     * Constructor
     *
     * @param context
     */
    public xkWinManDialogForDel( Context context ) {
        super(context);
        this.context = context;
    }

    /**
     * EditText 값 "" 처리
     */
    public void ClearEditText(){
        // Requires SetEditView first, because editText is null until then.
        this.editText.setText("");
    }

    /**
     * EditText 값 (비밀번호) return
     */
    public String GetPassword(){
        return this.editText.getText().toString();
    }

    /**
     * edittext 있는 뷰 설정 (비밀번호 입력)
     *
     * @return
     */
    public xkWinManDialog SetEditView() {
        LayoutInflater layoutInflater = (LayoutInflater)( this.context.getSystemService( Context.LAYOUT_INFLATER_SERVICE ));
        // Inflated with this dialog as parent only for layout parameters; SetView then attaches it
        // and replaces any earlier content.
        View view = layoutInflater.inflate( ResourceManager.getInstance().getLayoutID( this.context , "dialogitem_delete" ), this, false );

        this.editText = (EditText) ResourceManager.getInstance().findViewById( this.context, view, "edt_Text");
        super.SetView(view);
        return this;
    }

}
