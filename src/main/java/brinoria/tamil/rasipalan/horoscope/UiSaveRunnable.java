/*
 * Runnable that UiSaveHandler sends to the UI thread; it holds that handler, and its run body is
 * empty.
 */
package brinoria.tamil.rasipalan.horoscope;

class UiSaveRunnable implements Runnable {
    final UiSaveHandler handler;

    UiSaveRunnable(UiSaveHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
    }
}
