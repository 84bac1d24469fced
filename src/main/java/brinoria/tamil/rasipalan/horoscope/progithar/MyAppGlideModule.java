package brinoria.tamil.rasipalan.horoscope.progithar;

import o2.a_2;

/**
 * Final and empty. Everything it does comes from its superclass.
 */
public final class MyAppGlideModule extends a_2 {

}
