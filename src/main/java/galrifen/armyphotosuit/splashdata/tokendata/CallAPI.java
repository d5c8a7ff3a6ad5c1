/*
 * Sends a GET to BASE_URL plus path, with the token as the raw Authorization header when one is
 * given. The result goes to ResultCallBack on the calling thread. A 2xx response calls onSuccess;
 * any other status calls onFailure with that status and body. A thrown request calls onFailure
 * with -1, and a cancelled call sends no request and calls onCancelled.
 */
package galrifen.armyphotosuit.splashdata.tokendata;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Blocking calls to the store server; run them off the UI thread. */
public class CallAPI {

    /**
     * The store.url system property overrides the default. path is appended to the base with no
     * separator added.
     */
    public static String BASE_URL = System.getProperty("store.url", "http://appstore.example/");

    public static void callGet(String token, String path, boolean isCancelled, ResultCallBack cb) {
        if (isCancelled) {
            cb.onCancelled();
            return;
        }
        int code;
        String body;
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(BASE_URL + path).openConnection();
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            if (token != null && !token.isEmpty()) {
                con.setRequestProperty("Authorization", token);
            }
            code = con.getResponseCode();
            // A non-2xx body comes from the error stream; when that is null, the status message is
            // used instead.
            InputStream in = code / 100 == 2 ? con.getInputStream() : con.getErrorStream();
            body = in == null ? con.getResponseMessage() : read(in);
            con.disconnect();
        } catch (IOException e) {
            cb.onFailure(-1, e.getMessage());
            return;
        }
        if (code / 100 == 2) {
            cb.onSuccess(code, body);
        } else {
            cb.onFailure(code, body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until read reports the end of the stream. The bytes are decoded as UTF-8 only at
        // the end, so a multibyte character split across buffers stays whole.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    public interface ResultCallBack {
        void onSuccess(int code, String body);

        void onFailure(int code, String msg);

        void onCancelled();
    }
}
