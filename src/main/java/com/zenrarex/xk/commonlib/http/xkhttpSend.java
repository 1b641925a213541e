/*
 * Sends HTTP and HTTPS POST requests and returns every outcome as a String, which may be the
 * response body, a localized error text or an exception message. Most public overloads pass
 * straight to the xkHttpClientSend singleton with a 60000 ms timeout. The deprecated full
 * overloads do the work here through HttpURLConnection, HttpsURLConnection or the Apache
 * HttpClient. Each HTTPS path uses a trust manager that first validates the chain against the
 * platform CAs and then requires some certificate subject to contain a fixed host substring. Each
 * sending path first checks the device's active network.
 */
package com.zenrarex.xk.commonlib.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zenrarex.xk.commonlib.internal.xkException;
import com.zenrarex.xkmonitor.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Holds only static members, so callers use it without an instance and nothing is shared between
 * calls.
 */
public class xkhttpSend {
    /**
     * Apache layered socket factory whose sockets come from its own TLSv1.2 context, so the custom
     * trust manager below decides every handshake made through the Apache client.
     */
    @Deprecated
    private static class SFSSLSocketFactory extends SSLSocketFactory {
        /**
         * Created when the instance is constructed and initialized at the end of the constructor;
         * both createSocket overrides draw sockets from it instead of from the superclass's
         * context.
         */
        SSLContext sslContext = SSLContext.getInstance("TLSv1.2");

        /**
         * The superclass receives the empty truststore from createHttpClient, and the sslContext
         * is then given only the custom trust manager.
         */
        public SFSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            TrustManager tm = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    if(chain == null || authType == null) throw new CertificateException("None of the TrustManagers trust this certificate chain");
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    // Any failure against the platform CAs throws here, so the subject check below
                    // only runs on a chain the default trust already accepts.
                    verifyChainWithDefaultTrust(chain, authType);
                    boolean checkResult = false;
                    try {
                        // Accepts when any certificate in the chain, leaf or issuer, has a subject
                        // name containing the substring. A chain whose only match is an
                        // intermediate still passes.
                        for(X509Certificate cert : chain) {
                            Principal subjectDN = cert.getSubjectDN();
                            if(subjectDN != null && subjectDN.getName().contains("xkeeper.com")) {
                                checkResult = true;
                                break;
                            }
                        }
                    } catch(Exception e) {
                    }
                    // An exception while reading a subject is swallowed and leaves checkResult
                    // false, so that case ends here as a rejection too.
                    if(!checkResult)
                        throw new CertificateException();
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return null;
                }
            };

            // Null key managers mean no client certificate is offered, and the null random source
            // makes the provider use its default.
            sslContext.init(null, new TrustManager[]{tm}, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {

            // Wraps an already connected socket. The hostname verifier set in createHttpClient
            // then runs against the requested host and throws on a mismatch before the socket
            // reaches the caller.
            Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            if(sslSocket instanceof SSLSocket)
                getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {

            // Returns an unconnected socket from the same context, which the connection manager
            // connects later.
            return sslContext.getSocketFactory().createSocket();
        }
    }

    // Validates the chain against the platform's trusted CAs before the subject check
    private static void verifyChainWithDefaultTrust(X509Certificate[] chain, String authType) throws CertificateException {
        // Initializing the factory with a null KeyStore loads the platform's default CA store. The
        // first X509TrustManager found decides the chain, and its success returns at once.
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for(TrustManager manager : factory.getTrustManagers()) {
                if(manager instanceof X509TrustManager) {
                    ((X509TrustManager) manager).checkServerTrusted(chain, authType);
                    return;
                }
            }
        } catch(NoSuchAlgorithmException | KeyStoreException e) {
            // Algorithm and keystore failures are wrapped so both trust managers see a single
            // exception type.
            throw new CertificateException(e);
        }
        // Reached only when the default factory offers no X509TrustManager, in which case the
        // chain is rejected.
        throw new CertificateException();
    }

    /**
     * Returns false when there is no active network. Otherwise it returns whether that network is
     * currently connected.
     */
    public static boolean IsNetworkAvailable(Context c) {
        NetworkInfo activeNetwork = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if(activeNetwork == null)
            return false;
        return activeNetwork.isConnected();
    }

    /**
     * Delegates with the 60000 ms default and no extra headers.
     */
    public static String HttpPostSend(Context c, String route, String protocol, String body) {
        return xkHttpClientSend.getInstance().httpsPostSend(c, route, protocol, body, 60000, null);
    }

    /**
     * Same delegation, using the caller's timeout.
     */
    public static String HttpPostSend(Context c, String route, String protocol, String body, int timeOutMiliSecond) {
        return xkHttpClientSend.getInstance().httpsPostSend(c, route, protocol, body, timeOutMiliSecond, null);
    }

    /**
     * Same delegation, using the default timeout and the caller's headers.
     */
    public static String HttpPostSend(Context c, String route, String protocol, String body, HashMap<String, String> hashHeader) {
        return xkHttpClientSend.getInstance().httpsPostSend(c, route, protocol, body, 60000, hashHeader);
    }

    /**
     * Plain HttpURLConnection path. Callers cannot tell a body from an error except by its
     * content, because errors come back as text too.
     */
    @Deprecated
    public static String HttpPostSend(Context c, String route, String protocol, String body, int timeOutMiliSecond, HashMap<String, String> hashHeader) {
        if(!IsNetworkAvailable(c))
            return c.getString(R.string.ErrorMessage_NetworkConnect);

        String urlParam = route + protocol;
        StringBuilder result = new StringBuilder();
        try {
            URL url = new URL(urlParam);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");

            // A timeout of 0 or less leaves the connection defaults in place.
            if(timeOutMiliSecond > 0) {
                conn.setConnectTimeout(timeOutMiliSecond);//타임아웃 지정
                conn.setReadTimeout(timeOutMiliSecond);
            }

            // Sends the device locale's language code, for example "ko".
            conn.setRequestProperty( "ACCEPT-LANGUAGE", c.getResources().getConfiguration().locale.getLanguage() );

            // setRequestProperty replaces values, so a caller header named ACCEPT-LANGUAGE
            // overrides the locale value set above.
            if(hashHeader != null && hashHeader.size() > 0) {
                for(String key : hashHeader.keySet()) {
                    conn.setRequestProperty(key, hashHeader.get(key));
                }
            }

            // The body is written as UTF-8. The writer is flushed but not closed, and
            // getResponseCode below completes the request.
            PrintWriter out = new PrintWriter(new OutputStreamWriter(conn.getOutputStream(),"UTF-8"));
            out.write(body);
            out.flush();

            if(conn != null) {
                int nResult = conn.getResponseCode();
                BufferedReader br;
                // Only status 200 reads the input stream. Every other status, including 201 or
                // 204, reads the error stream.
                if(nResult == 200)
                    br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                else
                    br = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
                // Reads 1024-character chunks until read reports the end of the stream.
                char[] buf = new char[1024];
                while(true) {
                    int len = br.read(buf);
                    if(len <= 0)
                        break;
                    result.append(buf, 0, len);
                }
                br.close();

                conn.disconnect();
                // An empty body is replaced by the numbered error text. For example, status 500
                // with no body gives that string formatted with 500.
                if(result.length() == 0)
                    result.append(String.format(c.getString(R.string.ErrorMessage_NetworkErrorNum), nResult));
            }
        } catch(Exception e) {
            // The exception message is returned in place of a body.
            return e.getMessage();
        }
        // Fallback generic error text for when nothing at all was appended.
        if(result.length() == 0) {
            result.append(c.getString(R.string.ErrorMessage_NetworkError));
        }

        return result.toString();
    }

    /**
     * Delegates with the 60000 ms default and no extra headers.
     */
    public static String HttpsPostSend(Context c, String route, String protocol, String body) {
        return xkHttpClientSend.getInstance().httpsPostSend(c, route, protocol, body, 60000, null);
    }

    /**
     * @deprecated use HttpsPostSend
     */
    @Deprecated
    public static String HttpsPostSendBefore(Context c, String route, String protocol, String body) {
        // Chains to the full HttpsURLConnection overload with the 60000 ms default and no headers.
        return HttpsPostSendBefore(c, route, protocol, body, 60000, null);
    }

    /**
     * Takes no Context, so no connectivity check happens here. Failures surface as the declared
     * exceptions instead of returned text.
     */
    public static String HttpsPostSendExceptionHandle(final String route, String protocol, String body) throws IOException, URISyntaxException {
        return xkHttpClientSend.getInstance().httpsPostSend(route, protocol, body, 60000, null);
    }

    public static String HttpsPostSend(Context c, String route, String protocol, String body, int timeOutMiliSecond) {
        return xkHttpClientSend.getInstance().httpsPostSend(c, route, protocol, body, timeOutMiliSecond, null);
    }

    public static String HttpsPostSend(Context c, String route, String protocol, String body, HashMap<String, String> hashHeader) {
        return xkHttpClientSend.getInstance().httpsPostSend(c, route, protocol, body, 60000, hashHeader);
    }

    /**
     * Probes the server rather than the device. It refuses to run on the main thread with code
     * 8004, posts an empty body, and reports whether the parser sees success. Error texts from the
     * send are also fed to the parser.
     */
    public static boolean IsNetworkAvailable(Context c, String route, String protocol) throws xkException {
        if(Looper.getMainLooper() == Looper.myLooper())
            throw new xkException(8004, "NetworkOnMainThreadException");

        String ret = HttpsPostSend(c, route, protocol, "");
        xkJSONParser jsonParser = new xkJSONParser(ret);
        return jsonParser.IsSuccess();
    }

    /**
     * Apache HttpClient path. A new client and connection manager are built on every call.
     */
    @Deprecated
    public static String HttpsPostSend(Context c, String route, String protocol, String body, int timeOutMiliSecond, HashMap<String, String> hashHeader) {
        if(!IsNetworkAvailable(c))
            return c.getString(R.string.ErrorMessage_NetworkConnect);

        String urlParam = route + protocol;
        try {
            HttpClient client = createHttpClient();
            // A value of 0 or less keeps the client defaults, as in HttpPostSend.
            if(timeOutMiliSecond > 0) {
                HttpConnectionParams.setConnectionTimeout(client.getParams(), timeOutMiliSecond);
                HttpConnectionParams.setSoTimeout(client.getParams(), timeOutMiliSecond);
            }
            // new URI throws URISyntaxException on unencoded characters such as a space. The catch
            // below then returns that message.
            URI uri = new URI(urlParam);	//이렇게 열릴경우 한글/띄워스기는 Encoding을 해야 할 수 있다.
            HttpPost postMethod = new HttpPost();
            postMethod.setURI(uri);
            postMethod.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=ISO-8859-1");

            // The body is encoded into memory first. The flush is needed so the writer's buffered
            // characters reach baos before toByteArray copies them.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            OutputStreamWriter out = new OutputStreamWriter(baos,"UTF-8");
            out.write(body);
            out.flush();

            // addHeader appends, so a caller entry with an existing name adds a second header
            // instead of replacing the first.
            postMethod.addHeader("ACCEPT-LANGUAGE", c.getResources().getConfiguration().locale.getLanguage());

            if(hashHeader != null && hashHeader.size() > 0) {
                for(String key : hashHeader.keySet()) {
                    postMethod.addHeader(key, hashHeader.get(key));
                }
            }

            postMethod.setEntity(new ByteArrayEntity(baos.toByteArray()));
            HttpResponse response = client.execute(postMethod);
            // The entity is read as UTF-8 whatever the status code, so error bodies are returned
            // like successful ones.
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch(Exception e) {
            return e.getMessage();
        }
    }

    /**
     * Registers plain sockets on port 80 for http and SFSSLSocketFactory on port 443 for https,
     * behind a thread-safe connection manager.
     */
    @Deprecated
    private static HttpClient createHttpClient() {
        try {
            KeyStore truststore = KeyStore.getInstance(KeyStore.getDefaultType());
            // A KeyStore must be loaded before use. Loading with null input creates it empty.
            truststore.load(null, null);

            SSLSocketFactory factory = new SFSSLSocketFactory(truststore);
            // This verifier is the one createSocket runs against each host.
            factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", factory, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            // Any setup failure falls back to a default client with the standard scheme registry.
            return new DefaultHttpClient();
        }
    }

    /** The factory for one connection; null if the TLS context cannot be made. */
    @SuppressLint("TrulyRandom")
    private static javax.net.ssl.SSLSocketFactory createSslSocketFactory() {
        // A single trust manager that applies the same platform-CA check and subject-substring
        // check as SFSSLSocketFactory.
        TrustManager[] trustAllCerts = new TrustManager[]{
                new X509TrustManager() {
                    public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                        if(certs == null || authType == null) throw new CertificateException("None of the TrustManagers trust this certificate chain");
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        verifyChainWithDefaultTrust(chain, authType);
                        boolean checkResult = false;
                        try {
                            for(X509Certificate cert : chain) {
                                Principal subjectDN = cert.getSubjectDN();
                                if(subjectDN != null && subjectDN.getName().contains("xkeeper.com")) {
                                    checkResult = true;
                                    break;
                                }
                            }
                        } catch(Exception e) {
                        }
                        if(!checkResult)
                            throw new CertificateException();
                    }

                    public X509Certificate[] getAcceptedIssuers() {
                        // Returns an empty array rather than null.
                        return new X509Certificate[0];
                    }
                }
        };

        try {
            final SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            // Null key managers mean no client certificate, and a fresh SecureRandom seeds the
            // context.
            sslContext.init(null, trustAllCerts, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch(Exception e) {
            // A null result makes the caller keep the connection's default factory.
            return null;
        }
    }

    @Deprecated
    public static String HttpsPostSendBefore(Context c, String route, String protocol, String body, int timeOutMiliSecond, HashMap<String, String> hashHeader) {
        if(!IsNetworkAvailable(c))
            return c.getString( R.string.ErrorMessage_NetworkConnect );

        String urlParam = route + protocol;
        StringBuilder result = new StringBuilder();
        try {
            URL url = new URL(urlParam);

            // The factory is set on this connection alone, so other HTTPS connections in the
            // process keep the default one.
            javax.net.ssl.SSLSocketFactory sslSocketFactory = createSslSocketFactory();

            // An http URL yields a non-HTTPS connection, so this cast throws. The catch below then
            // returns the exception's message.
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            if(sslSocketFactory != null)
                conn.setSSLSocketFactory(sslSocketFactory);

            conn.setDoInput(true);
            conn.setDoOutput(true);	//서버에 전달할 값이 없을때도 추가
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            if(timeOutMiliSecond > 0) {
                conn.setConnectTimeout(timeOutMiliSecond);//타임아웃 지정
                conn.setReadTimeout(timeOutMiliSecond);
            }

            // Caller headers set after this line replace same-named values, as in HttpPostSend.
            conn.setRequestProperty( "ACCEPT-LANGUAGE", c.getResources().getConfiguration().locale.getLanguage() );
            if(hashHeader != null && hashHeader.size() > 0) {
                for(String key : hashHeader.keySet()) {
                    conn.setRequestProperty(key, hashHeader.get(key));
                }
            }

            PrintWriter out = new PrintWriter(new OutputStreamWriter(conn.getOutputStream(),"UTF-8"));
            out.write(body);
            out.flush();

            if(conn != null) {
                int nResult = conn.getResponseCode();
                BufferedReader br;
                // Only status 200 reads the input stream. Any other status reads the error stream.
                if(nResult == 200)
                    br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                else
                    br = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
                char[] buf = new char[1024];
                while(true) {
                    int len = br.read(buf);
                    if(len <= 0)
                        break;
                    result.append(buf, 0, len);
                }
                br.close();

                conn.disconnect();
                // An empty body becomes the numbered error text formatted with the status code.
                if(result.length() == 0)
                    result.append(String.format(c.getString(R.string.ErrorMessage_NetworkErrorNum), nResult));
            }
        } catch(Exception e) {
            // The exception message is returned in place of a body.
            return e.getMessage();
        }
        if(result.length() == 0) {
            result.append(c.getString( R.string.ErrorMessage_NetworkError));
        }
        return result.toString();
    }

    /**
     * Delegates file upload to the singleton with fileKey, the 60000 ms default and no extra
     * headers.
     */
    public static String HttpsPostFileSend(Context c, String route, String protocol, String body, String fileKey) {
        return xkHttpClientSend.getInstance().httpsPostFileSend(c, route, protocol, body, fileKey, 60000, null);
    }
}
