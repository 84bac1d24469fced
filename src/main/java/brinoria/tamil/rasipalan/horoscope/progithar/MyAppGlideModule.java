package brinoria.tamil.rasipalan.horoscope.progithar;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Empty AppGlideModule subclass that overrides none of Glide's configuration hooks.
 */
public final class MyAppGlideModule extends AppGlideModule {

}
