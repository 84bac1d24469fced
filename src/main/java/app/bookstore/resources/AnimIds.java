package app.bookstore.resources;

import brinoria.tamil.rasipalan.horoscope.R;

// Animation resource ids used by the book store screens.
public abstract class AnimIds {
    public static final int brinoria_book_store_fade_in = R.anim.brinoria_book_store_fade_in;
    public static final int brinoria_book_store_fade_out = R.anim.brinoria_book_store_fade_out;
}
