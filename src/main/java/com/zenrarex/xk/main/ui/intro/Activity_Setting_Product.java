/*
 * Lets the user pick one of their products, or fetch a sample one, and register it for a child.
 * The product and telecom lists arrive as intent extras, and a row tap or the sample button leads
 * to the child-info dialog. The sample request runs on a worker thread and hands its result to the
 * handler as a message code: 20 opens the dialog with the new product and 0 shows an error. On
 * code 21 the handler stores the product in xkInfo, starts the service and returns to the intro
 * screen. The shared dialogBuilder is reset with a new message and buttons each time it is shown.
 */
package com.zenrarex.xk.main.ui.intro;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenrarex.xk.commonlib.handler.OnHandlerMessage;
import com.zenrarex.xk.commonlib.handler.xkHandler;
import com.zenrarex.xk.commonlib.http.xkJSONParser;
import com.zenrarex.xk.commonlib.xkDebug;
import com.zenrarex.xk.commonlib.xkUtil;
import com.zenrarex.xk.commonui.dialog.xkDialog;
import com.zenrarex.xk.commonui.fonts.CButton;
import com.zenrarex.xk.main.ResourceManager;
import com.zenrarex.xk.main.sendlog.SendLogMan;
import com.zenrarex.xk.main.service.xkService;
import com.zenrarex.xk.main.ui.permission.RequestPermissionActivity;
import com.zenrarex.xk.main.ui.permission.RequestSystemPermissionActivity;
import com.zenrarex.xk.main.ui.xkProgress;
import com.zenrarex.xk.main.xkInfo;
import com.zenrarex.xk.main.xkMan;
import com.zenrarex.xk.main.xkstruct.ProductData;
import com.zenrarex.xk.main.xkstruct.TelecomData;

import java.util.ArrayList;

/**
 * Also supplies the classes to launch through Activity_Setting_ProductImpl, so a subclass can swap
 * the permission, intro and service targets by overriding them.
 */
public class Activity_Setting_Product extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, OnHandlerMessage, Activity_Setting_ProductImpl {

    private LinearLayout noProductLayout			= null;
    private LinearLayout productSetLayout			= null;
    private LinearLayout buyProductLayout			= null;
    private Listitem_ProductList productListAdapter	= null;
    private ListView productListView				= null;

    /**
     * One builder is reused for every warning and expiry dialog; each use sets its message and
     * buttons again before Show.
     */
    private xkDialog.Builder dialogBuilder = null;
    /**
     * Delivers worker-thread results to handleMessage, so no view is touched from the
     * sample-request thread.
     */
    private xkHandler handler = new xkHandler(this);

    private xkProgress progress = null;

    /**
     * Set only when the intent carries a product list, then passed to each child-info dialog for
     * its carrier picker.
     */
    private ArrayList<TelecomData> telecomList = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1000 is handled, and it only shows a toast for success or failure.
        if(requestCode == 1000) {

            if(resultCode == RESULT_OK) {
                xkUtil.ShowToast("Result OK");
            } else {
                xkUtil.ShowToast("Result Fail");
            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResourceManager.getInstance().setContentView(this,"activity_setting_product");
        // Only API 26 exactly leaves orientation unspecified; every other level, for example 27,
        // is locked to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initViews(getIntent());
    }

    private void initViews(Intent intent) {

        progress = new xkProgress(this);

        ArrayList<ProductData> productList = null;

        // Both lists are read only when the product list extra exists, so telecomList stays null
        // without it.
        if(intent != null && intent.getParcelableArrayListExtra("ProductList") != null) {
            productList = intent.getParcelableArrayListExtra("ProductList");
            telecomList = intent.getParcelableArrayListExtra("TelecomList");
        }

        noProductLayout		= (LinearLayout) ResourceManager.getInstance().findViewById(this, "ll_ProductNone");
        productSetLayout	= (LinearLayout) ResourceManager.getInstance().findViewById(this,"ll_ProductSet");
        buyProductLayout	= (LinearLayout) ResourceManager.getInstance().findViewById(this,"ll_BuyProduct");

        CButton sampleButton	= (CButton)ResourceManager.getInstance().findViewById(this,"btn_SampleProduct");
        sampleButton.setOnClickListener(this);
        productListView		= (ListView) ResourceManager.getInstance().findViewById(this,"lv_ProductList");

        // Without the product list extra neither layout is toggled, and they keep their XML
        // visibility.
        if(productList != null) {

            // An empty list shows the "no product" panel, and only then is the buy panel made
            // clickable.
            if(productList.size() == 0) {
                noProductLayout.setVisibility(View.VISIBLE);
                productSetLayout.setVisibility(View.GONE);
                buyProductLayout.setOnClickListener(this);
            }
            else {

                // Appends a blank row of type 1 after the real products, so two products give
                // three rows; onItemClick ignores taps on it.
                productList.add(productList.size(), new ProductData("", "", "", "", null, "", "", "", 0, 1));
                noProductLayout.setVisibility(View.GONE);
                productSetLayout.setVisibility(View.VISIBLE);

                productListAdapter = new Listitem_ProductList(this, productList);
                productListView.setAdapter(productListAdapter);
                productListView.setOnItemClickListener(this);

            }

        }

        dialogBuilder = new xkDialog.Builder(this);

        // The stack is cleared after this screen is set up, so it stays while earlier screens go.
        xkMan.RemoveAllActivityStack();

    }

    private void openPurchasePage() {

        // Stores the server time as the session before the browser opens.
        xkInfo.SetSession(xkMan.timeManager.GetTimeForServer());

        // NEW_TASK starts the browser in its own task, and this screen then clears the stack and
        // finishes, so Back does not return here.
        Uri uri = Uri.parse("http://m.shop.example/Purchase/Goods.php?Redirect=Child");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        xkMan.RemoveAllActivityStack();

        finish();

    }

    /**
     * Builds a fresh dialog each time around a new Layout_Dialog_ChildInfo, so earlier input is
     * not kept. Only the right button has an action.
     */
    private void showChildInfoDialog(final ProductData product) {

        final Layout_Dialog_ChildInfo childInfo = new Layout_Dialog_ChildInfo(this, product, telecomList);

        xkDialog.Builder childInfoDialog = new xkDialog.Builder(this);
        childInfoDialog.AddView(childInfo);
        childInfoDialog.SetTitle(ResourceManager.getInstance().getString(Activity_Setting_Product.this,"ProductAddTitle"));
        childInfoDialog.SetOnClickLeftBtnListener("", null);
        childInfoDialog.SetOnClickRightBtnListener(ResourceManager.getInstance().getString(this,"Regist"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface innerdialog, int which) {

                // Checks run in order: carrier, phone number, name, birth year. The first blank
                // one shows its toast and returns, which skips the dismiss below.
                if(childInfo.GetTelecom() == null) {
                    xkUtil.ShowToast(ResourceManager.getInstance().getString(Activity_Setting_Product.this,"ProductSelectTelecom"));
                    return;
                } else if(childInfo.GetTelNum().trim().equalsIgnoreCase("")) {
                    xkUtil.ShowToast(ResourceManager.getInstance().getString(Activity_Setting_Product.this,"ProductAddChildTelNum"));
                    return;
                } else if(childInfo.GetChildName().trim().equalsIgnoreCase("")) {
                    xkUtil.ShowToast(ResourceManager.getInstance().getString(Activity_Setting_Product.this,"Enter_Name"));
                    return;
                } else if(childInfo.GetBirthDay().trim().equalsIgnoreCase("")) {
                    xkUtil.ShowToast(ResourceManager.getInstance().getString(Activity_Setting_Product.this,"ProductAddChildProductYear"));
                    return;
                }

                // Both branches put the same extras in the intent. They differ only in the target:
                // the runtime-permission screen if any permission is missing, otherwise
                // getActivityFuncCheckCls.
                if (!RequestPermissionActivity.isAllGranted(Activity_Setting_Product.this)) {
                    Intent intent = new Intent(Activity_Setting_Product.this, RequestPermissionActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    intent.putExtra("SelectProduct", product);
                    intent.putExtra("ChildName", childInfo.GetChildName());
                    intent.putExtra("Sex", childInfo.GetSex());
                    intent.putExtra("BirthDay", childInfo.GetBirthDay());
                    intent.putExtra("Telecom", childInfo.GetTelecom());
                    intent.putExtra("TelNum", childInfo.GetTelNum());
                    // GetTelecom cannot be null here, because the first check returned otherwise.
                    intent.putExtra("TelecomCarriar", childInfo.GetTelecom().GetCarriar());

                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(Activity_Setting_Product.this, Activity_Setting_Product.this.getActivityFuncCheckCls());
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    intent.putExtra("SelectProduct", product);
                    intent.putExtra("ChildName", childInfo.GetChildName());
                    intent.putExtra("Sex", childInfo.GetSex());
                    intent.putExtra("BirthDay", childInfo.GetBirthDay());
                    intent.putExtra("Telecom", childInfo.GetTelecom());
                    intent.putExtra("TelNum", childInfo.GetTelNum());
                    intent.putExtra("TelecomCarriar", childInfo.GetTelecom().GetCarriar());

                    startActivity(intent);
                    finish();
                }

                innerdialog.dismiss();

            }
        });
        childInfoDialog.Show();

    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        // View IDs are looked up by name through ResourceManager, so they are compared at runtime
        // and not with R constants.
        if(id == ResourceManager.getInstance().getViewID(this, "ll_BuyProduct")) {
            openPurchasePage();
        } else if(id == ResourceManager.getInstance().getViewID(this, "btn_SampleProduct")) {
            // The network call runs off the main thread. Its outcome is sent back as message 20
            // with a new ProductData, or as message 0 with the parser's message text.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String response = SendLogMan.getInstance().SampleProduct(xkInfo.GetUserID());

                    xkDebug.d("response Json : " + response);

                    xkJSONParser parser = new xkJSONParser(response);

                    if(parser.IsSuccess()) {

                        String product = parser.GetNodeValue("Product");
                        String expire  = parser.GetNodeValue("Expire");

                        // The phone's own number and the status "Uninstall" go into the sample
                        // product, so a row tap on it, or the dialog, treats it as not installed.
                        ProductData productData = new ProductData(product, "", "", "", null, xkUtil.GetPhoneNum(), expire, "Uninstall", 15, 0);

                        Message msg = handler.obtainMessage();
                        msg.what = 20;
                        msg.obj  = productData;
                        handler.sendMessage(msg);

                    } else {

                        Message msg = handler.obtainMessage();
                        msg.what = 0;
                        msg.obj  = parser.GetMessage();
                        handler.sendMessage(msg);

                    }
                }
            });

            thread.start();
        }
    }

    @Override
    protected void onPause() {
        // Hides a visible progress dialog when leaving the screen so it does not outlive the
        // activity's window.
        if(progress != null && progress.isShowing())
            progress.dismiss();
        super.onPause();
    }

    @Override
    public void handleMessage(Message msg) {

        if(msg.what == 21) { // 제품 등록 성공

            ProductData product = (ProductData) msg.obj;

            // Copies the registered product into xkInfo. The expire flag is derived from the day
            // count: -1 marks it expired, while 0 still counts as valid.
            xkInfo.SetProduct(product.GetProduct());
            xkInfo.SetSerial(product.GetSerial());
            xkInfo.SetChildName(product.GetChildName());
            xkInfo.SetExpireDate(product.GetExpireDate());
            xkInfo.SetExpireDay(product.GetExpireDay());
            xkInfo.SetExpire(product.GetExpireDay() < 0);
            xkInfo.SetSex(product.GetSex());

            xkUtil.ShowToast(ResourceManager.getInstance().getString(this,"ProductRegistOk"));
            progress.dismiss();

            // Starts the service with the "ServiceStart" action, then reopens the intro with
            // CLEAR_TOP and finishes this screen.
            Intent intent = new Intent(xkMan.GetContext(), getXKServiceCls());
            intent.setAction("ServiceStart");
            xkUtil.startService(this, intent);

            Intent intentMain = new Intent(this, getActivityIntroCls());
            intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentMain);
            finish();

            try {

                // The user-info sync runs last, and any exception from it is swallowed so it
                // cannot undo the steps above.
                xkMan xkApplication = (xkMan) getApplicationContext();
                if(xkApplication != null) {
                    xkApplication.syncFabricUserInfo();
                }

            } catch (Exception e) { }

        } else if(msg.what == 20) { // 체험판 제품 발급
            showChildInfoDialog((ProductData) msg.obj);

        } else if(msg.what == 0) { // 모든 서버 요청 과정에서 오류가 난 경우

            xkUtil.ShowToast(msg.obj.toString());
            progress.dismiss();

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Rows come from the adapter, so the appended type-1 blank row is caught right below and
        // ignored.
        final ProductData product = (ProductData) parent.getAdapter().getItem(position);

        if(product.GetType() == 1)
            return;

        // A day count of 0 or more counts as usable; a negative count leads to the expiry dialogs
        // further down.
        if(product.GetExpireDay() >= 0) {

            String currInstall = "";

            // Wraps a known install number for the warning text, so 555 becomes "(555)"; an empty
            // number leaves it "".
            if(!product.GetMobileNum().equalsIgnoreCase(""))
                currInstall = "(" + product.GetMobileNum() + ")";

            // Opens the form at once for an uninstalled product, or for one installed on this
            // phone's own number. Any other install, even one with an empty number, gets the
            // re-registration warning first.
            if(product.GetStatus().equalsIgnoreCase("Uninstall")) {
                // 설치가 안되었으면 선택한 아이템에 대해서 등록 폼을 보여준다.
                showChildInfoDialog(product);
            } else if(product.GetStatus().equalsIgnoreCase("Install")
                    && !product.GetMobileNum().equalsIgnoreCase("")
                    && product.GetMobileNum().equalsIgnoreCase(xkUtil.GetPhoneNum())) {
                showChildInfoDialog(product);
            } else {
                // 재등록 전에 경고 다이얼로그를 보여준다.
                dialogBuilder.SetMessage(String.format(ResourceManager.getInstance().getString(this,"formatProductRetryWarningDialogDesc"), currInstall));
                dialogBuilder.SetOnClickLeftBtnListener(ResourceManager.getInstance().getString(this,"YES"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showChildInfoDialog(product);
                        dialog.dismiss();
                    }
                });
                dialogBuilder.SetOnClickRightBtnListener(ResourceManager.getInstance().getString(this,"NO"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialogBuilder.Show();
            }

        } else {

            ResourceManager rm = ResourceManager.getInstance();

            // The app mode picks the buttons: mode 2 gets only a retry button, while mode 1 and
            // every other value also get a buy button that opens the purchase page.
            int mode = ((xkMan) getApplication()).getMode();

            if(mode == 1)
            {

                dialogBuilder.SetMessage(rm.getString(this,"ProductExpireDialogDesc"));
                // The retry button only closes the dialog, so the user can pick another row.
                dialogBuilder.SetOnClickLeftBtnListener(rm.getString(this,"ProductExpireDialogRetry"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialogBuilder.SetOnClickRightBtnListener(rm.getString(this,"ProductExpireDialogBuyNow"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openPurchasePage();
                        dialog.dismiss();
                    }
                });
                dialogBuilder.Show();

            } else if(mode == 2)
            {

                dialogBuilder.SetMessage(rm.getString(this,"ProductExpireDialogDesc"));
                dialogBuilder.SetOnClickLeftBtnListener(rm.getString(this,"ProductExpireDialogRetry"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialogBuilder.Show();

            } else
            {

                dialogBuilder.SetMessage(rm.getString(this,"ProductExpireDialogDesc"));
                dialogBuilder.SetOnClickLeftBtnListener(rm.getString(this,"ProductExpireDialogRetry"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialogBuilder.SetOnClickRightBtnListener(rm.getString(this,"ProductExpireDialogBuyNow"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openPurchasePage();
                        dialog.dismiss();
                    }
                });
                dialogBuilder.Show();

            }

        }

    }

    @Override
    public Class getActivityFuncCheckCls() {
        return RequestSystemPermissionActivity.class;
    }
    @Override
    public Class getActivityIntroCls() {
        return Activity_Intro.class;
    }
    @Override
    public Class getXKServiceCls() {
        return xkService.class;
    }

}
