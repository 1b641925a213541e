package com.zenrarex.xk.main.sendlog;

import com.zenrarex.xk.commonlib.http.xkJSONWriter;
import com.zenrarex.xk.commonlib.http.xkhttpSend;
import com.zenrarex.xk.main.xkInfo;
import com.zenrarex.xk.main.xkMan;

/**
 * The device's calls to the service: registration, policy, lists, requests and the timeline.
 * Each call is synchronous (run it off the main thread) and returns the reply text, or an error
 * text, for xkJSONParser. Calls after registration carry the stored product and serial.
 */
public class SendLogMan {
    private static final String URL = "https://checkout.service.example";

    private static SendLogMan instance;

    public static synchronized SendLogMan getInstance() {
        if (instance == null) {
            instance = new SendLogMan();
        }
        return instance;
    }

    private static String send(String path, String body) {
        return xkhttpSend.HttpsPostSend(xkMan.GetContext(), URL, path, body);
    }

    private static xkJSONWriter device() {
        xkJSONWriter writer = new xkJSONWriter();
        writer.CreateData("Product", xkInfo.GetProduct());
        writer.CreateData("Serial", xkInfo.GetSerial());
        return writer;
    }

    private static xkJSONWriter product(String product, String serial) {
        xkJSONWriter writer = new xkJSONWriter();
        writer.CreateData("Product", product);
        writer.CreateData("Serial", serial);
        return writer;
    }

    /** Registers this device for the product; the reply has the serial and "UsedTime". */
    public String InstallProduct(String product, String serial, String childName, String sex, String birthDay, String memo,
            String telNum, String carrier, String appVersion) {
        xkJSONWriter writer = product(product, serial);
        writer.CreateData("ChildName", childName);
        writer.CreateData("Sex", sex);
        writer.CreateData("BirthDay", birthDay);
        writer.CreateData("Memo", memo);
        writer.CreateData("TelNum", telNum);
        writer.CreateData("Carrier", carrier);
        writer.CreateData("AppVersion", appVersion);
        return send("/mobile/install", writer.GetJSONData());
    }

    /** Asks that apps which could disable the service be blocked. */
    public String requestBlockIncapacitateApp(String product, String serial) {
        xkJSONWriter writer = product(product, serial);
        writer.CreateData("Block", "ON");
        return send("/mobile/block-incapacitate", writer.GetJSONData());
    }

    public String requestUnBlockIncapacitateApp(String product, String serial) {
        xkJSONWriter writer = product(product, serial);
        writer.CreateData("Block", "OFF");
        return send("/mobile/block-incapacitate", writer.GetJSONData());
    }

    /** A trial product for the account; the reply has "Product" and "Expire". */
    public String SampleProduct(String userId) {
        xkJSONWriter writer = new xkJSONWriter();
        writer.CreateData("UserID", userId);
        return send("/mobile/sample-product", writer.GetJSONData());
    }

    /** The whole policy under "Update". */
    public String GetOption() {
        return send("/mobile/option", device().GetJSONData());
    }

    /** The policy values changed since the last approval, under "Update". */
    public String CheckOption() {
        return send("/mobile/option/check", device().GetJSONData());
    }

    /** approval is the whole body: Product, Serial and the applied "Update". */
    public String SendUpdateApproval(String approval) {
        return send("/mobile/option/approval", approval);
    }

    public String GetBlockTimeSchedule() {
        return send("/mobile/block-schedule", device().GetJSONData());
    }

    public String GetBlockSiteList() {
        return send("/mobile/block-site", device().GetJSONData());
    }

    /** type "All": every app with its flags; "Permit": the apps the child may ask for. */
    public String GetApplist(String type) {
        xkJSONWriter writer = device();
        writer.CreateData("Type", type);
        return send("/mobile/applist", writer.GetJSONData());
    }

    public String GetLocationSchedule() {
        return send("/mobile/location-schedule", device().GetJSONData());
    }

    /** type "App" with package names, or "Time" with the minutes of the day to extend to. */
    public String ReqestPermit(String type, String[] data) {
        xkJSONWriter items = new xkJSONWriter();
        items.CreateTag("Data");
        for (String item : data) {
            items.AddItem(item);
        }
        xkJSONWriter writer = device();
        writer.CreateData("Type", type);
        writer.CreateData("Data", items.GetArray());
        return send("/mobile/permit", writer.GetJSONData());
    }

    /** The service's debug and delete flags, and the newest app version. */
    public String LatestVersion() {
        return send("/mobile/latest-version", device().GetJSONData());
    }

    /** Entries between two days (yyyy-MM-dd) under "Contents". */
    public String TimeLine(String start, String end) {
        xkJSONWriter writer = device();
        writer.CreateData("Start", start);
        writer.CreateData("End", end);
        return send("/mobile/timeline", writer.GetJSONData());
    }

    public String SendMessage(String message) {
        xkJSONWriter writer = device();
        writer.CreateData("Message", message);
        return send("/mobile/message", writer.GetJSONData());
    }
}
