/*
 * Runs the login screen: it checks the typed credentials, posts them through the RequestManager,
 * parses the reply into element objects and stores the server settings it carries. While the login
 * and the first sync run, it shows sync progress and a looping logo video, or on older Android an
 * animator chain. Once the user is known and the sync reports done, finishLogin relaunches the app
 * and sets the activity result. Fields shared by all callbacks (user, syncDone, canNavigate,
 * videoPaused) decide when navigation may happen, and the sync listener must be registered in
 * onStart before sendLoginRequest uses its key.
 */
package com.welretix.tms.droid.tasker.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import app.res.AnimRes;
import app.res.DrawableResources;
import app.res.LayoutRes;
import app.res.RawIds;
import app.res.ServiceManager;
import app.res.StringIds;
import app.res.ViewIds;
import app.res.XmlIds;
import app.base.BaseApplication;
import app.base.ContextHelper;
import app.base.ToolbarActivity;
import app.http.RequestManager;
import app.http.UrlBuilder;
import app.session.LoginLogCodes;
import app.selection.contract.SelectionSink;
import app.camera.capture.DialogHelper;
import app.camera.capture.HeaderFactory;
import app.host.SyncSession;
import app.host.UserInfo;
import app.format.Logger;
import app.format.StringUtils;
import app.convert.Element;
import app.convert.ElementFactory;
import app.convert.ElementParser;
import app.convert.ElementRegistry;
import app.messages.MessageElement;
import app.messages.SetElement;
import app.messages.UserElement;

import com.welretix.droid.log.AndroidLogger;
import com.welretix.droid.settings.AppSettings;
import com.welretix.droid.settings.SettingsActivity;
import com.welretix.droid.settings.SettingsObserver;
import com.welretix.droid.views.ClickableTagButton;
import com.welretix.droid.views.callback.ViewActionListener;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.sync.ConsentManager;

public class LoginActivity extends ToolbarActivity implements ToolbarActivity.ThemeChangeListener, DialogHelper.DialogListener, SelectionSink, ViewActionListener {
    /**
     * Also used as the key under which this activity registers, and later removes, itself as a
     * data store listener.
     */
    private static final String TAG = "sync." + LoginActivity.class.getSimpleName();
    /**
     * Created in onStart and cleared in onStop, so sendLoginRequest only works between the two.
     */
    private LoginCallback syncListener;
    private UserElement user;
    private String userName;
    private View loginButton;
    /**
     * Starts true so a finished sync can leave at once; a login click sets it false and only the
     * end of the logo animation sets it back.
     */
    private boolean canNavigate = true;
    /**
     * Null means the size of the sync is unknown, which makes updateSyncProgress show an
     * indeterminate bar.
     */
    private Integer syncProgress, syncMax;
    private boolean indeterminate;
    private String syncMessage;

    private ClickableTagButton settingsButton;
    private final int settingsButtonId = ViewIds.setting_button_id;
    /**
     * Set when the sync reports completion and cleared again on a new login success; together with
     * a non-null user it lets the video loop stop.
     */
    private boolean syncDone = false;
    /**
     * True only while onPause has paused a playing video; onResume restarts it and addItem then
     * navigates without waiting for the animation.
     */
    private boolean videoPaused = false;

    /**
     * Returns the ConsentManager result; when it is true, the sync callbacks below return at once
     * and leave the rest to the two runnables.
     */
    private boolean startSyncIfAllowed() {
        return ConsentManager.showConsentDialog(this, new Runnable() {
                    @Override
                    public void run() {
                        ((TaskerApp) getApplication()).reset();
                    }
                }, new Runnable() {
                    // Marks the sync as done, refreshes the progress views and, below Lollipop,
                    // starts the logo animation that ends in finishLogin.
                    @Override
                    public void run() {
                        ((TaskerApp) getApplication()).resetComponent();
                        syncDone = true;
                        updateSyncProgress();
                        playLogoAnimationIfOldApi();
                    }
                }
        );
    }

    /**
     * Chains the steps in order: scale to 1.5 over 300 ms, then to 0.66 over 200 ms, rotate to 90
     * degrees over 300 ms, grow the text wrapper over 500 ms and hold for 500 ms, about 1.8 s in
     * all.
     */
    private void playLogoAnimation() {
        final ImageView logoView = (ImageView) findViewById(ViewIds.logoImage);
        final ImageView logoAnim = (ImageView) findViewById(ViewIds.logoImage1);
        logoAnim.setVisibility(View.VISIBLE);
        // The video frame is hidden here because this animation replaces the video once it has
        // stopped.
        findViewById(ViewIds.videoFrame).setVisibility(View.GONE);
        final ObjectAnimator scalex1 = ObjectAnimator.ofFloat(logoAnim, "scaleX", 1.5F);
        final ObjectAnimator scaley1 = ObjectAnimator.ofFloat(logoAnim, "scaleY", 1.5F);
        final AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet1.playTogether(scalex1, scaley1);
        // Scale targets are absolute, so this step shrinks from 1.5 to 0.66, not by a further
        // factor.
        final ObjectAnimator scalex2 = ObjectAnimator.ofFloat(logoAnim, "scaleX", 0.66F);
        final ObjectAnimator scaley2 = ObjectAnimator.ofFloat(logoAnim, "scaleY", 0.66F);
        final AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.setDuration(200).setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet2.playTogether(scalex2, scaley2);
        final Animator rotation = ObjectAnimator.ofFloat(logoAnim, "rotation", 90).setDuration(300);
        rotation.addListener(new AnimatorListenerAdapter() {

            // When the rotation ends, the static logo takes the place of the animated copy.
            @Override
            public void onAnimationEnd(Animator animation) {
                logoAnim.setVisibility(View.GONE);
                logoView.setVisibility(View.VISIBLE);
            }
        });

        DisplayMetrics m = getResources().getDisplayMetrics();
        float den = m.density;
        int width = (int) (m.widthPixels / den) - 180;
        final View toAnimateView = findViewById(ViewIds.textWrapper);
        final ImageView logoText = (ImageView) findViewById(ViewIds.logoText);
        final int neededWidth = (int) (width * den);
        // The logo text gets its final width at once, so the growing wrapper reveals it rather
        // than squeezing it.
        logoText.getLayoutParams().width = neededWidth;
        logoText.requestLayout();
        ValueAnimator widthAnimation = ValueAnimator.ofInt(0, neededWidth);
        // Starts at 1 px so the wrapper is effectively empty when it turns visible.
        toAnimateView.getLayoutParams().width = 1;
        toAnimateView.setVisibility(View.VISIBLE);
        widthAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated width back through the layout params;
                // requestLayout is needed for the new width to be measured.
                int value = (Integer) animation.getAnimatedValue();
                final ViewGroup.LayoutParams layoutParams = toAnimateView.getLayoutParams();
                layoutParams.width = value;
                toAnimateView.setLayoutParams(layoutParams);
                toAnimateView.requestLayout();
            }
        });
        widthAnimation.setDuration(500);

        // Going from 0.99 to 1.0 barely changes the alpha, so this step works as a 500 ms pause
        // before the end listener runs.
        final Animator fadeIn = ObjectAnimator.ofFloat(logoView, "alpha", 0.99F, 1.0F).setDuration(500);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animatorSet1, animatorSet2, rotation, widthAnimation, fadeIn);
        animatorSet.addListener(createLogoAnimationEndListener());
        animatorSet.start();
    }

    /**
     * Below Lollipop no video plays, so nothing else would start the animation and navigation
     * would never be released.
     */
    private void playLogoAnimationIfOldApi() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            playLogoAnimation();
        }
    }
    
    /**
     * Releases navigation, hides the animation views and finishes the login, but only if the user
     * is known and the sync already reported done.
     */
    private Animator.AnimatorListener createLogoAnimationEndListener() {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                canNavigate = true;
                findViewById(ViewIds.textWrapper).setVisibility(View.GONE);
                ProgressBar bar = (ProgressBar) findViewById(ViewIds.loginSyncProgressBar);
                bar.setIndeterminate(false);
                findViewById(ViewIds.logoImage).setVisibility(View.GONE);
                findViewById(ViewIds.textWrapper).setVisibility(View.GONE);
                if(user != null && syncDone) finishLogin(user);
            }
        };
    }

    private void registerSyncListener() {
        syncListener = new LoginCallback();
        RequestManager manager = ServiceManager.getInstance().getModule(RequestManager.class);
        manager.subscribe(syncListener);
    }

    private void setProgressIndeterminate(final ProgressBar bar, final boolean indeterminate) {
        bar.setIndeterminate(indeterminate);
    }

    /**
     * Returns the screen to the credentials form and shows only the error text.
     */
    private void showError(String title, String error, Boolean userError) {
        setLoginState(1);
        final TextView errorMessage = (TextView) findViewById(ViewIds.errorMessage);
        errorMessage.setText(error);
        errorMessage.setVisibility(View.VISIBLE);
    }

    /**
     * The bar spins as long as nothing is known yet; below Lollipop only that happens here.
     */
    private void playLogoVideo() {
        ProgressBar bar = (ProgressBar) findViewById(ViewIds.loginSyncProgressBar);
        bar.setIndeterminate(true);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final VideoView video = (VideoView) findViewById(ViewIds.logoVideo);
            // Builds an android.resource URI from the package name and the raw resource id.
            String uriPath = "android.resource://" + getPackageName() + "/" + RawIds.symbol_video_640x640;
            Uri uriVideo = Uri.parse(uriPath);
            video.setVideoURI(uriVideo);
            findViewById(ViewIds.videoFrame).setVisibility(View.VISIBLE);
            videoPaused = false;
            video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        // The video loops by seeking to 0 until both the user and the finished
                        // sync are there; only then does the animation take over.
                        if (user != null && syncDone) {
                            // stop it & start the animation
                            video.stopPlayback();
                            playLogoAnimation();
                        } else {
                            video.seekTo(0);
                            video.start();
                        }
                    }
            });
            video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                                @Override
                                public boolean onInfo(MediaPlayer player, int what, int extra) {
                                    // The overlay stays until the first video frame is actually
                                    // drawn, which keeps a blank video surface out of view.
                                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                        findViewById(ViewIds.videoOverlay).setVisibility(View.GONE);
                                        return true;
                                    }
                                    return false;
                                }
                        });
                    }
            });
            video.animate().setDuration(10).alpha(1);
            video.seekTo(0);
            video.start();
        }
    }
    
    /**
     * State 1 shows the form and the settings button; any other value hides both, shows the
     * waiting panel and starts the video.
     */
    private void setLoginState(int state) {
        findViewById(ViewIds.loginDetails).setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        findViewById(ViewIds.afterLogin).setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        if(state == 1) {
            if(settingsButton != null) settingsButton.setVisibility(View.VISIBLE);
        }
        else {
            // INVISIBLE keeps the space of the button, so the toolbar does not shift.
            if(settingsButton != null) settingsButton.setVisibility(View.INVISIBLE);
            playLogoVideo();
        }
    }

    private void unregisterSyncListener() {
        RequestManager manager = ServiceManager.getInstance().getModule(RequestManager.class);
        manager.unsubscribe(syncListener);
        syncListener = null;
    }

    private void updateSyncProgress() {
        // Progress is displayed in three different views
        TextView textView = (TextView) findViewById(ViewIds.loginSyncMessage);
        TextView percentsView = (TextView) findViewById(ViewIds.loginSyncPercentage);
        ProgressBar bar = (ProgressBar) findViewById(ViewIds.loginSyncProgressBar);
        // After completion only the message and a spinning bar stay; the percentage is hidden.
        if (syncDone) {
            textView.setVisibility(View.VISIBLE);
            percentsView.setVisibility(View.INVISIBLE);
            setProgressIndeterminate(bar, true);
        } else {
            bar.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(syncMessage);
            // Any missing bound forces indeterminate mode, which is why setMax and the division
            // below only run with both values set.
            boolean doIndeterminate = indeterminate || syncProgress == null || syncMax == null;
            setProgressIndeterminate(bar, doIndeterminate);
            
            percentsView.setVisibility(bar.isIndeterminate() ? View.INVISIBLE : View.VISIBLE);
                
            if(syncMessage != null) textView.setText(syncMessage);
                if (!bar.isIndeterminate()) {
                    bar.setMax(syncMax);
                    percentsView.setVisibility(View.VISIBLE);
                    // Integer percentage: 37 of 120 gives 3700 / 120 = 30%.
                    percentsView.setText(syncProgress * 100 / syncMax + "%");
                    bar.setProgress(syncProgress);
                }
        }
    }

    /**
     * Checks the user name first, so with both fields empty only the missing user name error is
     * shown.
     */
    private boolean validateCredentials() {
        EditText userName = (EditText) findViewById(ViewIds.editUserName);
        EditText password = (EditText) findViewById(ViewIds.editPassword);
        String username = userName.getText().toString();
        String passwd = password.getText().toString();
        String title = "";
        String error = "";
        // True for a missing user name, false for a missing password.
        Boolean userError = true;
        if (StringUtils.isEmpty(username)) {
            title = getString(StringIds.utils_login_error_title);
            error = getString(StringIds.utils_no_username_error);
            userError = true;
        } else if (StringUtils.isEmpty(passwd)) {
            title = getString(StringIds.utils_login_error_title);
            error = getString(StringIds.utils_no_password_error);
            userError = false;
        } else {
            return true;
        }
        showError(title, error, userError);
        return false;
    }

    @Override
    public void onActionSelected(ClickableTagButton view, int id) {
        // Opens the settings screen limited to the login preferences through the "screen" extra.
        if (id == settingsButtonId) {
            Intent preferencesActivity = new Intent(this, SettingsActivity.class);
            preferencesActivity.putExtra("screen", XmlIds.login_preferences);
            startActivity(preferencesActivity);
        }
    }

    @Override
    public void onThemeChanged() {
        // Result 12 tells the caller the theme changed, so it can start the login screen again.
        setResult(12, getIntent());
        finish();
    }

    protected void setupLoginScreen() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = getLayoutInflater();
        int themeId = LayoutRes.login_screen_ng;
        setContentView(inflater.inflate(themeId, null), params);

        final EditText userNameField = (EditText) findViewById(ViewIds.editUserName);
        final EditText passwordField = (EditText) findViewById(ViewIds.editPassword);

        View.OnClickListener buttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                // Clearing user and canNavigate makes every later sync callback wait until this
                // login and its animation are finished.
                if (validateCredentials()) {
                    user = null;
                    canNavigate = false;
                    setLoginState(2);
                    String name = userNameField.getText().toString();
                    String password = passwordField.getText().toString();
                    // The user name is lowercased and both values trimmed, so " Alice " is sent as
                    // "alice".
                    sendLoginRequest(name.toLowerCase().trim(), password.trim());
                }
            }
        };

        loginButton = findViewById(ViewIds.loginButton);
        loginButton.setOnClickListener(buttonClickListener);
        // The whole login layout acts as the login button as well.
        findViewById(ViewIds.loginLayout).setOnClickListener(buttonClickListener);
        findViewById(ViewIds.loginButton).setOnClickListener(buttonClickListener);

    }

    /**
     * Progress callback from the data store; a call with message, max and progress all null means
     * the sync is complete.
     */
    @Override
    public void addItem(String message, boolean indeterminate, Integer max, Integer progress) {
        if (startSyncIfAllowed()) return;

        if (max == null && progress == null && message == null) {
            syncDone = true;
            updateSyncProgress();
            // Leaves at once when no animation holds navigation, or when the video was paused in
            // the background; user may still be null, which finishLogin treats as a cancel.
            if (canNavigate || videoPaused) {
                finishLogin(user);
            }
            playLogoAnimationIfOldApi();
        } else {
            // A new max replaces the old one; with no max and no progress it is cleared; with only
            // progress the old max stays, so (200, 50) shows 25% and a later (null, 100) shows
            // 50%.
            if (max != null) {
                syncMax = max;
            }
            else if (progress == null) {
                syncMax = null;
            }
            syncProgress = progress;
            if (message != null) {
                syncMessage = message;
            }
            this.indeterminate = indeterminate;
            // Indeterminate updates drop the max, so the next determinate update has to send a max
            // again.
            if (indeterminate) {
                syncMax = null;
            }
        
            updateSyncProgress();
        }
    }

    /**
     * A label is taken as the end of the sync: it is stored as the message with an indeterminate
     * bar, but the views are not refreshed here.
     */
    @Override
    public void setItemLabel(int id, String label) {
        if (startSyncIfAllowed()) return;

        syncDone = true;
        syncMessage = label;
        indeterminate = true;
        if (canNavigate) {
            finishLogin(user);
        }
        playLogoAnimationIfOldApi();
    }
    
    /**
     * Logs the exception and shows the generic network error over the form.
     */
    protected void showNetworkError(Exception e) {
        e.printStackTrace();
        Logger.error(LoginLogCodes.onLoginFailed, e);
        String title = getString(StringIds.utils_login_error_title);
        String errorMessage = getResources().getString(StringIds.utils_network_error_text);
        showError(title, errorMessage, null);
    }
    
    protected void onLoginSuccess(UserElement user, String baseUrl, String logLevel) {
        SettingsObserver.getInstance().start(this);

        if(baseUrl != null && !baseUrl.startsWith("https://localhost")) {
            AppSettings.getInstance().putString(StringIds.pref_url_base_id, baseUrl);
        }
        
        if(logLevel != null) {
            AppSettings.getInstance().putString(StringIds.pref_log_level_id, logLevel);
            // The new level string is written first and then read back and applied to the logger.
            int level = ContextHelper.getLogLevel(this);
            AndroidLogger.getInstance().setLogLevel(level);
        }

        // Stores the string form of the user in the settings, where onCreate later looks for a
        // cached user.
        AppSettings.getInstance().putString(StringIds.pref_user_data, user.toString());
        Log.e("UIDTRC", user.getUidValue() + ", " + user.getDidValue());
        SettingsObserver.getInstance().stop();
        
        this.user = user;
        BaseApplication app = (BaseApplication) getApplication();
        // Registering here connects addItem and setItemLabel to the sync started by runFlow.
        app.getDataStore().addListener(this, TAG);
        // Reset before the flow runs, so an earlier completion cannot end the video loop for this
        // login.
        syncDone = false;
        app.getFlowState().runFlow();
        app.reset();

        // Some companies get their own logo on the login animation
        Long companyId = ((SyncSession) getApplication()).getSettings().getCompanyId();
        // A few fixed company ids, and otherwise a word in the base URL, pick a branded image;
        // brandingDisabled affects only the second branch.
        if (companyId != null && companyId == 72159845111627777L) {
            ((ImageView)findViewById(ViewIds.branded_animation_logo)).setImageResource(DrawableResources.royal_exchange_logo);
        } else if (!TaskerApp.brandingDisabled && companyId != null && (companyId == 72161267673006081L || companyId == 72160673687928833L)) {
            ((ImageView) findViewById(ViewIds.branded_animation_logo)).setImageResource(DrawableResources.hzpc_logo);
        } else if (companyId != null && companyId == 72161902657339407L) {
            ((ImageView)findViewById(ViewIds.branded_animation_logo)).setImageResource(DrawableResources.scor_logo);
        } else if (companyId != null && (companyId == 72161962593222657L || companyId == 72162625685225473L)) {
            ((ImageView)findViewById(ViewIds.branded_animation_logo)).setImageResource(DrawableResources.agrilever_logo);
        } else if (AppSettings.getInstance().getBaseUrl().toLowerCase().contains("jarvis")) {
             ((ImageView) findViewById(ViewIds.branded_animation_logo)).setImageResource(DrawableResources.jarvis_logo);
        } else {
            // No match leaves the branded image hidden and skips the fade-in.
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(this, AnimRes.anim_fade_in);
        ((ImageView) findViewById(ViewIds.branded_animation_logo)).startAnimation(animation);
        ((ImageView) findViewById(ViewIds.branded_animation_logo)).setVisibility(View.VISIBLE);

    }

    
    @Override
    public void onBackPressed() {
        // Dialog id 2 is answered in onDialogButton, where a yes closes the screen with result 11.
        DialogHelper.showYesNoResources(this, 2, StringIds.utils_dialog_exit_title, StringIds.utils_dialog_exit_text, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.trace(LoginLogCodes.onCreate, "onCreate");
        
        // With a cached user no layout is inflated, which is why finishLogin checks the video view
        // for null.
        UserElement cached = ContextHelper.getBaseApp(this).getSettings().getUserElement();
        if (cached != null) {
            finishLogin(cached);
        } else {
            user = null;
            setupLoginScreen();
        }
        
        // The settings button is created on both paths, and setLoginState only changes its
        // visibility.
        settingsButton = createActionItem(settingsButtonId, DrawableResources.ic_settings, DrawableResources.ic_settings_clicked, 0, this);        
    }
    
    @Override
    public void onPause() {
        super.onPause();
        VideoView video = (VideoView) findViewById(ViewIds.logoVideo);
        // Pauses only a playing video, so videoPaused also tells addItem that the video cannot
        // drive the animation now.
        if(video != null && video.isPlaying()) {
            videoPaused = true;
            video.pause();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();

        // Resumes playback only if onPause paused it.
        if(videoPaused) {
            VideoView video = (VideoView) findViewById(ViewIds.logoVideo);
            video.start();
            videoPaused = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.trace(LoginLogCodes.onStart, "onStart");
        // Registered on every start, so a login reply can arrive while the activity is visible.
        registerSyncListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.trace(LoginLogCodes.onStop, "onStop");
        // After this syncListener is null, so a login click before the next onStart cannot send.
        unregisterSyncListener();
    }

    /**
     * Parses the reply and, on success, hands the user and any server settings to onLoginSuccess;
     * any exception, including failed casts or an unknown user error, ends in the generic error.
     */
    protected void handleLoginResponse(String data) {
        try {
            ElementFactory factory = new ElementFactory(new ElementRegistry());
            ElementParser parser = new ElementParser(factory);
            MessageElement element = (MessageElement) parser.parseString(data);
            
            if (element.isOk()) {
                UserElement user = (UserElement) element.getFirstChildNamed("user");
                // The name saved by sendLoginRequest is attached because the reply user does not
                // get it from the server here.
                user.setUsername(userName);
                if(Logger.isInfoEnabled())
                    Logger.info(LoginLogCodes.onReceiveResponse, "Logged in u:" + user.getUid() + " d:" + user.getDid());
                    // The config scan runs whether or not info logging is on; only the log call is
                    // guarded.
                    SetElement settings = (SetElement) element.getChildByName("config");
                    String baseUrl = null;
                    String logLevel = null;
                    if (settings != null) {
                        for (int i = 0; i < settings.getChildCount(); ++i) {
                            Element setting = settings.getChildAtIndex(i);
                            // Only dset entries are read; conf_baseUrl and conf_logLevel supply
                            // their value resources, and a missing entry leaves null.
                            if ("dset".equals(setting.getTagName())) {
                                SetElement container = (SetElement) setting;
                            if (container.getName().equals("conf_baseUrl")) {
                                baseUrl = container.getResourceByName("value");
                            }
                            else if (container.getName().equals("conf_logLevel")) {
                                logLevel = container.getResourceByName("value");
                            }
                        }
                    }
                }
                onLoginSuccess(user, baseUrl, logLevel);
            } else {
                Logger.error(LoginLogCodes.onReceiveResponse, element.getMessage());
                String defaultError = element.getMessage();
                // User errors map two known codes to localized text; others throw and reach the
                // catch below. Non-user errors show the server message as it is.
                if (element.isUserror()) {
                    int resId;
                    if ("INVALID_USERNAME_PASSWORD".equals(element.getMessage())) {
                        resId = StringIds.utils_error_invalid_username_password;
                    } else if ("NO_ACCESS_RIGHTS".equals(element.getMessage())) {
                        resId = StringIds.utils_error_no_access_rights;
                    } else {
                        throw new Exception("Unknown user error: " + element.getMessage());
                    }
                    defaultError = getString(resId);
                }
                showError(getString(StringIds.utils_login_error_title), defaultError, element.isUserror());
            }
        } catch (Exception e) {
            Logger.error(LoginLogCodes.onReceiveResponse, "Error parsing response for login", e);
            showError(getString(StringIds.utils_login_error_title), getString(StringIds.utils_network_error_text), null);
        }
    }

    /**
     * Hides the video, stops listening to the data store and launches the main activity of the
     * package; a null user means a cancel and closes the whole task.
     */
    protected void finishLogin(UserElement user) {
        View video = findViewById(ViewIds.logoVideo);
        if (video != null) {
            video.setVisibility(View.GONE);
        }

        Intent intent = getIntent();
        ((BaseApplication) getApplication()).getDataStore().removeListener(TAG);
        // The launch intent is started on both paths, including the cancel path.
        startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
        if (user != null) {
            Logger.trace(LoginLogCodes.returnResult, "Authorized " + user);
            setResult(10, intent);
        } else {
            Logger.trace(LoginLogCodes.returnResult, "Cancelled");
            setResult(11, intent);
            finishAffinity();
        }
    }
    
    /**
     * Clears any old error, keeps the name for handleLoginResponse and starts the request under
     * the listener key so the reply reaches LoginCallback.
     */
    protected void sendLoginRequest(String username, String password) {
        String appVersion = HeaderFactory.getAppVersion(this);
        TextView errorView = (TextView) findViewById(ViewIds.errorMessage);
        errorView.setVisibility(View.INVISIBLE);
        userName = username;
        // The stored email is sent with the login URL as the btadr parameter.
        UserInfo user = ContextHelper.getBaseApp(this).getSettings();
        String requestUrl = new LoginRequest(appVersion, user.getEmail()).toString();
        // The user name and password go in the POST body, out of the URL and so of server, proxy and history logs.
        String credentials = new Uri.Builder().appendQueryParameter("un", username).appendQueryParameter("pw", password).build().getEncodedQuery();
        // The user agent string goes to the request manager as its data key.
        String dataKey = HeaderFactory.getUserAgent(this, ((BaseApplication) getApplication()).getTag());
        
        RequestManager manager = ServiceManager.getInstance().getModule(RequestManager.class);
        manager.start(syncListener.getKey(), dataKey, requestUrl, credentials);
    }

    @Override
    public void onDialogButton(int id, int button) {
        // Only the positive button of the exit dialog closes the screen.
        if (id == 2 && button == DialogInterface.BUTTON_POSITIVE) {
            setResult(11, getIntent());
            finish();
        }
    }
    
    /**
     * Builds the login URL from the stored login URL setting, with the action, the UI language,
     * the email and the app version as parameters.
     */
    public class LoginRequest extends UrlBuilder {
        public LoginRequest(String version, String address) {
            super(AppSettings.getInstance().getUrl(StringIds.pref_url_login_id));
            String language = AppSettings.getInstance().getString(StringIds.pref_ui_language_id);
            param("action", "login");
            param("lang", language);
            param("btadr", address);
            param("apver", version);
        }
    }
    
    /**
     * Receives the login reply; both paths enable the login button again after the handler has
     * run.
     */
    private class LoginCallback implements RequestManager.ResultCallback<String> {
        @Override
        public void onResult(String result) {
            handleLoginResponse(result);
            loginButton.setEnabled(true);
        }
        @Override
        public void onError(Exception e) {
            showNetworkError(e);
            loginButton.setEnabled(true);            
        }
        @Override
        public String getKey() {
            // Must match the key that sendLoginRequest passes to RequestManager.start.
            return "login";
        }
    }
}
