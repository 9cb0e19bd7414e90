// Stand-in for the app's backend (see Backend): the calls of the home screens: nearby stores, business areas, search, store pages.
package server;

public class HomeApi {

    static void register(final Backend b) {
        final Data d = b.data;
    }
}
