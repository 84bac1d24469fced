package quadevik;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public abstract class FileDownloader {

    /**
     * Copies the body at url into file in chunks of 1024 * 1024 = 1,048,576 bytes. On an I/O error
     * the error is printed and the file deleted, so the caller finds no file rather than a partial one.
     */
    public static void download(String url, File file) {
        try {
            URL u = new URL(url);
            // A non-HTTP URL such as file: makes this cast throw ClassCastException, which none of
            // the catches below handle.
            URLConnection c = (HttpURLConnection) u.openConnection();
            c.connect();
            try (InputStream in = c.getInputStream(); FileOutputStream fo = new FileOutputStream(file)) {
                c.getContentLength();
                byte[] b = new byte[1024 * 1024];
                int len;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((len = in.read(b)) > 0) {
                    fo.write(b, 0, len);
                }
            } finally {
                ((HttpURLConnection) c).disconnect();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            file.delete();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            file.delete();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        }
    }

}
