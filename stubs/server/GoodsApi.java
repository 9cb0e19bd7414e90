// Stand-in for the app's backend (see Backend): the calls of a store's goods, categories, limited-sale products and promotions.
package server;

public class GoodsApi {

    static void register(final Backend b) {
        final Data d = b.data;
    }
}
