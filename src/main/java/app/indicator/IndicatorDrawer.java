/*
 * Draws every page dot of the indicator and turns a touch release into a page-selection callback.
 * It reads the count, positions and animation type from the shared PageConfig and asks Coordinates
 * for each dot's centre. Drawing is handed to an ItemDrawer built over the same config. Dots that
 * count as selected are drawn through the ItemDrawer call for the current animation type when an
 * animator has been set with setAnimation; all other dots get the base drawing.
 */
package app.indicator;

import android.graphics.Canvas;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import animator.PageAnimator;

import animation.AnimationType;

import model.PageConfig;

import drawer.ItemDrawer;

import utils.Coordinates;

public class IndicatorDrawer {

    private PageConfig config;

    @Nullable
    private ItemDrawer itemDrawer;
    @Nullable
    private PageAnimator animator;

    @Nullable
    private PageSelectListener listener;

    public IndicatorDrawer(@NonNull PageConfig config) {
        this.config = config;
        this.itemDrawer = new ItemDrawer(config);
    }

    /**
     * May be null, in which case drawItem draws selected dots with drawBase instead of an
     * animation call.
     */
    public void setAnimation(@Nullable PageAnimator animator) {
        this.animator = animator;
    }

    /**
     * Iterates positions 0..count-1; a count of 0 draws nothing.
     */
    public void draw(@NonNull Canvas canvas) {
        int count = config.getCount();
        for (int i = 0; i < count; i++) {
            int x = Coordinates.getX(config, i);
            int y = Coordinates.getY(config, i);
            drawItem(canvas, i, x, y);
        }
    }

    /**
     * Only ACTION_UP triggers selection; down, move and cancel events are ignored.
     */
    public void onTouchEvent(@Nullable MotionEvent event) {
        if (event == null) return;

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                selectAt(event.getX(), event.getY());
                break;
            }
        }
    }

    public void setOnPageSelectListener(@Nullable PageSelectListener listener) {
        this.listener = listener;
    }

    private void drawItem(@NonNull Canvas canvas, int position, int x, int y) {
        boolean interactiveAnimation = config.isInteractive();
        int selectedPosition = config.getSelectedPosition();
        int progressPosition = config.getProgressPosition();
        int startPosition = config.getStartPosition();

        // Non-interactive mode highlights the selected and start positions, and interactive mode
        // highlights the selected and progress positions. The single | joins two booleans and
        // gives the same result as ||.
        boolean selectedItem =
                (!interactiveAnimation && (position == selectedPosition || position == startPosition))
                        | (interactiveAnimation && (position == selectedPosition || position == progressPosition));

        // The item drawer receives this dot's position and centre before either draw path runs.
        itemDrawer.updateValues(position, x, y);

        if (animator == null || !selectedItem) {
            itemDrawer.drawBase(canvas, selectedItem);
        } else {
            drawSelected(canvas);
        }
    }

    private void selectAt(float x, float y) {
        // Without a listener a touch does nothing, and only a non-negative position from
        // Coordinates.selectPosition reaches the listener.
        if (listener != null) {
            int position = Coordinates.selectPosition(config, x, y);
            if (position >= 0) {
                listener.onPageSelected(position);
            }
        }
    }

    /**
     * Reached only when an animator is set. Picks the ItemDrawer method for the configured
     * animation type and passes it the animator; NONE draws the plain selected dot.
     */
    private void drawSelected(Canvas canvas) {
        AnimationType type = config.getAnimationType();

        switch (type) {
            case NONE: {
                itemDrawer.drawBase(canvas, true);
                break;
            }
            case COLOR: {
                itemDrawer.drawColor(canvas, animator);
                break;
            }
            case SCALE: {
                itemDrawer.drawScale(canvas, animator);
                break;
            }
            case WORM: {
                itemDrawer.drawWorm(canvas, animator);
                break;
            }
            case SLIDE: {
                itemDrawer.drawSlide(canvas, animator);
                break;
            }
            case FILL: {
                itemDrawer.drawFill(canvas, animator);
                break;
            }
            case THIN_WORM: {
                itemDrawer.drawThinWorm(canvas, animator);
                break;
            }
            case DROP: {
                itemDrawer.drawDrop(canvas, animator);
                break;
            }
            case SWAP: {
                itemDrawer.drawSwap(canvas, animator);
                break;
            }
            case SCALE_DOWN: {
                itemDrawer.drawScaleDown(canvas, animator);
                break;
            }
        }
    }

    /**
     * Receives the index of the dot the touch was released on.
     */
    public interface PageSelectListener {

        void onPageSelected(int position);
    }
}
