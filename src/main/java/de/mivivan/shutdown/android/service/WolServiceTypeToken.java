/*
 * Captures the generic type List<Computer> so Gson can rebuild WolService's JSON extra into a
 * typed list.
 */
package de.mivivan.shutdown.android.service;

import com.google.gson.reflect.TypeToken;

import de.mivivan.shutdown.android.model.Computer;

import java.util.List;

final class WolServiceTypeToken extends TypeToken<List<Computer>> {

    final WolService service;

    WolServiceTypeToken(final WolService wolService) {
        service = wolService;
    }
}
