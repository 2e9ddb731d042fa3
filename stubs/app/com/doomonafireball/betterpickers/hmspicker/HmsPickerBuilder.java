// Stand-in for betterpickers' HmsPickerBuilder (the library is not served here): shows an
// HmsPickerDialogFragment tagged "hms_dialog".
package com.doomonafireball.betterpickers.hmspicker;

import android.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public final class HmsPickerBuilder {

    private FragmentManager fragmentManager;
    private boolean lightTheme;
    private final List<HmsPickerDialogHandler> handlers = new ArrayList<HmsPickerDialogHandler>();

    public HmsPickerBuilder setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public HmsPickerBuilder setLightTheme() {
        lightTheme = true;
        return this;
    }

    public HmsPickerBuilder addHmsPickerDialogHandler(HmsPickerDialogHandler handler) {
        handlers.add(handler);
        return this;
    }

    public void show() {
        HmsPickerDialogFragment fragment = new HmsPickerDialogFragment();
        fragment.lightTheme = lightTheme;
        fragment.handlers.addAll(handlers);
        // With no setFragmentManager call this throws on the null manager; betterpickers logs an
        // error and returns instead.
        fragment.show(fragmentManager, "hms_dialog");
    }
}
