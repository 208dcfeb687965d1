/*
 * Tests the User entity's JSON round trip, the ops user's login state as Yodo1UserCenter reports
 * it, and UIAdapterBase's exit dialog and channel logo on a Robolectric activity. The exit and
 * logo tests read back what the adapter put on screen, and exitWith runs the main looper because
 * the dialog's answer comes back through a handler.
 */
package com.drateno.sdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.drateno.android.sdk.open.Yodo1UserCenter;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.adapter.function.UIAdapterBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserAndUITest {
    @Test
    public void userRoundTripsThroughJson() {
        User user = new User();
        user.setPlayerId("p-1");
        user.setYid("y-1");
        user.setNickName("Nick");
        user.setLevel(12);
        user.setIsLogin(true);
        // The channel is set as JSON text and read back as the int 5 it holds.
        user.setThirdpartyChannel("{\"channel\":5}");
        User back = User.getEntry(user.toJson());
        assertEquals("p-1", back.getPlayerId());
        assertEquals("Nick", back.getNickName());
        assertEquals("y-1", back.getYid());
        assertEquals(12, back.getLevel());
        assertEquals(5, back.getThirdpartyChannel());
        assertTrue(back.isLogin());
        // opsUid was never set, and the test expects an empty string in place of null.
        assertEquals("", back.getOpsUid());
        assertNull(User.getEntry("not json"));
    }

    @Test
    public void opsUserIsLoggedInByFlagOrId() {
        Yodo1OpsUser ops = Yodo1OpsUser.getInstance();
        // After setUser(null) the test still expects getUser to return a user it can change, which
        // counts as logged in once it has a yid.
        ops.setUser(null);
        assertFalse(Yodo1UserCenter.isLogin());
        ops.getUser().setYid("y-2");
        assertTrue(Yodo1UserCenter.isLogin());
        ops.setUser(new User());
        ops.getUser().setIsLogin(true);
        assertTrue(Yodo1UserCenter.isLogin());
        // Clears the shared ops user so that later tests start logged out.
        ops.setUser(null);
    }

    private int exitWith(int button) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> results = new ArrayList<>();
        new UIAdapterBase().exit(activity, (status, code, msg) -> results.add(status));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        // The click only sends a message to a handler; idling the main looper delivers it before
        // the result is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void exitReportsOneOnConfirmAndTwoOnCancel() {
        // The statuses match the values UIUtils sends, EXIT_CONFIRM 1 and EXIT_CANCEL 2.
        assertEquals(1, exitWith(DialogInterface.BUTTON_POSITIVE));
        assertEquals(2, exitWith(DialogInterface.BUTTON_NEGATIVE));
    }

    @Test
    public void showChannelLogoAddsTheNamedDrawable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout banner = new FrameLayout(activity);
        new UIAdapterBase().showChannelLogo(activity, banner, "game_logo");
        ImageView logo = (ImageView) banner.getChildAt(0);
        int id = activity.getResources().getIdentifier("game_logo", "drawable", activity.getPackageName());
        // An id of 0 means no such drawable, so this first checks that the test resource exists.
        assertNotEquals(0, id);
        assertEquals(id, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }
}
