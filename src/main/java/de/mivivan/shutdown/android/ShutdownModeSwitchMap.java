/*
 * Static table from each ShutdownMode ordinal to a case number, 1 for SHUTDOWN, 2 for REBOOT and 3
 * for HIBERNATE, filled once when the class is loaded.
 */
package de.mivivan.shutdown.android;

import de.mivivan.shutdown.android.model.ShutdownMode;

final class ShutdownModeSwitchMap {

    static final int $SwitchMap$de$mivivan$shutdown$android$model$ShutdownMode[];

    static {
        // Sized by the enum's constant count at run time. If a constant is missing from the loaded
        // enum, its try block throws NoSuchFieldError, and that slot stays at 0.
        $SwitchMap$de$mivivan$shutdown$android$model$ShutdownMode = new int[ShutdownMode.values().length];
        try {
            $SwitchMap$de$mivivan$shutdown$android$model$ShutdownMode[ShutdownMode.SHUTDOWN.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) { }
        try {
            $SwitchMap$de$mivivan$shutdown$android$model$ShutdownMode[ShutdownMode.REBOOT.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) { }
        try {
            $SwitchMap$de$mivivan$shutdown$android$model$ShutdownMode[ShutdownMode.HIBERNATE.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) { }
    }
}
