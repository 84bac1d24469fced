/*
 * Callback that hands back a raw List, so receivers must cast each element themselves.
 */
package brinoria.matrimony_lib.Interface;

import java.util.List;

public interface CustomCallback {
    void onResult(List list);
}
