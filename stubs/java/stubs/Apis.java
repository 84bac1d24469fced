/*
 * Part of the stand-in server (see StandInServer): the list of the areas whose requests it
 * answers. Each area's class registers its paths with StandInServer.on(...).
 */
package stubs;

final class Apis {
    private Apis() {
    }

    static void registerAll() {
        ShopApi.register();
        HoroscopeApi.register();
        HoroscopeSubApi.register();
        BookStoreApi.register();
        MatrimonyApi.register();
        MatrimonyApiActs.register();
        MatrimonyApiList.register();
        MatrimonyApiFull.register();
        PdfStoreApi.register();
        MatrimonyApiWiz.register();
    }
}
