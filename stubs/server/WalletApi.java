// Stand-in for the app's backend (see Backend): the wallet calls: bank cards, recharge, withdrawal, the bill, and the card-check service.
package server;

public class WalletApi {

    static void register(final Backend b) {
        final Data d = b.data;
    }
}
