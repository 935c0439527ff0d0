/*
 * Keeps the signed-in user and a Firebase Cloud Messaging token, and answers the UserInfo queries.
 * The first getter that runs parses the user from stored settings and caches it in userElement.
 * The token is read from the package's shared preferences at construction; if none is stored, it
 * is fetched asynchronously and stored under the same key. Logout clears the cached user, the
 * stored user data and consent, and the stored token. It then asks Firebase to delete the token
 * and, once that succeeds, to fetch a new one.
 */
package app.session;

import android.content.Context;
import android.content.SharedPreferences;

import app.convert.ElementFactory;
import app.convert.ElementParser;
import app.convert.ElementRegistry;
import app.flow.ScreenController;
import app.format.Logger;
import app.format.StringUtils;
import app.host.SyncSession;
import app.host.UserInfo;
import app.messages.UserElement;
import app.res.StringIds;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.messaging.FirebaseMessaging;

import com.welretix.droid.settings.AppSettings;

public class SessionManager implements UserInfo {
  private SyncSession session;
  private String fcmToken;
  private Context context;
  private UserElement userElement;

  public SessionManager(Context context, SyncSession session) {
    // Uses the application context, which lives as long as the process, so later asynchronous
    // callbacks can still read and write preferences.
    this.context = context.getApplicationContext();
    this.session = session;
    loadFcmToken();
  }

  private void loadFcmToken() {
    // Construction, fetch, refresh and logout all read or write the same "fbTokenKey" entry in the
    // preferences named after the package.
    fcmToken = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("fbTokenKey", null);

    if (fcmToken != null) {
      return;
    }

    fetchFcmToken();
  }

  private void fetchFcmToken() {
    // The fetch completes asynchronously; until it does, fcmToken stays null and getEmail returns
    // null.
    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {

      @Override
      public void onComplete(Task<String> task) {
        // A failed fetch leaves fcmToken and the stored value unchanged, and nothing retries it.
        if (!task.isSuccessful()) {
          return;
        }

        fcmToken = task.getResult();

        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("fbTokenKey", fcmToken);
        editor.apply();

        Logger.debug(LoginLogCodes.initUser, "Firebase token received");

        // Only notifies of a session change when a user is loaded; isLoggedIn may parse the stored
        // user as a side effect.
        if (isLoggedIn()) {
          onSessionUpdated();
        }
      }
    });
  }

  private void loadUser() {
    // Once a user is parsed it stays cached, and only logout resets it, so later changes to the
    // stored user data are not read until then.
    if (userElement != null) {
      return;
    }

    try {
      AppSettings settings = AppSettings.getInstance();
      String userData = settings.getString(StringIds.pref_user_data);
      // With no stored data, userElement stays null and every getter retries the read on its next
      // call.
      if (userData != null) {
        ElementRegistry registry = new ElementRegistry();
        ElementFactory factory = new ElementFactory(registry);
        ElementParser parser = new ElementParser(factory);

        // parse the stored user data and create the UserElement object
        Object obj = parser.parseString(userData);
        // If the parsed object is not a UserElement, the cast throws before assignment; the catch
        // below logs it and userElement stays null.
        userElement = (UserElement) obj;
        if (userElement != null) {
          ScreenController ctrl = session.getScreenController();
          if (ctrl != null) {
            // Runs only when a user was parsed and the session has a screen controller.
            ctrl.setOwner(session);
          }
        }
      }

    } catch (Exception e) {
      Logger.error(LoginLogCodes.initUser, e);
    }
  }

  /**
   * Empty; both the fetch path and onFcmTokenRefreshed call it.
   */
  private void onSessionUpdated() {}

  @Override
  public String getUserId() {
    loadUser();
    return userElement != null ? userElement.getUid() : null;
  }

  @Override
  public String getDeviceId() {
    loadUser();
    return userElement != null ? userElement.getDid() : null;
  }

  @Override
  public void setDeviceId(String name) {
    // Does not call loadUser, so it changes nothing until some getter has loaded the user.
    if (userElement == null) {
      return;
    }

    userElement.setDid(name);
    AppSettings settings = AppSettings.getInstance();
    // Writes the whole user, with its new device id, back under the same key loadUser reads.
    settings.putString(StringIds.pref_user_data, userElement.toString());
  }

  @Override
  public boolean isLoggedIn() {
    loadUser();
    return userElement != null;
  }

  @Override
  public Long getCompanyId() {
    loadUser();
    return userElement != null ? userElement.getPid() : null;
  }

  @Override
  public String getEmail() {
    // Returns the messaging token, not an address; null until it is loaded or fetched.
    return this.fcmToken;
  }

  @Override
  public boolean isVerified() {
    String role = this.getUserRole();

    // A missing role counts as verified; otherwise only the first role is checked. For example,
    // roles ["admin"] give false, and no roles give true.
    return role == null || role.equals("user") || role.equals("scout") || role.equals("reader");
  }

  @Override
  public long getAccountId() {
    loadUser();
    // Falls back to 0 when no user is loaded.
    return userElement != null ? userElement.getUidValue() : 0;
  }

  @Override
  public String getFullName() {
    loadUser();
    return userElement != null ? userElement.getDisplayName() : null;
  }

  @Override
  public String getUserName() {
    loadUser();
    return userElement != null ? userElement.getUsername() : null;
  }

  @Override
  public UserElement getUserElement() {
    loadUser();
    return this.userElement;
  }

  public String getUserRole() {
    loadUser();
    String[] roles = this.userElement != null ? this.userElement.getRoles() : null;
    // Returns only the first role; null when no user is loaded or the roles are empty.
    return StringUtils.hasElements(roles) ? roles[0] : null;
  }

  public void logout() {
    // Clearing the cache means later getters go back to stored settings, which the next lines
    // remove.
    this.userElement = null;

    AppSettings.getInstance().remove(StringIds.pref_user_data);
    AppSettings.getInstance().remove(StringIds.pref_user_consent);

    SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.remove("fbTokenKey");
    editor.apply();

    // The token fetched after deletion is stored, but onSessionUpdated runs only if a user has
    // been loaded by then.
    requestTokenDeletion();
  }

  private void requestTokenDeletion() {
    FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener(new OnCompleteListener<Void>() {

      @Override
      public void onComplete(Task<Void> task) {
        // If deletion fails, no new token is fetched.
        if (!task.isSuccessful()) {
          return;
        }

        fetchFcmToken();
      }
    });
  }

  /**
   * Stores a token pushed from outside and always notifies, unlike fetchFcmToken which checks
   * isLoggedIn first.
   */
  public void onFcmTokenRefreshed(String token) {
    fcmToken = token;

    SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString("fbTokenKey", fcmToken);
    editor.apply();

    Logger.debug(LoginLogCodes.initUser, "Firebase token refreshed");

    onSessionUpdated();
  }
}
