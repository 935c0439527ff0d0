package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.base.BaseTestApplication;
import app.host.UserInfo;
import app.res.StringIds;

import com.welretix.droid.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The session of the started app: the stored user, the push token and logout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseTestApplication.class)
public class BaseSessionTest {

    @Test
    public void storedUserIsServedUntilLogout() {
        BaseTestApplication app = (BaseTestApplication) RuntimeEnvironment.getApplication();
        // app.getSettings reads the user from this setting; uid 1001 comes back both as the user
        // id string and as the account id number.
        AppSettings.getInstance().putString(StringIds.pref_user_data,
                "user(uid:1001, did:2001, pid:72, name:'Demo Grower', un:demo, role:'scout,user')");
        UserInfo user = app.getSettings();
        // The served UserInfo is also the SessionManager, so the token refresh and logout below
        // change what user reports.
        SessionManager session = (SessionManager) user;

        assertTrue(user.isLoggedIn());
        assertEquals("1001", user.getUserId());
        assertEquals("2001", user.getDeviceId());
        assertEquals(1001L, user.getAccountId());
        assertEquals(Long.valueOf(72), user.getCompanyId());
        assertEquals("Demo Grower", user.getFullName());
        assertEquals("demo", user.getUserName());
        assertTrue(user.isVerified());
        // Header values are the user name, then the user id.
        assertEquals(java.util.Arrays.asList("demo", "1001"), app.getHeaderValues());

        session.onFcmTokenRefreshed("token-1");
        // A refreshed token is served by getEmail and kept under the fbTokenKey preference.
        assertEquals("token-1", user.getEmail());
        assertEquals("token-1", app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE)
                .getString("fbTokenKey", null));

        // Logout clears the stored user and the token; the first header value then falls back to
        // admin.
        session.logout();
        assertFalse(user.isLoggedIn());
        assertNull(user.getUserId());
        assertNull(AppSettings.getInstance().getString(StringIds.pref_user_data));
        assertNull(app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getString("fbTokenKey", null));
        assertEquals("admin", app.getHeaderValues().get(0));
    }
}
