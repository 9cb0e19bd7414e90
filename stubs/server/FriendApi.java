// Stand-in for the app's backend (see Backend): the friend and delivery-address calls.
package server;

public class FriendApi {

    static void register(final Backend b) {
        final Data d = b.data;
    }
}
