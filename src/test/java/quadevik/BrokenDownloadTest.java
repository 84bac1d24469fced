package quadevik;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import brinoria.matrimony_lib.Fragments.DownloadFileCheckUpdateThread;
import brinoria.pdf.store.library.PdfDownloadThread;

/** A PDF whose download breaks off part way (the connection drops) is not handed on as if it had arrived. */
@RunWith(RobolectricTestRunner.class)
public class BrokenDownloadTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Answers one request with the first piece of a PDF and then hangs up. */
    private static String droppingServer() throws IOException {
        ServerSocket server = new ServerSocket(0);
        new Thread(() -> {
            try (ServerSocket s = server; Socket client = s.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.US_ASCII));
                String line;
                while ((line = request.readLine()) != null && !line.isEmpty()) {
                    // the request's headers
                }
                client.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/pdf\r\nTransfer-Encoding: chunked\r\n\r\n"
                        + "9\r\n%PDF-1.4\n\r\n").getBytes(StandardCharsets.US_ASCII));
                client.getOutputStream().flush();
            } catch (IOException ignored) {
                // the test then sees no reply at all
            }
        }).start();
        return "http://localhost:" + server.getLocalPort() + "/book.pdf";
    }

    @Test
    public void aBrokenOffPdfGivesTheStoreNoFile() throws Exception {
        String[] result = {null};
        Thread download = new PdfDownloadThread("book.pdf", app, "download_pdf", result, droppingServer(), "5000", handler);
        download.start();
        download.join(20000);
        assertEquals("", result[0]);
    }

    @Test
    public void aBrokenOffHoroscopeGivesTheMatrimonyPartNoPath() throws Exception {
        DownloadFileCheckUpdateThread download = new DownloadFileCheckUpdateThread();
        download.context = app;
        download.dirName = "jathagam";
        download.fileName = "jathagam.pdf";
        download.url = droppingServer();
        download.handler = handler;
        download.resultPath = new String[] {null};
        download.start();
        download.join(20000);
        assertEquals("", download.resultPath[0]);
    }
}
