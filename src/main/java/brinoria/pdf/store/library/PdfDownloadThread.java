package brinoria.pdf.store.library;

import android.content.Context;
import android.os.Handler;

import java.io.File;

import quadevik.FileDownloader;

/**
 * Fetches a PDF (or a sample) into files/<subfolder>/<fileName>, unless a copy of the expected
 * size is already there, puts its path into result[0] ("" when nothing could be fetched) and
 * tells the handler.
 */
public class PdfDownloadThread extends Thread {
    private final String fileName;
    private final Context context;
    private final String subfolder;
    private final String[] result;
    private final String url;
    private final String expectedSize;
    private final Handler handler;

    public PdfDownloadThread(String fileName, Context context, String subfolder, String[] result, String url,
                             String expectedSize, Handler handler) {
        this.fileName = fileName;
        this.context = context;
        this.subfolder = subfolder;
        this.result = result;
        this.url = url;
        this.expectedSize = expectedSize;
        this.handler = handler;
    }

    @Override
    public void run() {
        File dir = new File(context.getFilesDir(), subfolder);
        dir.mkdirs();
        File file = new File(dir, fileName);
        if (!file.exists() || !String.valueOf(file.length()).equals(expectedSize)) {
            FileDownloader.download(url, file);
        }
        result[0] = file.exists() && file.length() > 0 ? file.getAbsolutePath() : "";
        handler.sendEmptyMessage(0);
    }
}
