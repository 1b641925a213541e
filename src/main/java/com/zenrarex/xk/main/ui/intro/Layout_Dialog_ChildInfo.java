/*
 * A form view placed inside the product registration dialog. It collects the carrier, phone
 * number, child name, sex and birth year, pre-filled from the given product where it has values.
 * The year and carrier pickers are collapsible lists under header rows. Opening one always closes
 * the other, and a header's selected state records whether its list is open. The getters read the
 * current inputs, and the activity calls them when the register button is pressed.
 */
package com.zenrarex.xk.main.ui.intro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenrarex.xk.main.ResourceManager;
import com.zenrarex.xk.main.xkInfo;
import com.zenrarex.xk.main.xkMan;
import com.zenrarex.xk.main.xkstruct.ProductData;
import com.zenrarex.xk.main.xkstruct.TelecomData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class Layout_Dialog_ChildInfo extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    private RadioButton maleButton			= null;
    private RadioButton femaleButton		= null;

    private EditText childNameInput		= null;
    private EditText telNumInput		= null;

    private LinearLayout yearsInputLayout	= null;
    private LinearLayout yearsLine			= null;

    private LinearLayout telecomLayout	= null;
    private LinearLayout telecomLine	= null;

    private ProductData product			= null;

    private TextView yearsText			= null;
    private TextView telecomText		= null;

    private ListView yearsList			= null;
    private ListView telecomListView	= null;

    private Context context = null;

    private ArrayList<Integer> yearOptions = new ArrayList<>();
    private ListItem_ChildInfo_Years yearsAdapter = null;
    private ListItem_Telecom telecomAdapter = null;

    /**
     * -1 means no year has been chosen yet; GetBirthDay turns it into an empty string.
     */
    private int selectedYear = -1;
    /**
     * Stays null until a carrier row is tapped, and the activity blocks registration while it is
     * null.
     */
    private TelecomData selectedTelecom = null;

    public Layout_Dialog_ChildInfo(Context context, ProductData product, ArrayList<TelecomData> list) {
        super(context);

        this.context = context;
        this.product = product;

        // Inflated with attachToRoot false and then added by hand, so the inflated root keeps its
        // own layout params inside this LinearLayout.
        View rootView = LayoutInflater.from(context).inflate(ResourceManager.getInstance().getLayoutID(this.context,"layout_dialog_child_info"), this, false);
        addView(rootView);

        bindViews(rootView, list);

    }

    private void bindViews(View rootView, ArrayList<TelecomData> list) {

        telNumInput = (EditText) ResourceManager.getInstance().findViewById(context, rootView, "et_Child_TelNum");
        telNumInput.setText(product.GetMobileNum());

        telecomLayout = (LinearLayout) ResourceManager.getInstance().findViewById(context, rootView, "layout_Telecom");
        telecomLayout.setOnClickListener(this);
        telecomLine = (LinearLayout) ResourceManager.getInstance().findViewById(context, rootView, "layout_Telecom_Line");
        telecomText = (TextView) ResourceManager.getInstance().findViewById(context, rootView, "tv_Telecom");
        telecomListView = (ListView) ResourceManager.getInstance().findViewById(context, rootView, "lv_TelecomList");
        // The carrier list starts closed; setYearsListVisible(false) further down closes the year
        // list the same way.
        setTelecomListVisible(false);

        telecomAdapter = new ListItem_Telecom(context, list);
        telecomListView.setAdapter(telecomAdapter);
        telecomListView.setOnItemClickListener(this);

        childNameInput = (EditText) ResourceManager.getInstance().findViewById(context, rootView, "et_ChildInfo_Name");
        childNameInput.setText(product.GetChildName());

        yearsInputLayout = (LinearLayout) ResourceManager.getInstance().findViewById(context, rootView, "layout_ChildInfo_Input_Years");
        yearsInputLayout.setOnClickListener(this);

        yearsLine = (LinearLayout) ResourceManager.getInstance().findViewById(context, rootView, "layout_ChildInfo_YearsLine");
        yearsText = (TextView) ResourceManager.getInstance().findViewById(context, rootView, "tv_ChildInfo_Years");

        maleButton		= (RadioButton) ResourceManager.getInstance().findViewById(context,rootView,"rb_Sex_Male");
        femaleButton	= (RadioButton) ResourceManager.getInstance().findViewById(context,rootView,"rb_Sex_Female");
        ResourceManager.getInstance().findViewById(context,rootView, "layout_ChildInfo_Sex_Male").setOnClickListener(this);
        ResourceManager.getInstance().findViewById(context,rootView, "layout_ChildInfo_Sex_Female").setOnClickListener(this);

        yearsList = (ListView) ResourceManager.getInstance().findViewById(context, rootView, "lv_ChildInfo_Years");

        // A stored sex other than "Male" or "Female" in any case, such as "", defaults the form to
        // Male, so one button is always checked.
        if(!product.GetSex().equalsIgnoreCase("Male")
                && !product.GetSex().equalsIgnoreCase("Female"))
        {
            setSex("Male");
        }
        else
        {
            setSex(product.GetSex());
        }
        setYearsListVisible(false);

        // The current year comes from the app's time manager and the xkInfo time zone, not from
        // the device clock.
        long sTime  = xkMan.timeManager.GetTotalTime();
        Date sDate  = new Date(sTime);

        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        format.setTimeZone(TimeZone.getTimeZone(xkInfo.GetTimeZone()));

        int yyyy = Integer.parseInt(format.format(sDate));

        // Builds 21 years in descending order, the current year first: a year Y gives Y, Y-1 and
        // so on down to Y-20. Row position maps straight to yearOptions.
        for(int i = 0; i <= 20;  i++) {
            yearOptions.add(yyyy);
            yyyy--;
        }

        yearsAdapter = new ListItem_ChildInfo_Years(context, yearOptions);
        yearsList.setOnItemClickListener(this);
        yearsList.setAdapter(yearsAdapter);

    }

    /**
     * Both buttons are cleared first. Exactly one is then checked for "Male" or "Female" in any
     * letter case, and neither for any other value.
     */
    private void setSex(String sex){
        maleButton.setChecked(false);
        femaleButton.setChecked(false);

        if("Male".equalsIgnoreCase(sex)){
            maleButton.setChecked(true);
        }else if("Female".equalsIgnoreCase(sex)){
            femaleButton.setChecked(true);
        }
    }

    /**
     * Opening calls setYearsListVisible(false) first. That closing path never calls back here, so
     * the two methods cannot recurse into each other.
     */
    private void setTelecomListVisible(boolean visible) {

        if(visible) {
            setYearsListVisible(false);
            telecomListView.setVisibility(View.VISIBLE);
            telecomLine.setVisibility(View.VISIBLE);
            telecomLayout.setSelected(true);
        } else {
            telecomListView.setVisibility(View.GONE);
            telecomLine.setVisibility(View.GONE);
            telecomLayout.setSelected(false);
        }

    }

    private void setYearsListVisible(boolean visible) {

        if(visible) {
            setTelecomListVisible(false);
            yearsList.setVisibility(View.VISIBLE);
            yearsLine.setVisibility(View.VISIBLE);
            yearsInputLayout.setSelected(true);
        } else {
            yearsList.setVisibility(View.GONE);
            yearsLine.setVisibility(View.GONE);
            yearsInputLayout.setSelected(false);
        }

    }

    /**
     * An empty result is what the activity checks to ask for the birth year.
     */
    public String GetBirthDay() {
        if(selectedYear == -1)
            return "";
        return String.valueOf(selectedYear);
    }

    public String GetChildName() {
        return childNameInput.getText().toString();
    }

    /**
     * Anything but a checked male button reads as "Female".
     */
    public String GetSex() {

        if(maleButton.isChecked())
            return "Male";
        else
            return "Female";

    }

    public String GetTelNum() {
        return telNumInput.getText().toString();
    }

    public TelecomData GetTelecom() {
        return selectedTelecom;
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        if(id == ResourceManager.getInstance().getViewID(context, "layout_ChildInfo_Sex_Male")) {
            setSex("Male");
        } else if(id == ResourceManager.getInstance().getViewID(context, "layout_ChildInfo_Sex_Female")) {
            setSex("Female");
        } else if(id == ResourceManager.getInstance().getViewID(context, "layout_ChildInfo_Input_Years")) {
            // Toggles the list, using the header's selected state as the record of whether it is
            // open.
            boolean selected = yearsInputLayout.isSelected();
            setYearsListVisible(!selected);
        } else if(id == ResourceManager.getInstance().getViewID(context, "layout_Telecom")) {
            boolean selected = telecomLayout.isSelected();
            setTelecomListVisible(!selected);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        int resId = parent.getId();

        // Both lists send taps here, so the parent's ID tells which one was tapped.
        if(resId == ResourceManager.getInstance().getViewID(context, "lv_ChildInfo_Years")) {
            selectedYear = yearOptions.get(position);
            // Shows the number followed by the localized "Year" string, then closes the list.
            yearsText.setText(selectedYear + ResourceManager.getInstance().getString(context,"Year"));
            setYearsListVisible(false);
        } else if(resId == ResourceManager.getInstance().getViewID(context, "lv_TelecomList")) {
            selectedTelecom = (TelecomData) parent.getItemAtPosition(position);
            telecomText.setText(selectedTelecom.GetTelecom());
            setTelecomListVisible(false);
        }

    }

}
