package com.zenrarex.xk.site.filter;

import com.zenrarex.xk.commonlib.internal.MD5;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

class SiteMan {
    public static String GetHostHash(String pURL) {
        return MD5.GetMD5(GetHostUrl(pURL));
    }

    public static String GetHostUrl(String pURL) {
        String url = pURL.toLowerCase();

        if(url.indexOf("http://") == 0){
            url = url.substring("http://".length());
        }

        if(url.indexOf("https://") == 0) {
            url = url.substring("https://".length());
        }

        if(url.indexOf("www.") == 0) {
            url = url.substring("www.".length());
        }

        if(url.indexOf("m.") == 0) {
            url = url.substring("m.".length());
        }

        if(url.indexOf("/") > 0) {
            url = url.substring(0, url.indexOf("/"));
        }

        // An empty host, as GetIP gives for one that does not resolve, has no last character.
        if(url.endsWith(".")) {
            url = url.substring(0, url.length() - 1);
        }

        url = String.format("http://%s:80", url);
        return url;
    }

    /**
     * java.net.URL needs a scheme to parse. Text without one, or a host that does not resolve,
     * gives the empty string instead of an exception.
     */
    public static String GetIP(String pURL) {
        String ip = "";
        try {
            ip = InetAddress.getByName((new URL(pURL)).getHost()).getHostAddress();
            ip = "http://" + ip;
        } catch (UnknownHostException e) {

        } catch (MalformedURLException mue) {

        }

        return ip;
    }

    public static String GetIPHashFromIP(String pIP) {
        return MD5.GetMD5(GetHostUrl(pIP));
    }

    public static String GetIPHashFromUrl(String pURL) {
        return MD5.GetMD5(GetHostUrl(GetIP(pURL)));
    }

    public static String GetIPSubHashFromIP(String pIP, String pURL) {
        String ip = GetHostUrl(pIP);
        String subUrl = GetSubUrl(pURL);

        return MD5.GetMD5(MD5.GetMD5(ip) + subUrl);
    }

    public static String GetIPSubHashFromUrl(String pURL) {
        String ip = GetHostUrl(GetIP(pURL));
        String subUrl = GetSubUrl(pURL);

        return MD5.GetMD5(MD5.GetMD5(ip) + subUrl);
    }

    public static String GetIPSubUrl(String pIP, String pURL) {
        return pIP+GetSubUrl(pURL);
    }

    public static String GetOriHostUrl(String pURL) {
        String url = pURL;
        String orihost = "";

        if(url.indexOf("http://") == 0){
            url = url.substring("http://".length());
            orihost += "http://";
        }

        if(url.indexOf("https://") == 0) {
            url = url.substring("https://".length());
            orihost += "https://";
        }

        if(url.indexOf("www.") == 0) {
            url = url.substring("www.".length());
            orihost += "www.";
        }

        if(url.indexOf("m.") == 0) {
            url = url.substring("m.".length());
            orihost += "m.";
        }

        if(url.indexOf("/") > 0) {
            url = url.substring(0, url.indexOf("/"));
        }

        if(url.substring(url.length() - 1).equalsIgnoreCase(".")) {
            url = url.substring(0, url.length() - 1);
        }

        return orihost+url;
    }

    public static String GetSubUrl(String pURL) {
        String url = pURL;

        if(url.indexOf("http://") == 0){
            url = url.substring("http://".length());
        }

        if(url.indexOf("https://") == 0) {
            url = url.substring("https://".length());
        }

        if(url.indexOf("www.") == 0) {
            url = url.substring("www.".length());
        }

        if(url.indexOf("m.") == 0) {
            url = url.substring("m.".length());
        }

        if(url.indexOf("/") > 0) {
            url = url.substring(url.indexOf("/"));
        }

        if(url.indexOf("?") > 0) {
            url = url.substring(0, url.indexOf("?"));
        }

        if(url.substring(url.length() - 1).equalsIgnoreCase("/")) {
            url = url.substring(0, url.length() - 1);
        }

        return url;
    }

    public static String GetSubUrlHash(String pURL) {
        String url = GetHostUrl(pURL);
        String subUrl = GetSubUrl(pURL);
        return MD5.GetMD5(MD5.GetMD5(url) + subUrl);
    }

    public static boolean IsExceptionUrl(String pURL) {
        if(GetHostUrl(pURL).indexOf("vendor.example") > 0) {
            return true;
        }
        return false;
    }

    public static boolean IsSubUrl(String pURL) {
        String url = pURL;

        if(url.indexOf("http://") == 0){
            url = url.substring("http://".length());
        }

        if(url.indexOf("https://") == 0) {
            url = url.substring("https://".length());
        }

        if(url.indexOf("m.") == 0) {
            url = url.substring("m.".length());
        }

        if(url.indexOf("/") > 0) {
            // split drops trailing empty strings, so example.com/ gives one part and false, while
            // example.com/a gives two parts and true.
            String[] tempURL = url.split("/");
            if(tempURL.length >= 2) {
                return true;
            }
        }
        return false;
    }
}
