/*
 * Fallback chosen when the AbTesting library class cannot be loaded: saving does nothing, and
 * loading always reports no info.
 */
package com.renvozo.remote.connector.meepo;

class NoOpAbTestingService implements AbTestingService {

    @Override
    public void saveCodes(String codes) {

    }

    @Override
    public AbInfo loadInfo() {
        return null;
    }

}
