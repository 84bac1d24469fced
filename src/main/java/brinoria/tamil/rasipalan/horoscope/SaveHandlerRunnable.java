/*
 * Runnable that holds the SaveHandler that created it; run does no work.
 */
package brinoria.tamil.rasipalan.horoscope;

class SaveHandlerRunnable implements Runnable {
    final SaveHandler handler;

    SaveHandlerRunnable(SaveHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
    }
}
