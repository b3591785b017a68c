package stubserver;

/** Replacement server: assets, holdings, products, bookings and transfers (issues 4 and 5). */
class WealthServices {

    static void register(final ReplacementServer server) {
    }
}
