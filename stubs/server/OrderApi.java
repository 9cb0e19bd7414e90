// Stand-in for the app's backend (see Backend): the cart, order, payment and review calls.
package server;

public class OrderApi {

    static void register(final Backend b) {
        final Data d = b.data;
    }
}
