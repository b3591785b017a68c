package stubserver;

/** Replacement server: the city-participation endpoints (issue 6). */
class CityEndpoints {

    static void register(final ReplacementServer server) {
    }
}
