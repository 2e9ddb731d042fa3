// Stand-in for betterpickers' HmsPickerDialogFragment handler (the library is not served
// here): told the hours, minutes and seconds picked.
package com.doomonafireball.betterpickers.hmspicker;

public interface HmsPickerDialogHandler {

    void onDialogHmsSet(int hours, int minutes, int seconds);
}
