/*
 * Controls the shutdown timer of one computer, passed in as JSON by createIntent. The ClockView
 * holds the countdown; play or pause, mode changes and timer adjustments arriving as
 * ClockTimeEvent are packed into a ShutdownSchedule and sent through PcCommunicator, while
 * PcChange events from the computer update clock and mode. A PcCommand for this computer means the
 * action ran: a lasting banner appears, controls lock, and croutonShown, saved across recreation,
 * hides the timer actions. EventBus registration spans onStart to onStop. Results are 2 by
 * default, 1 after an action ran and 3 on an error or status event.
 */
package de.mivivan.shutdown.android;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.mivivan.shutdown.android.connection.ErrorEvent;
import de.mivivan.shutdown.android.connection.PcChange;
import de.mivivan.shutdown.android.connection.PcCommand;
import de.mivivan.shutdown.android.connection.PcCommunicator;
import de.mivivan.shutdown.android.connection.StatusEvent;
import de.mivivan.shutdown.android.connection.VersionMismatchEvent;
import de.mivivan.shutdown.android.fragment.ImmediatelyDialogFragment;
import de.mivivan.shutdown.android.model.Computer;
import de.mivivan.shutdown.android.model.ShutdownMode;
import de.mivivan.shutdown.android.model.ShutdownSchedule;
import de.mivivan.shutdown.android.model.TimeSpan;
import de.mivivan.shutdown.android.ads.AdController;
import de.mivivan.shutdown.android.util.MenuHandler;
import de.mivivan.shutdown.android.view.ClockTimeEvent;
import de.mivivan.shutdown.android.view.ClockView;

import net.mivivan.android.base.App;
import net.mivivan.android.base.BaseActivity;
import net.mivivan.android.base.init.Logger;
import net.mivivan.android.banner.BannerBuilder;

public class ShutdownActivity extends BaseActivity {

    /**
     * One shared Gson decodes the Computer and ShutdownSchedule JSON that their toJson methods
     * produce.
     */
    private static final Gson gson = new Gson();

    /**
     * The computer goes in as JSON under savedPcInformation, the key onCreate reads on a fresh
     * start.
     */
    public static Intent createIntent(Context context, Computer pcInformation) {
        Intent intent = new Intent(context, ShutdownActivity.class);
        intent.putExtra("savedPcInformation", pcInformation.toJson());
        return intent;
    }

    /**
     * True while a lasting banner is up, either a server start error or an action that ran;
     * controls stay locked and PcCommand events are ignored.
     */
    private boolean croutonShown;
    /**
     * One-shot: set from preferences on a fresh start and cleared by the first PcChange, which
     * then applies the preferred mode instead of the computer's.
     */
    private boolean applyDefaultMode;
    /**
     * Only a fresh start asks the computer for its running counter.
     */
    private boolean restoreTimer;

    /**
     * Order is 0 shutdown, 1 reboot, 2 hibernate, matching the submenu item indices in
     * updateModeViews.
     */
    private TextView[] modeViews;
    private SubMenu modeMenu;
    /**
     * Schedule restored from saved state; onStart replays it as a PcCommand to bring the banner
     * back.
     */
    private ShutdownSchedule pcState;
    private Computer pcInformation;
    private ShutdownMode shutdownMode;

    TextView clockText;
    private ClockView clockView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AdController adController = new AdController(this);
        adController.setContentView(R.layout.activity_shutdown);

        clockText = (TextView) findViewById(R.id.textView_clock);
        clockView = (ClockView) findViewById(R.id.clockView);

        modeViews = new TextView[3];
        modeViews[0] = (TextView) findViewById(R.id.textView_shutdown_immediately);
        modeViews[1] = (TextView) findViewById(R.id.textView_reboot_immediately);
        modeViews[2] = (TextView) findViewById(R.id.textView_hibernate_immediately);

        if (savedInstanceState == null) {
            setResult(2); // default value
            pcInformation = gson.fromJson(getIntent().getStringExtra("savedPcInformation"), Computer.class);

            // A fresh start shows a stopped zero timer in shutdown mode until the computer reports
            // its state.
            clockView.setTime(new TimeSpan(0, 0, 0, 0).getMillis(), false);
            shutdownMode = ShutdownMode.SHUTDOWN;
            pcState = new ShutdownSchedule(false, 0, 0, 0, shutdownMode);
            croutonShown = false;
            restoreTimer = true;
            applyDefaultMode = App.getPreferences().getBoolean("apply_default_mode", false);

        } else {
            // Recreation takes computer, schedule and mode from the saved JSON and neither applies
            // the default mode nor asks for the counter again.
            pcInformation = gson.fromJson(savedInstanceState.getString("pcInformation"), Computer.class);
            pcState = gson.fromJson(savedInstanceState.getString("pcState"), ShutdownSchedule.class);
            croutonShown = savedInstanceState.getBoolean("showCrouton", false);
            shutdownMode = pcState.getShutdownMode();

            applyDefaultMode = false;
            restoreTimer = false;
        }

        getActionBar().setTitle(pcInformation.getName());
        updateModeViews(shutdownMode);
        // With a banner already up this is (false, false): no animation, the locked end state is
        // applied directly.
        setControlsEnabled(!croutonShown, !croutonShown);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);

        // If the server cannot start, a banner with duration -1 and no click handling stays up and
        // the controls lock with animation.
        if (!PcCommunicator.getInstance().startServer()) {
            croutonShown = true;
            new BannerBuilder(this)
                    .setBackgroundColor(0xffff4444)
                    .setDuration(-1)
                    .setClickable(false)
                    .setIconRes(R.drawable.ic_warning)
                    .setTitle(R.string.error)
                    .setText(getString(R.string.could_not_start_server, 15632))
                    .show();
            setControlsEnabled(false, true);

        } else if (croutonShown) {
            // The handler ignores commands while the flag is set, so it is cleared to show the banner again.
            croutonShown = false;
            // Replays the saved schedule as a command for this computer's IP, which passes the
            // handler's check and sets the flag again.
            onEventMainThread(new PcCommand(pcState, pcInformation.getIp()));

        } else {
            // A normal start asks for the computer's version, and for its counter only on a fresh
            // start.
            PcCommunicator.getInstance().requestVersion(pcInformation);
            if (restoreTimer) {
                PcCommunicator.getInstance().requestCounter(pcInformation);
            }
        }
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        // Stopping only schedules the quit, while a back press quits at once.
        PcCommunicator.getInstance().scheduleQuit();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removes any croutons still queued for this activity.
        Crouton.clearCroutonsForActivity(this);

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The saved schedule captures the live clock's time and run state with the current mode.
        TimeSpan timeSpan = new TimeSpan(clockView.getTimeMillis());
        outState.putString("pcInformation", pcInformation.toJson());
        outState.putString("pcState", new ShutdownSchedule(clockView.isRunning(), (int) timeSpan.getHours(),
                (int) timeSpan.getMinutes(), (int) timeSpan.getSeconds(), shutdownMode).toJson());
        outState.putBoolean("showCrouton", croutonShown);
    }

    @Override
    public void onBackPressed() {
        PcCommunicator.getInstance().quit();
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.shutdown, menu);
        // Both menus are inflated into one; the about item is hidden in onPrepareOptionsMenu.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The play item shows pause while the clock runs and start otherwise; the
        // invalidateOptionsMenu calls elsewhere bring the menu back here.
        MenuItem item = menu.findItem(R.id.action_play);

        if (clockView.isRunning()) {
            item.setIcon(R.drawable.ic_action_pause);
            item.setTitle(R.string.pause);
        } else {
            item.setIcon(R.drawable.ic_action_play);
            item.setTitle(R.string.start);
        }

        // Timer and mode actions disappear while a lasting banner is shown.
        item.setVisible(!croutonShown);
        menu.findItem(R.id.action_mode_group).setVisible(!croutonShown);
        menu.findItem(R.id.action_about).setVisible(false);

        // modeMenu stays null until the menu is first prepared; before that updateModeViews only
        // updates the TextViews.
        modeMenu = menu.findItem(R.id.action_mode_group).getSubMenu();
        updateModeViews(shutdownMode);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;

        switch (item.getItemId()) {
            case R.id.action_play:
                togglePlay();
                break;

            // Opening the mode group refreshes its checked item from the current mode.
            case R.id.action_mode_group:
                modeMenu = item.getSubMenu();
                updateModeViews(shutdownMode);
                break;
            case R.id.action_mode_shutdown:
                setMode(ShutdownMode.SHUTDOWN);
                updateModeViews(shutdownMode);
                break;
            case R.id.action_mode_reboot:
                setMode(ShutdownMode.REBOOT);
                updateModeViews(shutdownMode);
                break;
            case R.id.action_mode_hibernate:
                setMode(ShutdownMode.HIBERNATE);
                updateModeViews(shutdownMode);
                break;

            default:
                // Other ids go to MenuHandler, then to the superclass.
                ret = MenuHandler.handleItem(item, this) || super.onOptionsItemSelected(item);
        }

        return ret;
    }

    // events

    public void onEventMainThread(ErrorEvent event) {
        // Any error ends the screen with result 3 after quitting the communicator.
        setResult(3);
        PcCommunicator.getInstance().quit();
        finish();
    }

    public void onEventMainThread(StatusEvent event) {
        // A status event takes the same exit; the error handler never reads its argument, so null
        // is passed.
        onEventMainThread((ErrorEvent) null);
    }

    public void onEventMainThread(PcCommand event) {
        Logger.debug("onEventMainThread PcCommand %s", event.getSchedule().toJson());

        // Only commands for this computer's IP count, and only once: croutonShown, set at the end,
        // blocks repeats.
        if (event.getPcId().equals(pcInformation.getIp()) && !croutonShown) {

            int text = 0;
            setResult(1);
            shutdownMode = event.getSchedule().getShutdownMode();

            // The banner text follows the mode the computer reports, which also becomes the
            // current mode.
            switch (shutdownMode) {
                case SHUTDOWN:
                    text = R.string.pc_was_shut_down;
                    break;
                case REBOOT:
                    text = R.string.pc_was_restarted;
                    break;
                case HIBERNATE:
                    text = R.string.pc_was_hibernate;
                    break;
            }

            // The timer stops at zero once the action ran.
            clockView.setRunning(false);
            clockView.setTime(0, true);
            updateModeViews(shutdownMode);

            new BannerBuilder(this)
                    .setBackgroundColor(0xff99cc00)
                    .setDuration(-1)
                    .setClickable(false)
                    .setIconRes(R.drawable.ic_accept_white)
                    .setText(text)
                    .show();

            // animate is true here because the guard required croutonShown to be false, so the
            // controls animate out before the flag is set.
            setControlsEnabled(false, !croutonShown);
            croutonShown = true;
        }
    }

    public void onEventMainThread(PcChange event) {
        // Adopts the computer's time and run state; the time comes in as hours, minutes and
        // seconds with zero milliseconds.
        if (event.getPcId().equals(pcInformation.getIp())) {
            ShutdownSchedule schedule = event.getSchedule();
            TimeSpan timeSpan = new TimeSpan(schedule.getHours(), schedule.getMinutes(), schedule.getSeconds(), 0);
            clockView.setTime(timeSpan.getMillis(), true);
            clockView.setRunning(schedule.isRunning());

            // On the first report after a fresh start with the preference on, the stored default
            // is upper-cased into a ShutdownMode name, so reboot becomes REBOOT, and it is sent
            // only if it differs. The stored string must match a constant name ignoring case.
            if (applyDefaultMode) {
                applyDefaultMode = false;
                ShutdownMode shutdownMode = ShutdownMode.valueOf(App.getPreferences().getString("default_shutdown_mode").toUpperCase());
                setMode(shutdownMode);
                updateModeViews(shutdownMode);

            } else {
                // Otherwise the computer's reported mode becomes the local one.
                this.shutdownMode = schedule.getShutdownMode();
                updateModeViews(this.shutdownMode);
            }
        }
    }

    public void onEventMainThread(VersionMismatchEvent event) {
        // A mismatch for this computer shows a clickable banner with the reported version.
        if (event.getPcId().equals(pcInformation.getIp())) {
            new BannerBuilder(this)
                    .setBackgroundColor(0xffff4444)
                    .setDuration(10000)
                    .setClickable(true)
                    .setIconRes(R.drawable.ic_cancel)
                    .setTitle(R.string.new_version_title)
                    .setText(getString(R.string.new_version_text, event.getVersion()))
                    .show();
        }
    }

    /** This event is posted via EventBus at the end of a timer adjustment. */
    public void onEventMainThread(ClockTimeEvent event) {
        // The time parts are cast to int before the countdown is sent.
        startCountdown((int) event.getHours(), (int) event.getMinutes(), (int) event.getSeconds());
    }

    /**
     * Shows the time in the UI
     * @param timeSpan The remaining time.
     */
    void showTime(TimeSpan timeSpan) {
        // Each part is padded to two digits, so 1 h 5 min 30 s gives 01:05:30; eight characters
        // fit that form, and hours of 100 or more just widen it.
        StringBuilder sb = new StringBuilder(8);

        if (timeSpan.getHours() < 10) {
            sb.append('0');
        }
        sb.append(timeSpan.getHours()).append(':');

        if (timeSpan.getMinutes() < 10) {
            sb.append('0');
        }
        sb.append(timeSpan.getMinutes()).append(':');

        if (timeSpan.getSeconds() < 10) {
            sb.append('0');
        }
        sb.append(timeSpan.getSeconds());

        clockText.setText(sb);
    }

    /**
     * Submits the new time to the server.
     * @param hours New hours.
     * @param minutes New minutes.
     * @param seconds New seconds.
     */
    private void startCountdown(int hours, int minutes, int seconds) {
        // The new time keeps the clock's sub-second part: with the clock at 12 345 ms and 0:02:00
        // chosen, the span is 2 min plus 345 ms.
        TimeSpan timeSpan = new TimeSpan(hours, minutes, seconds, clockView.getTimeMillis() % 1000);
        showTime(timeSpan);
        clockView.setTime(timeSpan.getMillis(), true, 1000);

        // The state sent keeps the clock's run state and the current mode.
        ShutdownSchedule schedule = new ShutdownSchedule(clockView.isRunning(), (int) timeSpan.getHours(),
                (int) timeSpan.getMinutes(), (int) timeSpan.getSeconds(), shutdownMode);
        PcCommunicator.getInstance().sendState(schedule, pcInformation);
    }

    /**
     * Sets the shutdown mode.
     */
    private void setMode(ShutdownMode shutdownMode) {
        // Sends only a real change, together with the clock's current time and run state.
        if (!shutdownMode.equals(this.shutdownMode)) {
            this.shutdownMode = shutdownMode;

            TimeSpan timeSpan = new TimeSpan(clockView.getTimeMillis());
            ShutdownSchedule schedule = new ShutdownSchedule(clockView.isRunning(), (int) timeSpan.getHours(),
                    (int) timeSpan.getMinutes(), (int) timeSpan.getSeconds(), this.shutdownMode);
            PcCommunicator.getInstance().sendState(schedule, pcInformation);
        }
    }

    private void updateModeViews(ShutdownMode mode) {
        if (modeMenu != null) {
            // Exclusive checkable group, so checking one item unchecks the others; items 0 to 2
            // follow the modeViews order.
            modeMenu.setGroupCheckable(R.id.action_mode_group, true, true);

            switch (mode) {
                case SHUTDOWN:
                    modeMenu.getItem(0).setChecked(true);
                    break;
                case REBOOT:
                    modeMenu.getItem(1).setChecked(true);
                    break;
                case HIBERNATE:
                    modeMenu.getItem(2).setChecked(true);
                    break;
            }
        }

        // Clears every view so exactly one mode stays selected.
        for (TextView textView: modeViews) {
            textView.setSelected(false);
        }

        switch (mode) {
            case SHUTDOWN:
                modeViews[0].setSelected(true);
                break;
            case REBOOT:
                modeViews[1].setSelected(true);
                break;
            case HIBERNATE:
                modeViews[2].setSelected(true);
                break;
        }
    }

    /**
     * Is called whenever a TextView below the time is clicked. Shows a warning dialog first
     * unless the warning is disabled.
     * @param mode The ShutdownMode, which was clicked.
     */
    final void confirmMode(ShutdownMode mode) {
        // Shows the dialog when the preference was never stored, since it defaults to true.
        if (App.getPreferences().getBoolean("showImmediatelyWarning", true)) {
            ImmediatelyDialogFragment fragment = ImmediatelyDialogFragment.newInstance(mode, pcInformation);
            showDialog(fragment, "dialog");

        } else {
            // show no warning
            PcCommunicator.getInstance().sendAction(mode, pcInformation);
        }
    }

    /**
     * Toggles the play state of the timer.
     */
    final void togglePlay() {
        // Invalidating makes onPrepareOptionsMenu swap the play and pause item after the toggle.
        invalidateOptionsMenu();
        boolean running = !clockView.isRunning();
        clockView.setRunning(running);

        TimeSpan timeSpan = new TimeSpan(clockView.getTimeMillis());
        ShutdownSchedule schedule = new ShutdownSchedule(running, (int) timeSpan.getHours(),
                (int) timeSpan.getMinutes(), (int) timeSpan.getSeconds(), shutdownMode);
        PcCommunicator.getInstance().sendState(schedule, pcInformation);

        // On pause the clock is cut to whole seconds, so 65 432 ms becomes 65 000 ms; the schedule
        // sent already holds only whole seconds.
        if (!running) {
            clockView.setTime(timeSpan.getMillis() / 1000 * 1000, true);
        }
    }

    /**
     * Locks or unlocks the timer. Enabling attaches click listeners to clock text, clock and mode
     * views plus a clock listener; disabling removes them all. Only the disabled case changes
     * visuals, either animated or applied at once.
     */
    private void setControlsEnabled(boolean enabled, boolean animate) {
        invalidateOptionsMenu();

        if (enabled) {
            clockText.setOnClickListener(new ShowTimePickerListener(this));
            clockView.setOnClickListener(new ShutdownClickListener(this));
            clockView.addListener(new ShutdownViewListener(this));

            TextView.OnClickListener onClickListener = new ImmediateActionClickListener(this);
            for (TextView mode : modeViews) {
                mode.setOnClickListener(onClickListener);
            }

        } else {
            clockText.setOnClickListener(null);
            clockView.setOnClickListener(null);
            clockView.clearListeners();

            for (TextView mode : modeViews) {
                mode.setOnClickListener(null);
            }
        }

        // Over 300 ms the clock dims to 0.3 and the text fades out; the mode container slides down
        // by its own height, or fades out if its height is 0, where a slide would not move it.
        if (animate && !enabled) {
            View modeContainer = findViewById(R.id.shutdownMode_container);
            AnimatorSet animatorSet = new AnimatorSet();

            animatorSet.setDuration(300);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

            if (modeContainer.getHeight() == 0) {
                Animator alphaAnimator = ObjectAnimator.ofFloat(modeContainer, "alpha", 1, 0);
                animatorSet.playTogether(alphaAnimator,
                        ObjectAnimator.ofFloat(clockView, "alpha", 1, 0.3f),
                        ObjectAnimator.ofFloat(clockText, "alpha", 1, 0));
            } else {
                Animator translateYAnimator = ObjectAnimator.ofFloat(modeContainer, "translationY",
                        0, modeContainer.getHeight());
                animatorSet.playTogether(translateYAnimator,
                        ObjectAnimator.ofFloat(clockView, "alpha", 1, 0.3f),
                        ObjectAnimator.ofFloat(clockText, "alpha", 1, 0));
            }

            animatorSet.start();

        } else if (!animate && !enabled) {
            // Same end state without animation, except the mode container is removed from layout
            // instead of slid away.
            findViewById(R.id.shutdownMode_container).setVisibility(View.GONE);
            clockView.setAlpha(0.3f);
            clockText.setVisibility(View.INVISIBLE);
        }
    }

}
