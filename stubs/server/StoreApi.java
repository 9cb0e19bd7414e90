// Stand-in for the app's backend (see Backend): the calls of a store: application, audit, store information and its QR code service.
package server;

public class StoreApi {

    static void register(final Backend b) {
        final Data d = b.data;
    }
}
