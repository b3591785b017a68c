package stubserver;

/** Replacement server: log-in, register, passwords, SMS codes and update check (issue 3). */
class AccountServices {

    static void register(final ReplacementServer server) {
    }
}
